/*
 * Checks the order in which TransformationContract.transform drives a source domain, a target
 * domain and the domain that joins them. Every overridden hook and validator appends a label to
 * one shared steps list, and the test compares that list to the expected order. Other tests check
 * how Domain.parse reports an empty source, a null parser and a missing file.
 */
package br.uff.ic.mda.xmiparser;

import br.uff.ic.mda.tclib.ContractException;
import br.uff.ic.mda.tclib.Domain;
import br.uff.ic.mda.tclib.IValidator;
import br.uff.ic.mda.tclib.IXMIParser;
import br.uff.ic.mda.tclib.JoinedDomain;
import br.uff.ic.mda.tclib.TransformationContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

public class TransformationContractTest
{

    /**
     * Shared log for every domain and validator of one test instance; JUnit creates a new instance
     * per test, so each test starts with an empty list.
     */
    private final List<String> steps = new ArrayList<String>();

    private IValidator validator( final String name )
    {
        return new IValidator()
        {
            public void validate()
            {
                steps.add( name + ".validate" );
            }
        };
    }

    /**
     * Domain whose hooks only log their names; the load hook also logs the parsed class count,
     * which shows it receives the parser after parsing.
     */
    private class StepDomain extends Domain
    {
        private final String name;

        StepDomain( String name, IXMIParser parser, String source )
        {
            // This form has no validators, so the parse tests exercise only parsing.
            super( parser, source, Collections.<IValidator>emptyList() );
            this.name = name;
        }

        StepDomain( String name, IXMIParser parser, String source, IValidator validator )
        {
            super( parser, source, Collections.singletonList( validator ) );
            this.name = name;
        }

        public void createMetamodel()
        {
            steps.add( name + ".metamodel" );
        }

        public void createSpecificationOfCurrentDiagram()
        {
            steps.add( name + ".specification" );
        }

        protected void loadDataFromParser( IXMIParser parser )
        {
            steps.add( name + ".load " + parser.getClasses().size() + " classes" );
        }

        public void prettyPrint()
        {
            steps.add( name + ".print" );
        }
    }

    private class StepJoined extends JoinedDomain<StepDomain, StepDomain>
    {
        StepJoined( StepDomain source, StepDomain target ) throws ContractException
        {
            // Only the joined domain gets a validator, labelled joined.
            super( source, target, Collections.singletonList( validator( "joined" ) ) );
        }

        public void createMetamodel()
        {
            steps.add( "joined.metamodel" );
        }

        /**
         * Left empty, which is why the expected order has no joined.specification step.
         */
        public void createSpecificationOfCurrentDiagram()
        {
        }

        public void transform()
        {
            steps.add( "joined.transform" );
        }
    }

    @Test
    public void transformRunsItsStepsInOrder() throws Exception
    {
        StepDomain source = new StepDomain( "source", new XMIParser(), XMIParserTest.MODEL, validator( "source" ) );
        // The target has neither parser nor source, yet transform never loads it: its log shows
        // specification, validate and print but no load.
        StepDomain target = new StepDomain( "target", null, null, validator( "target" ) );
        new TransformationContract( new StepJoined( source, target ) ).transform();

        // Expected order: all three metamodels first, then the source is specified, loaded with
        // the 3 model classes and validated. Then the target is specified, filled by the joined
        // transform and validated, the joined validator runs, and only the target is printed.
        assertEquals( Arrays.asList( "source.metamodel", "target.metamodel", "joined.metamodel",
                "source.specification", "source.load 3 classes", "source.validate",
                "target.specification", "joined.transform", "target.validate", "joined.validate",
                "target.print" ), steps );
    }

    @Test
    public void domainWithoutSourceFailsWithFileNotFound()
    {
        // Both an empty source path and a null parser are reported as a missing file.
        for ( StepDomain domain : Arrays.asList( new StepDomain( "empty", new XMIParser(), "" ),
                new StepDomain( "noparser", null, XMIParserTest.MODEL ) ) )
        {
            try
            {
                domain.parse();
                fail( "parsed without a source" );
            }
            catch ( ContractException ex )
            {
                assertEquals( "Parse Exception: File not found", ex.getMessage() );
            }
        }
    }

    @Test
    public void parserFailureIsWrappedAsParseException()
    {
        try
        {
            new StepDomain( "missing", new XMIParser(), "no-such-model.xmi" ).parse();
            fail( "parsed a missing file" );
        }
        catch ( ContractException ex )
        {
            // Here the parser itself throws, and parse keeps that ContractException as the cause
            // of a new one carrying the generic parse message.
            assertEquals( ContractException.MSG_PARSEREXCEPTION, ex.getMessage() );
            assertTrue( ex.getCause() instanceof ContractException );
        }
    }
}
