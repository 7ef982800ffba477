package br.uff.ic.mda.xmiparser.uml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class represents an operation definition defined in UML.
 * Operations are defined by their list of parameters and the returning type.
 * An operation can be composed by any number of parameters since there is a 
 * map associating parameters Id with their type. It is considered that an operation
 * can return a value. If this value does not exist, it is considered to be void.
 *
 */
public class UMLOperation extends UMLElement {

    //List of parameters of an operation. It is not filled like a map because we want to have everything in order. 
    private List<UMLElement> parametersArray_;
    //this one shows the dependency between a parameter ID and its typo Id
    private HashMap<String, String> parameterTypesMap_;
    //Returning parameter
    private UMLElement returnParameter_;

    /**
     * The constructor receives the operation name and passes the information
     * to its parent Class. This structure initiates its object structure.
     *
     * @param name operation name
     */
    public UMLOperation(String name) {
        super(name);
        this.parametersArray_ = new ArrayList<>();
        this.parameterTypesMap_ = new HashMap<>();
    }

    /**
     * Constructor used to create a UMLOperation by filling the inherit
     * attributes from a UMLElement.
     *
     * @param element a UMLElement that will have its information copied to a
     * UMLOperation.
     */
    public UMLOperation(UMLElement element) {
        super(element.getName());
        setId(element.getId());
        setVisibility(element.getVisibility());
        setLeaf(element.isLeaf());
        setRoot(element.isRoot());
        setSpecification(element.isSpecification());
        setAbstract(element.isAbstract());
        setActive(element.isActive());

        this.parametersArray_ = new ArrayList<>();
        this.parameterTypesMap_ = new HashMap<>();
    }

    /**
     * This function returns the list of parameters
     *
     * @return List of UMLElements representing parameters of the operation
     */
    public List<UMLElement> getParameters() {
        return parametersArray_;
    }

    /**
     * This method associates a parameter id with a type id to the operation
     * every parameter must be linked to a UMLCLass by this association
     *
     * @param parameterId Id of the parameter
     * @param parameterTypeId Id of the Class defined parameter type
     */
    public void addParameterType(String parameterId, String parameterTypeId) {
        // Keys are stored as given, while parameter ids are normalized by setId. The key must
        // already be in normalized form to be found by getParameterType.
        parameterTypesMap_.put(parameterId, parameterTypeId);
    }

    /**
     * This function returns the type of a parameter
     *
     * @param parameterId parameter Id
     * @return Id of the parameter type, or "void" if none is registered
     * @throws java.lang.Exception
     */
    public String getParameterType(String parameterId) throws Exception {
        String pID = null;

        // The return parameter is checked before the ordinary parameters, and its id must match
        // exactly. A null parameterId throws NullPointerException.
        if (returnParameter_ != null && parameterId.equals(returnParameter_.getId())) {
            pID = returnParameter_.getId();
        } else {
            for (UMLElement parameter : parametersArray_) {
                if (parameterId.equals(parameter.getId())) {
                    pID = parameterId;
                    break;
                }
            }
        }

        // A known parameter with no registered type yields "void", while an unknown id throws
        // instead.
        if (pID != null) {
            if (parameterTypesMap_.containsKey(pID)) {
                return parameterTypesMap_.get(pID);
            } else {
                return "void";
            }
        } else {
            throw new Exception("Parameter not found in " + this.getName() + " operation");
        }
    }

    /**
     * This method returns a string representation of the returning type of the
     * operation.
     *
     * @return String representing the returning type
     */
    public String getType() {
        // An operation with no return parameter returns void.
        if (returnParameter_ == null) {
            return "void";
        }
        try {
            // Any failure is logged at SEVERE and null is returned. A return parameter with no
            // registered type gives "void".
            return getParameterType(returnParameter_.getId());
        } catch (Exception ex) {
            Logger.getLogger(UMLOperation.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * This method adds a parameter to the operation. A parameter of kind
     * "return" becomes the returning parameter; any other is appended to the
     * parameter list.
     *
     * @param parameter UMLElement representing the parameter linked to a class
     */
    public void addParameter(UMLElement parameter) {
        // Kind is matched regardless of letter case. A later return parameter replaces the earlier
        // one and is never put in the parameter list.
        if (parameter.getKind() != null && parameter.getKind().equalsIgnoreCase("return")) {
            returnParameter_ = parameter;
        } else {
            parametersArray_.add(parameter);
        }
    }

    /**
     * This method returns the String representation of the parameter list.
     * @return String representing the parameter list
     */
    public String paramsString() {
        StringBuffer returnedString = new StringBuffer();

        for (UMLElement parameter : parametersArray_) {
            try {
                // Each parameter adds its type, its name and a space, so the result ends with a
                // space. For example, a parameter a typed "IDInt" and an untyped b give "IDInt a
                // void b ".
                returnedString.append(this.getParameterType(parameter.getId())).append(" ").append(parameter.getName()).append(" ");
            } catch (Exception ex) {
                // Reached when the lookup throws, as it does for a parameter with a null id.
                returnedString.append("UNDEFINED").append(" ").append(parameter.getName()).append(" ");
            }
        }

        return returnedString.toString();
    }

}
