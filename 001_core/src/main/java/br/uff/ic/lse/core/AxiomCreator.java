package br.uff.ic.lse.core;

import java.util.List;

/**
 * Interface for defining an API for both insertion of UML Metamodel and insertion of model elements
 * Provides a separation of concerns mechanism, separating extraction of information from data storage
 */
public interface AxiomCreator {    
    
    /**
     * Inserts a Generalization relationship using a list of elements instead of direct parameter passing
     */
    public void insertGeneralization(List <String> filhos, String pai);    
    
    /**
     * Inserts a Generalization relationship between several sons and a father, using direct parameters
     */
    public void insertGeneralization(String pai, String... filhos);

    /**
     * Inserts a sub-relation between two elements
     */
    public void insertSubconcept(String classFilha,String classPai);
    
    /**
     * Exclusivity statement
     */
    public void insertHiearchyDijointnessAxioms();
        
    /**
     * Completeness statement
     */
    public void insertHiearchyUnionAxioms(String conceptFather);

    /**
     *Inserts a binary association between 2 classes
     */    
    public void insertBinaryAssociation(String roleLeft, String typeLeft, String roleRight, String typeRigh);
    
    /**
     * Inserts a min and max cardinality between a element and an association
     */
    public void insertAssociationCardinality(String minCardinality, String maxCardinality, String associationName, String foreignEndTypeName);

    /**
     * Insert a binary association and its multiplicities in the appopriate format
     */
    public void insertBinaryAssociation(String typeLeft, String roleLeft, String lowerLeft, String upperLeft, String lowerRigh, String upperRight, String roleRight, String typeRight);

    /**
     * Saves a simple generalization
     *
     * @param subConcepts classes that are considered subclasses of the abstract super class
     * @param abstractConcept the abstract super class of the generalization
     */
    void insertSimpleGeneralization(String abstractConcept, String ... subConcepts);

    
    /**
     * Separator between the ontology IRI and an element name in every entity IRI this API builds.
     * For example, base + "#" + "Person" gives the IRI of class Person. Interface fields are
     * implicitly public static final, so implementors share this constant.
     */
    String POUND_SIGN = "#";
}
