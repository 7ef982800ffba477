package br.uff.ic.mda.xmiparser.uml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents an entity (or class) defined in the UML
 * It holds the Class' attributes and operations.
 */
public class UMLClass extends UMLElement {

    //list of operations of the class
    private List<UMLOperation> operationArray_;
    //list of attributes of the class, it allows two attributes with the same name
    private List<UMLAttribute> attributeArray_;
    //this map shows the attributes of the class. It does not allow two attributes with the same name
    private Map<String, UMLAttribute> attributeMap_;

    /**
     * Basic constructor receives the name of the class an initialize its
     * structures.
     *
     * @param name class name
     */
    public UMLClass(String name) {
        super(name);
        operationArray_ = new ArrayList<>();
        attributeArray_ = new ArrayList<>();
        attributeMap_ = new HashMap<>();
    }

    /**
     * Constructor to create a UNLClass by filling the inherit attributes from
     * a UMLElement.
     *
     * @param element a UMLElement that will have its information copied to a
     * UMLClass.
     */
    public UMLClass(UMLElement element) {
        // Copies name, id and the boolean flags. Kind, body, aggregation and stereotype are not
        // copied, and the class starts with no attributes or operations.
        super(element.getName());
        setId(element.getId());
        setVisibility(element.getVisibility());
        setLeaf(element.isLeaf());
        setRoot(element.isRoot());
        setSpecification(element.isSpecification());
        setAbstract(element.isAbstract());
        setActive(element.isActive());

        operationArray_ = new ArrayList<>();
        attributeArray_ = new ArrayList<>();
        attributeMap_ = new HashMap<>();
    }

    /**
     * This method adds a new operation to the class
     *
     * @param operation UMLOperation representing the ooperation
     */
    public void addOperation(UMLOperation operation) {
        operationArray_.add(operation);
    }

    /**
     * This method returns the operation with a specified name
     *
     * @param operationName operation name
     * @return UMLOperation with the specified name
     */
    public UMLOperation getOperationByName(String operationName) {
        // Returns the first operation with that name, or null if none matches. An operation whose
        // name is null throws here, because equals is called on the operation's name.
        for (UMLOperation operation : operationArray_) {
            if (operation.getName().equals(operationName)) {
                return operation;
            }
        }
        return null;
    }

    /**
     * This method returns the list of operations
     *
     * @return the list of operations
     */
    public List<UMLOperation> getOperations() {
        return operationArray_;
    }

    /**
     * This method adds a UMLAttribute to the class
     *
     * @param attribute UMLAttribute object
     */
    public void addAttribute(UMLAttribute attribute) {
        // The list keeps every attribute, but the map keeps only the last one per name. So
        // getAttributeByName returns the latest attribute added with that name.
        attributeArray_.add(attribute);
        attributeMap_.put(attribute.getName(), attribute);
    }

    /**
     * This method returns a UMLAttribute belonging to the class from its namer
     *
     * @param attributeName
     * @return specified attribute of the class
     */
    public UMLAttribute getAttributeByName(String attributeName) {
        // Null when no attribute of that name was added.
        return attributeMap_.get(attributeName);
    }

    /**
     * This method returns the UMLAttribute list belonging to the class
     *
     * @return array of attributes belonging to the class
     */
    public List<UMLAttribute> getAttributes() {
        return attributeArray_;
    }

    /**
     * This method returns if the class contains an operation with name passed
     *
     * @param operationName method's name
     * @return true if the operation belongs to the class
     */
    public boolean hasOperation(String operationName) {
        for (UMLOperation operation : operationArray_) {
            // Calling equals on operationName tolerates operations with a null name, but a null
            // operationName throws.
            if (operationName.equals(operation.getName())) {
                return true;
            }
        }
        return false;
    }

}
