package br.uff.ic.mda.xmiparser.uml;

/**
 * This class Represents a UML association end. An association end is one
 * participant of an association. It has the usual attributes of a UMLElement and extra information
 * as multiplicity, type of association and participant.
 */
public class UMLAssociationEnd extends UMLElement {

    // stores the upper value of the membership of the participant at the association 
    private int upper_;
    // stores the lower value of the membership of the participant at the association
    private int lower_;
    //Stores the Id of the class which is playing the role of the participant
    private String participantClassId_;

    /**
     * The constructor receives a UMLElement and get its basic attributes as
     * name and ID
     *
     * @param element
     */
    public UMLAssociationEnd(UMLElement element) {
        // Only id and name are copied. Aggregation stays null, and upper and lower stay 0 until
        // their setters run.
        setId(element.getId());
        setName(element.getName());
        participantClassId_ = "";
    }
    
    /**
     * The constructor passes the string to its parent class
     *
     * @param name the name of the association end
     */
    public UMLAssociationEnd(String name) {
        // Unlike the other constructor, the participant id stays null here until
        // setParticipantClassId is called.
        super(name);
    }
    
    /**
     * Every association end must have a participant. This function sets the
     * participants class Id.
     *
     * @param participantId the Id of the participant class
     */
    public void setParticipantClassId(String participantId) {
        // The id is normalized like element ids so it can be compared with UMLClass.getId(). A
        // null id throws in processID.
        participantClassId_ = this.processID(participantId);
    }
    
    /**
     * This functions returns the Id of the participant class
     *
     * @return return the class id which is playing a role of participant
     */
    public String getParticipantClassId() {
        return participantClassId_;
    }
    
    /**
     * This functions returns the lower multiplicity of the association end
     *
     * @return lower multiplicity
     */
    public int getLower() {
        return lower_;
    }
    
    /**
     * This functions sets the lower multiplicity of the association end
     *
     * @param lower the integer representing the lower value of the
     * multiplicity of the association end
     */
    public void setLower(int lower) {
        this.lower_ = lower;
    }
    
    /**
     * This functions returns the upper multiplicity of the association end
     *
     * @return upper multiplicity
     */
    public int getUpper() {
        return upper_;
    }
    
    /**
     * This functions sets the upper multiplicity of the association end
     *
     * @param upper the integer representing the maximum value of the
     * multiplicity of the association end
     */
    public void setUpper(int upper) {
        this.upper_ = upper;
    }

    /**
     * This function returns true if the association end represent a composite aggregation. False for other types.
     * @return 
     */
    public boolean isAggregation() {
        // Only "composite", in any letter case, counts. "shared", "none" or an unset aggregation
        // return false.
        if(getAggregation() != null)
            if(getAggregation().equalsIgnoreCase("composite"))
                return true;
        
        return false;
    }
    
    /**
     * This method provide a String representation of the object
     */
    @Override
    public String toString() {
        //this method is used to print the state of the object
        StringBuffer output = new StringBuffer();
        output.append("name: ").append(this.getName()).append("\n").append("participantClassId: ").append(participantClassId_).append("\n")
                .append("lower: ").append(lower_).append("\n")
                .append("upper: ").append(upper_).append("\n");
        return output.toString();
    }
    
}
