/*
 * Base for one modeling domain, which holds a parser, the source model string and the validators
 * for that model. Subclasses build the metamodel and the diagram specification. parse runs the
 * parser on the source and then hands it to loadDataFromParser to fill the model. validate then
 * runs every validator over the loaded data.
 */
package br.uff.ic.mda.tclib;

import java.util.Collection;

public abstract class Domain
{

    private String xmiSourceModel = null;
    private IXMIParser parser = null;
    private Collection<IValidator> validators = null;


    public String getxmiSourceModel()
    {

        return this.xmiSourceModel;
    }


    public Domain( IXMIParser parser, String xmiSourceModel, Collection<IValidator> validators )
    {

        this.validators = validators;
        this.parser = parser;
        this.xmiSourceModel = xmiSourceModel;
    }


    public abstract void createMetamodel() throws ContractException;
    public abstract void createSpecificationOfCurrentDiagram() throws ContractException;
    /**
     * Called only from parse, and only after parser.parse has returned without throwing.
     */
    protected abstract void loadDataFromParser( IXMIParser parser ) throws ContractException;
    public abstract void prettyPrint() throws ContractException;


    public final void parse() throws ContractException
    {

        // A null parser, a null source or an empty source skips parsing and gives the
        // file-not-found message, with no cause attached.
        if ( parser != null && xmiSourceModel != null && !xmiSourceModel.isEmpty() )
        {

            try
            {

                System.out.println( "------------------------------------" );
                parser.parse( xmiSourceModel );
                System.out.println("------------------------------------");
                loadDataFromParser( parser );

                System.out.println( "------------------------------------" );
            }

            catch( Exception ex )
            {

                // Any exception is wrapped here, including a ContractException thrown by
                // loadDataFromParser, so callers see a single parse-level message.
                throw new ContractException( ContractException.MSG_PARSEREXCEPTION, ex );
            }
        }

        else
        {

            throw new ContractException( ContractException.MSG_PARSEREXCEPTIONFILE );
        }
    }


    public final void validate() throws ContractException
    {

        // The validators collection must be non-null. An empty collection passes, and the first
        // validator that throws stops the loop.
        for( IValidator validator : this.validators )
        {

            validator.validate();
        }
    }
}
