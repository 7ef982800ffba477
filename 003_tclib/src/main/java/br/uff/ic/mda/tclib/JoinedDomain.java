/*
 * Pairs a source domain and a target domain with validators over their joined metamodel. The
 * constructor builds one class diagram in the shared OCL interpreter. It opens the diagram, adds
 * the source, target and joining metamodels in that order, and then closes it. All createMetamodel
 * calls must therefore run between the create and close calls.
 */
package br.uff.ic.mda.tclib;

import java.util.Collection;

public abstract class JoinedDomain<D1 extends Domain, D2 extends Domain>
{

    private D1 sourceDomain;
    private D2 targetDomain;
    private Collection<IValidator> validators = null;

    public JoinedDomain( D1 sourceDomain, D2 targetDomain, Collection<IValidator> validators ) throws ContractException
    {

        this.sourceDomain = sourceDomain;
        this.targetDomain = targetDomain;
        this.validators = validators;

        // Criando o diagrama de classes.
        OCLInterpreter.instance().createClassDiagram();

        sourceDomain.createMetamodel();
        targetDomain.createMetamodel();

        // Criando o metamodelo de associação.
        this.createMetamodel();

        // fechando o diagrama de classe.
        OCLInterpreter.instance().closeClassDiagram();
    }


    public abstract void createMetamodel() throws ContractException;
    public abstract void createSpecificationOfCurrentDiagram() throws ContractException;
    public abstract void transform() throws ContractException;


    /**
     * Runs the transformation-level validators in iteration order. The first one that throws stops
     * the rest.
     */
    public final void validate() throws ContractException
    {

        for( IValidator validator : this.validators )
        {

            validator.validate();
        }
    }


    public final void prettyPrint() throws ContractException
    {

        // Only the target domain is printed.
        this.targetDomain.prettyPrint();
    }


    public D1 getSourceDomain()
    {

        return this.sourceDomain;
    }


    public D2 getTargetDomain()
    {

        return this.targetDomain;
    }
}
