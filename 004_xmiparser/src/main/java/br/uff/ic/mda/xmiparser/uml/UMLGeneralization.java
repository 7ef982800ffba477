package br.uff.ic.mda.xmiparser.uml;

/**
 * This class represents a UML generalization relation where a class or 
 * interface is drived from one or more refined elements.
 */
public class UMLGeneralization extends UMLElement {
    
    // id of the general element (refined)
    private String parentID_;
    // id of the derived element which uses/concretize the parent
    private String childID_;
    
    /**
     * Basic constructor that creates an unnamed generalization
     * @param id id of the generalization
     * @param parentID id of the general element (refined)
     * @param childID id of the derived element which uses/concretize the parent
     */
    public UMLGeneralization(String id, String parentID, String childID) {
        // The name stays null. A null id leaves the id unset, but a null parent or child id throws
        // in processID.
        super(null);
        super.setId(id);
        parentID_ = this.processID(parentID);
        childID_ = this.processID(childID);
    }

    public String getChildID() {
        return childID_;
    }

    
    public String getParentID() {
        return parentID_;
    }
    
    
    
}
