package br.uff.ic.mda.xmiparser.secuml;

import br.uff.ic.mda.xmiparser.uml.UMLClass;

/**
 * This class represents a class with stereotype "Permission".
 * A permission links a participant role to a participant entity and keeps
 * a reference to the original permission class.
 */
public class Permission extends UMLClass {
    // The object comprises a autorizationConstraint. This attribute stores the autorization constraint's ID
    private String autorizationConstraintRefID_;
    // flag that shows the object already has a autorizationConstraint or not
    private boolean hasAutorizationConstraint_;
    // This is permission participant role 
    private UMLClass role_;
    //  This is permission participant entity
    private UMLClass entity_;
    // This is the original permission object
    private UMLClass permission_;

    /**
     * Name and id come from the permission class. Its id is already normalized, so setId leaves it
     * unchanged. Other element flags such as visibility are not copied.
     */
    public Permission(UMLClass permission, UMLClass role, UMLClass entity) {
        super(permission.getName());
        setId(permission.getId());
        role_ = role;
        entity_ = entity;
        permission_ = permission;
        hasAutorizationConstraint_ = false;
    }
    /**
     * This method returns the permission participants
     */
    public UMLClass[] getParticipants() {
        // A new array is built on each call, with the role always at index 0 and the entity at
        // index 1.
        UMLClass[] returned = new UMLClass[2];
        returned[0] = role_;
        returned[1] = entity_;
        return returned;
    }
    /**
     * This method returns the participant role
     */
    public UMLClass getRole() {
        return role_;
    }
    /**
     * This method returns the original permission object
     */
    public UMLClass getPermission() {
        return permission_;
    }
    /**
     * This method returns the participant entity 
     */
    public UMLClass getEntity() {
        return entity_;
    }
    /**
     * This method sets the autorizationConstraint Ref ID
     */
    public void setAutorizationConstraintRef(String autorizationConstraintRefId) {
        // The flag is set even when the id passed is null or empty. The id is stored as given and
        // is not passed through processID.
        hasAutorizationConstraint_ = true;
        this.autorizationConstraintRefID_ = autorizationConstraintRefId;
    }
    /**
     * This method returns the autorizationConstraint Ref ID
     */
    public String getAutorizationConstraintRef() {
        return autorizationConstraintRefID_;
    }
    /**
     * This method return true if the object contains a autorization constraint
     */
    public boolean hasAutorizationConstraint() {
        return hasAutorizationConstraint_;
    }
}
