package br.uff.ic.mda.xmiparser.uml;

/**
 * This class represents a comment in UML. A comment is usually linked to an
 * other UMLClass.
 *
 */
public class UMLComment extends UMLElement {

    //id Reference of the class commented, sometimes it is called the annoted element
    private String permissionIdRef_;

    /**
     * The constructor gets the basic informations as its ID and content
     * from an UMLElement object
     *
     * @param element UMLElement parent
     */
    public UMLComment(UMLElement element) {
        // Only id and body are taken from the element. The name stays null because the no-argument
        // UMLElement constructor runs.
        setId(element.getId());
        setBody(element.getBody());
    }

    /**
     * This method sets the annoted element Id. The annoted element is the
     * object (UMLClass) which is being commented in the XMI file, which is
     * specieed by the Annotated element id.
     *
     * @param permissionId the permission which is being commented
     */
    public void setReferenceId(String permissionId) {
        // The id is normalized so it can be matched against the commented class's id. A null id
        // throws in processID.
        permissionIdRef_ = this.processID(permissionId);
    }

    /**
     * This method return the comments Annoted element Id. The annoted element
     * is the object which is being commented in the XMI file, which is
     * specieed by the Annotated element id.
     *
     * @return the object id that the comment is commenting
     */
    public String getReferenceId() {
        return permissionIdRef_;
    }

}
