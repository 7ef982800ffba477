package br.uff.ic.lse.core;

/**
 * A XMIOntologyCreator is an ontology creator that is capable of consuming XMI for the Metamodel and the Model
 * No validation contract are designed for checking just the XMI
 */
public abstract class XMIOntologyCreator extends OntologyCreator
{    
     
    /**
     * Hooks that CreateOntology calls, with the metamodel inserted before the model.
     */
    public abstract void insertMetamodel();    
    public abstract void insertModel();      
}
