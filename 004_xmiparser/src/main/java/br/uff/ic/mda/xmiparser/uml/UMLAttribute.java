package br.uff.ic.mda.xmiparser.uml;

/**
 * This class represents a UML attribute.
 */
public class UMLAttribute extends UMLElement {

    //type of the UMLAttribute
    private String type_;

    /**
     * The constructor receives the Attribute name and passes it to its parent
     *
     * @param name UMLAttributes name
     */
    public UMLAttribute(String name) {
        super(name);
    }

    /**
     * Constructor to create a UNLAttribute by filling the inherit attributes
     * from a UMLElement.
     *
     * @param element a UMLElement that will have its information copied to a
     * UMLAttribute.
     */
    public UMLAttribute(UMLElement element) {
        // Copies name, id and the boolean flags. Kind, body, aggregation and stereotype are not
        // copied.
        super(element.getName());
        setId(element.getId());
        setVisibility(element.getVisibility());
        setLeaf(element.isLeaf());
        setRoot(element.isRoot());
        setSpecification(element.isSpecification());
        setAbstract(element.isAbstract());
        setActive(element.isActive());
    }

    /**
     * This method returns the type of the attribute in String format
     *
     * @return type_
     */
    public String getType() {
        // Null until setType is called. After that it holds a normalized class id, not a type
        // name.
        return type_;
    }

    /**
     * This method sets the attribute type.
     *
     * @param typeID Id referencing the Class which defines the type of the
     * attribute.
     */
    public void setType(String typeID) {
        // The id is normalized so it matches the id of the type's UMLClass. A null typeID throws
        // in processID.
        type_ = this.processID(typeID);
    }

    /**
     * This method provides a String representation of the object
     *
     * @return String reresentation of the object
     */
    @Override
    public String toString() {
        StringBuffer output = new StringBuffer();
        output.append("name: ").append(this.getName()).append(" type: ").append(this.getType()).append(" ID: ").append(this.getId());
        return output.toString();
    }

}
