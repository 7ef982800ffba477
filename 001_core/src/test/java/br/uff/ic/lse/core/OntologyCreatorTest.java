/*
 * Tests how the ontology is built from model insert calls. Each test runs its calls through an
 * anonymous XMIOntologyCreator whose insertModel replays a Model callback and whose
 * insertMetamodel adds nothing, so the ontology holds only the test's own axioms. Two tests go
 * through ConsistencyValidator and expect a ContractException, one for an unsatisfiable class and
 * one for an inconsistent ontology. The others build the ontology and check exact axioms through
 * the creator's data factory and ontology fields. owlClass and role rebuild entity IRIs as
 * ontology IRI plus '#' plus name, and containsAxiom only matches if the creator names entities
 * the same way.
 */
package br.uff.ic.lse.core;

import br.uff.ic.mda.tclib.ContractException;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLObjectProperty;

import static org.junit.Assert.*;

public class OntologyCreatorTest
{

    /**
     * Callback holding a test's insert calls; the creator runs it from inside insertModel.
     */
    private interface Model
    {
        void insert( OntologyCreator creator );
    }

    /**
     * The metamodel step is left empty so the ontology holds only what the model callback inserts,
     * which keeps exact counts such as the 3 axioms checked below valid.
     */
    private static OntologyCreator creator( final Model model )
    {
        return new XMIOntologyCreator()
        {
            public void insertMetamodel()
            {
            }

            public void insertModel()
            {
                model.insert( this );
            }
        };
    }

    private static OWLClass owlClass( OntologyCreator creator, String name )
    {
        // Builds the IRI form every assertion relies on, e.g. the ontology IRI followed by #Car.
        return creator.owlDataFactory_.getOWLClass( IRI.create( creator.ontologyIRI_ + "#" + name ) );
    }

    private static OWLObjectProperty role( OntologyCreator creator, String name )
    {
        return creator.owlDataFactory_.getOWLObjectProperty( IRI.create( creator.ontologyIRI_ + "#" + name ) );
    }

    @Test
    public void soundModelValidatesAndSaves() throws Exception
    {
        OntologyCreator creator = creator( new Model()
        {
            public void insert( OntologyCreator c )
            {
                // A two-subclass generalization given as a list with the superclass last; the
                // assertions expect a Car/Bike disjointness axiom and the covering axiom Vehicle
                // subclass of Car or Bike.
                c.insertGeneralization( Arrays.asList( "Car", "Bike" ), "Vehicle" );
                // A standalone subconcept must stay out of the next hierarchy's axioms.
                c.insertSubconcept( "Truck", "Vehicle" );
                // In this form the superclass comes first and the subclasses follow.
                c.insertGeneralization( "Person", "Driver", "Walker" );
                c.insertSimpleGeneralization( "Person", "Owner" );
                // End multiplicities: the Person end is 1..1 and the Vehicle end is 0..*; the
                // vehicles role named here later becomes the parent of drives.
                c.insertBinaryAssociation( "Person", "owner", "1", "1", "0", "*", "vehicles", "Vehicle" );
                c.insertAssociationHierarchy( "drives", "vehicles" );
                // drives appears twice in the list, yet the pairwise disjointness of drives and
                // rides is still expected, so a repeated name must not break the axiom.
                c.insertDisjoinessFromList( Arrays.asList( "drives", "rides", "drives" ) );
            }
        } );
        // No CreateOntology call is made in this test, so the axioms read below come from the
        // validate run.
        new ConsistencyValidator( creator ).validate();

        OWLDataFactory f = creator.owlDataFactory_;
        OWLClass car = owlClass( creator, "Car" );
        OWLClass bike = owlClass( creator, "Bike" );
        assertTrue( creator.ontology_.containsAxiom( f.getOWLDisjointClassesAxiom( car, bike ) ) );
        assertTrue( creator.ontology_.containsAxiom( f.getOWLSubClassOfAxiom( owlClass( creator, "Vehicle" ),
                f.getOWLObjectUnionOf( car, bike ) ) ) );
        assertTrue( creator.ontology_.containsAxiom( f.getOWLDisjointClassesAxiom( owlClass( creator, "Driver" ),
                owlClass( creator, "Walker" ) ) ) );
        assertTrue( creator.ontology_.containsAxiom( f.getOWLSubObjectPropertyOfAxiom( role( creator, "drives" ),
                role( creator, "vehicles" ) ) ) );
        assertTrue( creator.ontology_.containsAxiom( f.getOWLDisjointObjectPropertiesAxiom( role( creator, "drives" ),
                role( creator, "rides" ) ) ) );
        // The simple generalization adds no covering axiom for Person.
        assertEquals( 1, creator.ontology_.getSubClassAxiomsForSubClass( owlClass( creator, "Person" ) ).size() );

        // Saves to a temp file and checks that the text is RDF/XML mentioning the Vehicle and
        // Person IRIs; deleteOnExit removes the file when the JVM ends.
        File owl = File.createTempFile( "model", ".owl" );
        owl.deleteOnExit();
        creator.save( owl.getPath() );
        String saved = new String( Files.readAllBytes( owl.toPath() ), "UTF-8" );
        assertTrue( saved.contains( "rdf:RDF" ) );
        assertTrue( saved.contains( "#Vehicle" ) );
        assertTrue( saved.contains( "#Person" ) );
    }

    @Test
    public void unsatisfiableClassFailsValidation()
    {
        OntologyCreator creator = creator( new Model()
        {
            public void insert( OntologyCreator c )
            {
                // Trike becomes a subclass of both Car and Bike, which this generalization makes
                // disjoint, so Trike has no possible members while Car and Bike still do.
                c.insertGeneralization( "Vehicle", "Car", "Bike" );
                c.insertSimpleGeneralization( "Car", "Trike" );
                c.insertSimpleGeneralization( "Bike", "Trike" );
            }
        } );
        ConsistencyValidator validator = new ConsistencyValidator( creator );
        try
        {
            validator.validate();
            fail( "an unsatisfiable class was accepted" );
        }
        catch ( ContractException ex )
        {
            assertTrue( ex.getMessage().contains( "inconsistent classes" ) );
        }
        // unst lists the unsatisfiable class IRIs; only Trike is expected, not its superclass Car.
        assertTrue( validator.unst.contains( "#Trike" ) );
        assertFalse( validator.unst.contains( "#Car" ) );
        // The explanation text is expected to name entities by the creator's full ontology IRI
        // prefix.
        assertTrue( creator.explain().contains( "modeling-lab.example/ontology#" ) );
    }

    @Test
    public void inconsistentOntologyFailsValidation()
    {
        OntologyCreator creator = creator( new Model()
        {
            public void insert( OntologyCreator c )
            {
                c.insertGeneralization( "Thing", "Left", "Right" );
                // Adds an individual to Left and Right at once, straight into axiomList_, although
                // the two classes are disjoint; the whole ontology becomes inconsistent, a
                // different failure from an unsatisfiable class.
                c.axiomList_.add( c.owlDataFactory_.getOWLClassAssertionAxiom(
                        c.owlDataFactory_.getOWLObjectIntersectionOf( owlClass( c, "Left" ), owlClass( c, "Right" ) ),
                        c.owlDataFactory_.getOWLNamedIndividual( IRI.create( c.ontologyIRI_ + "#both" ) ) ) );
            }
        } );
        try
        {
            new ConsistencyValidator( creator ).validate();
            fail( "an inconsistent ontology was accepted" );
        }
        catch ( ContractException ex )
        {
            assertTrue( ex.getMessage().contains( "is not consistent" ) );
        }
    }

    @Test
    public void multiplicitiesGiveTheirCardinalityAxioms()
    {
        OntologyCreator creator = creator( new Model()
        {
            public void insert( OntologyCreator c )
            {
                // Each (lower, upper) pair becomes a restriction on the class: 1..1 gives min 1
                // and max 1, 1..* gives min 1, and 0..1 gives max 1. 0..* adds no axiom, which is
                // why the count below is 3.
                c.insertAssociationCardinality( "1", "1", "one", "A" );
                c.insertAssociationCardinality( "1", "*", "some", "B" );
                c.insertAssociationCardinality( "0", "1", "optional", "C" );
                c.insertAssociationCardinality( "0", "*", "many", "D" );
            }
        } );
        // Builds the ontology without any validation step.
        creator.CreateOntology();
        OWLDataFactory f = creator.owlDataFactory_;
        assertTrue( creator.ontology_.containsAxiom( f.getOWLSubClassOfAxiom( owlClass( creator, "A" ),
                f.getOWLObjectIntersectionOf( f.getOWLObjectMinCardinality( 1, role( creator, "one" ) ),
                        f.getOWLObjectMaxCardinality( 1, role( creator, "one" ) ) ) ) ) );
        assertTrue( creator.ontology_.containsAxiom( f.getOWLSubClassOfAxiom( owlClass( creator, "B" ),
                f.getOWLObjectMinCardinality( 1, role( creator, "some" ) ) ) ) );
        assertTrue( creator.ontology_.containsAxiom( f.getOWLSubClassOfAxiom( owlClass( creator, "C" ),
                f.getOWLObjectMaxCardinality( 1, role( creator, "optional" ) ) ) ) );
        assertEquals( 3, creator.ontology_.getAxiomCount() );
    }
}
