package br.uff.ic.mda.xmiparser.uml;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a UML Association Class.
 * An Association Class is represented in UML diagrams as a Class associated to an Association.
 * In XMI this structure is represented as an Association section connecting its 
 * participants and a Class sharing the same Id as the Association.
 *
 */
public class UMLAssociationClass extends UMLClass {

    //This structure holds the ids of the each class playing role of participants. 
    // It is deprecated in favour of the association end list
    private List<String> associationArray_;
    //This structure holds the ids of the attributes belonging to the Association Class
    private List<String> attributeArray_;
    //The class may contain a Comment. This flag shows the object already has a comment or not
    private boolean hasComment_;
    //This is the ID of comments UMLElement
    private String commentIdRef_;
    //This structure holds the association end information composed by each participant of the class
    private List<UMLAssociationEnd> associationEndList_;

    /**
     * The constructor the value of its parent
     * @param name the name of the entitity
     */
    public UMLAssociationClass(String name) {
        // All lists start empty and no comment is set. commentIdRef_ stays null until
        // setCommentIdRef receives a non-empty id.
        super(name);
        associationArray_ = new ArrayList<>();
        attributeArray_ = new ArrayList<>();
        hasComment_ = false;
        associationEndList_ = new ArrayList<>();
    }

    /**
     * This method adds a participant Id to the structure
     * Participant IDs are added to the association array as they are found
     * by the parser.
     *
     * @param idRef the class id which is playing a role of participant
     * @deprecated
     */
    @Deprecated
    public void addAssociatonParticipant(String idRef) {
        associationArray_.add(this.processID(idRef));
    }

    /**
     * This method adds a the id of an attribute belonging to the Class.
     *
     * @param attributeRef the id of the attribute
     */
    public void addAttribute(String attributeRef) {
        attributeArray_.add(this.processID(attributeRef));
    }

    /**
     * This function returns the list of association ends (participants) of the class
     *
     * @return returns the list of association end of an association class
     */
    public List<UMLAssociationEnd> getAssociationEnds() {
        return associationEndList_;
    }

    /**
     * This function returns the list of attributes of the class
     *
     * @return returns the list of attributes of an association class
     */
    public List<String> getAttributesRef() {
        return attributeArray_;
    }

    /**
     * This method returns the array of participant ids
     *
     * @return returns the associationArray_ which holds participant's ids
     * @deprecated
     */
    @Deprecated
    public List<String> getAssociationParticipants() throws Exception {
        // Only a list of exactly two participant ids is returned. Any other size, including empty,
        // throws.
        if (associationArray_.size() == 2) {
            return associationArray_;
        }
        //thows an exception because attemting to get inconsistent array
        throw new Exception("Incompatible participants size");

    }

    /**
     * This method return the array id reference
     *
     * @return commentIdRef_
     */
    public String getCommentIdRef() {
        return commentIdRef_;
    }

    /**
     * This method return if the object contains a comment
     *
     * @return hasComment_ flag showing the object already has comment or not
     */
    public boolean hasComment() {
        return hasComment_;
    }

    /**
     * This method sets a comment (UMLComment object) Id
     *
     * @param commentIdRef comment Id
     */
    public void setCommentIdRef(String commentIdRef) {
        // An empty id is ignored and leaves hasComment_ unchanged. Null passes this check and
        // reaches processID, which throws on null.
        if (!"".equals(commentIdRef)) {
            hasComment_ = true;
            this.commentIdRef_ = this.processID(commentIdRef);
        }
    }

    /**
     * This method returns the size of the participant array
     *
     * @return the size of the association array
     */
    public int participantsSize() {
        // Counts only the deprecated participant list, not the association ends added by
        // addAssociationEnd.
        return associationArray_.size();
    }

    /**
     * This method formats the object as a string for display
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        // The id followed by the participant of each association end, in order.
        buffer.append(this.getId());
        for (UMLAssociationEnd associationEnd : associationEndList_) {
            buffer.append(" ").append(associationEnd.getParticipantClassId());
        }
        return buffer.toString();
    }

    /**
     * This method adds a new association end to compose an association class
     * the order of the participants follow the order they are passed in the
     * parameter list
     *
     * @param associationEnd
     */
    public void addAssociationEnd(UMLAssociationEnd associationEnd) {
        // Duplicates are kept, and ends are neither normalized nor checked here.
        associationEndList_.add(associationEnd);
    }

}
