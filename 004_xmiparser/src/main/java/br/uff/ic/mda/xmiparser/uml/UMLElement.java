package br.uff.ic.mda.xmiparser.uml;

/**
 * This class is the parent class representing common attributes and methods
 * of other classes. This class is the super class of all classes of UML elements.
 */
public class UMLElement {

    //element name
    private String name_;
    //element id
    private String id_;
    //element visibility (public, private...)
    private String visibility_;
    //true is the element is leaf
    private boolean leaf_;
    //true is the element is abstract
    private boolean abstract_;
    //true if is a specification
    private boolean specification_;
    //true is the element is a root
    private boolean root_;
    //true is the element is a active
    private boolean active_;
    //id of the stereotype associated with the element
    private String stereotypeRefId_;
    //flag indicating if an stereotype instance is already assossiated with the object
    private boolean stereotype_;
    //body.
    private String body_;
    // the kind of element
    private String kind_;
    // aggregation attribute
    private String aggregation_;

    /**
     * Constructor receiving an element name
     *
     * @param name element name
     */
    public UMLElement(String name) {
        this.name_ = name;
    }

    /**
     * Leaves every field null or false. Subclasses using it set id and name through the setters.
     */
    public UMLElement() {
    }

    /**
     * @return the kind_
     */
    public String getKind() {
        return kind_;
    }

    /**
     * @param kind_ the kind_ to set
     */
    public void setKind(String kind_) {
        this.kind_ = kind_;
    }

    /**
     * This method sets the element name
     *
     * @param name name to be assossiated with the element
     */
    public void setName(String name) {
        this.name_ = name;
    }

    /**
     * This function returns the body of the element
     *
     * @return returns the body of the element
     */
    public String getBody() {
        return body_;
    }

    /**
     * This method turns the element abstract or not
     *
     * @param isAbstract bool flag
     */
    public void setAbstract(boolean isAbstract) {
        this.abstract_ = isAbstract;
    }

    /**
     * This method returns if the element is abstract
     *
     * @return abstract/concrete flag
     */
    public boolean isAbstract() {
        return abstract_;
    }

    /**
     * This method turns the element active or not
     *
     * @param isActive bool flag
     */
    public void setActive(boolean isActive) {
        this.active_ = isActive;
    }

    /**
     * This method return the active/non active flag
     *
     * @return active/non active flag
     */
    public boolean isActive() {
        return active_;
    }

    /**
     * This method return the element Id
     *
     * @return element ID
     */
    public String getId() {
        // Null until setId receives a non-null id.
        return id_;
    }

    /**
     * This method sets the ID of the element. Important to notice that this
     * method standardizes the XMI ID through processID.
     *
     * @param id element id
     */
    public void setId(String id) {
        // A null id is ignored and leaves any earlier id in place, so constructors can copy ids
        // from elements that have none.
        if (null != id) {
            this.id_ = this.processID(id);
        }
    }

    /**
     * This method returns if an element is a leaf
     *
     * @return leaf flag
     */
    public boolean isLeaf() {
        return leaf_;
    }

    /**
     * This method turns an element a leaf (true)
     *
     * @param leaf leaf flag
     */
    public void setLeaf(boolean leaf) {
        leaf_ = leaf;
    }

    /**
     * This method returns true if the element is root
     *
     * @return root flag
     */
    public boolean isRoot() {
        return root_;
    }

    /**
     * This method return the element name
     *
     * @return element name
     */
    public String getName() {
        return name_;
    }

    /**
     * This method defines the element as root
     *
     * @param isRoot root flag
     */
    public void setRoot(boolean isRoot) {
        this.root_ = isRoot;
    }

    /**
     * This method returns true if the objects is a specification
     *
     * @return specification flag
     */
    public boolean isSpecification() {
        return specification_;
    }

    /**
     * This method defines if the object is specification.
     *
     * @param isSpecification specification flag
     */
    public void setSpecification(boolean isSpecification) {
        this.specification_ = isSpecification;
    }

    /**
     * This method returns the object visibility, as public or private
     *
     * @return visibility of the object
     */
    public String getVisibility() {
        return visibility_;
    }

    /**
     * This method sets the object visibility
     *
     * @param visibility String representing the visibility value
     */
    public void setVisibility(String visibility) {
        this.visibility_ = visibility;
    }

    /**
     * This method returns the stereotype refference id. Every object can be
     * marked as associated to a specific stereotype defined in the XMI
     *
     * @return Id referencing a stereotype element in XMI 
     */
    public String getStereotypeRefId() {
        return stereotypeRefId_;
    }

    /**
     * This method sets an object as beeing associated to a stereotype
     *
     * @param stereotypeRefID Id referencing a stereotype element in XMI
     */
    public void setStereotypeRefId(String stereotypeRefID) {
        stereotype_ = true;
        // The id is normalized like element ids. A null id throws in processID.
        this.stereotypeRefId_ = this.processID(stereotypeRefID);
    }

    /**
     * This method returns if an object is associated to a stereotype instance
     *
     * @return true if object is marked as associated to a stereotype instance
     */
    public boolean hasStereotype() {
        return stereotype_;
    }

    /**
     * This method sets the body of the object.
     *
     * @param body Continuous string of the object body
     */
    public void setBody(String body) {
        body_ = body;
    }

    /**
     * This method sets the aggregation value.
     *
     * @param aggregation Composite, Shared or None
     */
    public void setAggregation(String aggregation) {
        aggregation_ = aggregation;
    }

    /**
     * Gets the aggregation value.
     *
     * @return aggregation_
     */
    public String getAggregation() {
        return aggregation_;
    }

    /**
     * This method prefixes an Id with "ID" if needed and removes dots,
     * colons, hyphens and spaces from it
     *
     * @param oldID received ID to be standardized
     * @return standardized ID
     */
    protected String processID(String oldID) {
        String newID = oldID;

        // Ids are normalized the same way everywhere, so references can be compared by plain
        // string equality. For example, "a.b-c:d e" becomes "IDa.b-c:d e" and then "IDabcde". A
        // null id throws NullPointerException here. Ids already starting with "ID" get no prefix,
        // so running the method again on its result changes nothing: "IDabcde" stays as it is.
        if (!oldID.startsWith("ID")) {
            newID = "ID";
            newID = newID.concat(oldID);
        }

        // replaceAll takes a regular expression, so the dot is escaped. An unescaped dot would
        // match every character and empty the id.
        newID = newID.replaceAll("\\.", "");
        newID = newID.replaceAll(":", "");
        newID = newID.replaceAll("-", "");
        newID = newID.replaceAll(" ", "");

        return newID;
    }

}
