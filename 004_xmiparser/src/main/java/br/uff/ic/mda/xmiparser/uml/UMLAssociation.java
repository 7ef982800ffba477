package br.uff.ic.mda.xmiparser.uml;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents a association in UML
 * an association must contain at least two association ends 
 * that define the kind of participation it is representing
 */
public class UMLAssociation extends UMLElement {
    // map containing the association ends as values and their IDs as keys
    private Map<String, UMLAssociationEnd> associationEndMap_;

    /**
     * The constructor receives a UMLElement and get its basic
     * informations as name and ID
     * @param element 
     */
    public UMLAssociation(UMLElement element) {
        setId(element.getId());
        setName(element.getName());
        associationEndMap_ = new HashMap<>();
    }

    /**
     * Adds a new association end to the map
     * @param associationEnd
     */
    public void addAssociationEnd(UMLAssociationEnd associationEnd) {
        // Ends are keyed by id, so an end whose id is already present replaces the earlier one.
        // HashMap keeps no insertion order.
        associationEndMap_.put(associationEnd.getId(), associationEnd);
    }

    /**
     * Getter for association ends map
     * @return the associationEndMap_
     */
    public Map<String, UMLAssociationEnd> getAssociationEndMap() {
        // Returns the live map, so changes made by callers affect this association.
        return associationEndMap_;
    }

}
