package br.uff.ic.lse.core;

/**
 * A OCLOntologyCreator is an OntologyCreator that follows the pattern to  achieve
 * the transformation from OCL -> UML Contract -> Ontology Creator -> Ontology -> Reasoner
 */
public abstract class OCLOntologyCreator extends OntologyCreator{
    
    /**
     * Hooks that CreateOntology calls, with the metamodel inserted before the model.
     */
    public abstract void insertMetamodel();    
    public abstract void insertModel();  
}
