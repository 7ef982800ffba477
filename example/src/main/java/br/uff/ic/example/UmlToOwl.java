/*
 * Reads a UML model from an XMI file and writes it out as an OWL ontology by running a
 * TransformationContract over a joined domain. UmlDomain keeps the classes, generalizations and
 * associations the parser gives. UmlToOwlDomain.transform copies these as names and bounds into
 * the ModelOntologyCreator's two collections, and insertModel turns whatever those collections
 * hold into ontology axioms. OwlDomain shares that creator with a ConsistencyValidator and saves
 * it to the output file when printed.
 */
package br.uff.ic.example;

import br.uff.ic.lse.core.ConsistencyValidator;
import br.uff.ic.lse.core.XMIOntologyCreator;
import br.uff.ic.mda.tclib.ContractException;
import br.uff.ic.mda.tclib.Domain;
import br.uff.ic.mda.tclib.IValidator;
import br.uff.ic.mda.tclib.IXMIParser;
import br.uff.ic.mda.tclib.JoinedDomain;
import br.uff.ic.mda.tclib.TransformationContract;
import br.uff.ic.mda.xmiparser.XMIParser;
import br.uff.ic.mda.xmiparser.uml.UMLAssociation;
import br.uff.ic.mda.xmiparser.uml.UMLAssociationEnd;
import br.uff.ic.mda.xmiparser.uml.UMLClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Example: transforms a UML model in an XMI file into an OWL ontology, checks it with the reasoner
 * and saves it. Usage: UmlToOwl <xmi file> <owl file>
 */
public class UmlToOwl
{

    /** The UML model, as the XMIParser reads it. */
    static class UmlDomain extends Domain
    {
        /**
         * Keyed by class id, which transform looks up with each association end's participant id.
         */
        Map<String, UMLClass> classes;
        /**
         * Each entry is read as a pair, with the child at index 0 and its parent at index 1.
         */
        List<List<UMLClass>> generalizations;
        Map<String, UMLAssociation> associations;

        UmlDomain( String xmiFile )
        {
            super( new XMIParser(), xmiFile, new ArrayList<IValidator>() );
        }

        public void createMetamodel() { }
        public void createSpecificationOfCurrentDiagram() { }
        public void prettyPrint() { }

        @SuppressWarnings( "unchecked" )
        protected void loadDataFromParser( IXMIParser parser )
        {
            classes = parser.getClasses();
            generalizations = parser.getGeneralizations();
            associations = parser.getAssociationMap();
        }
    }

    /** Inserts the generalizations and associations handed to it by the transformation. */
    static class ModelOntologyCreator extends XMIOntologyCreator
    {
        /**
         * Maps each parent's name to its children's names. Insertion order is kept, so parents are
         * inserted in the order they are first met.
         */
        final Map<String, List<String>> children = new LinkedHashMap<String, List<String>>();
        final List<String[]> associations = new ArrayList<String[]>();

        public void insertMetamodel() { }

        public void insertModel()
        {
            // Makes one generalization per parent, covering all of that parent's children.
            for ( Map.Entry<String, List<String>> generalization : children.entrySet() )
            {
                insertGeneralization( generalization.getValue(), generalization.getKey() );
            }
            for ( String[] a : associations )
            {
                // Array layout: left class, left role, left lower and upper bounds, right lower
                // and upper bounds, right role, right class.
                insertBinaryAssociation( a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7] );
            }
        }
    }

    /** The ontology: validated by the reasoner, printed by saving it. */
    static class OwlDomain extends Domain
    {
        final ModelOntologyCreator creator;
        final String owlFile;

        OwlDomain( ModelOntologyCreator creator, String owlFile )
        {
            // There is no parser or input file, so this domain's content is only the shared
            // creator, and the consistency validator is the only check.
            super( null, null, Collections.<IValidator>singletonList( new ConsistencyValidator( creator ) ) );
            this.creator = creator;
            this.owlFile = owlFile;
        }

        public void createMetamodel() { }
        public void createSpecificationOfCurrentDiagram() { }
        protected void loadDataFromParser( IXMIParser parser ) { }

        public void prettyPrint()
        {
            creator.save( owlFile );
            System.out.println( "Ontology saved to " + owlFile );
        }
    }

    static class UmlToOwlDomain extends JoinedDomain<UmlDomain, OwlDomain>
    {
        UmlToOwlDomain( UmlDomain uml, OwlDomain owl ) throws ContractException
        {
            super( uml, owl, new ArrayList<IValidator>() );
        }

        public void createMetamodel() { }
        public void createSpecificationOfCurrentDiagram() { }

        public void transform()
        {
            UmlDomain uml = getSourceDomain();
            ModelOntologyCreator creator = getTargetDomain().creator;
            for ( List<UMLClass> generalization : uml.generalizations )
            {
                // For example, pairs [Dog, Animal] and then [Cat, Animal] give children {"Animal":
                // [Dog, Cat]}.
                String parent = generalization.get( 1 ).getName();
                if ( !creator.children.containsKey( parent ) )
                {
                    creator.children.put( parent, new ArrayList<String>() );
                }
                creator.children.get( parent ).add( generalization.get( 0 ).getName() );
            }
            for ( UMLAssociation association : uml.associations.values() )
            {
                // Uses the first two ends in the map's iteration order. An association with fewer
                // than two ends throws, and any further ends are ignored.
                List<UMLAssociationEnd> ends = new ArrayList<UMLAssociationEnd>( association.getAssociationEndMap().values() );
                UMLAssociationEnd left = ends.get( 0 );
                UMLAssociationEnd right = ends.get( 1 );
                // A participant id missing from classes makes get return null, and getName then
                // throws.
                creator.associations.add( new String[] {
                        uml.classes.get( left.getParticipantClassId() ).getName(), left.getName(),
                        bound( left.getLower() ), bound( left.getUpper() ),
                        bound( right.getLower() ), bound( right.getUpper() ),
                        right.getName(), uml.classes.get( right.getParticipantClassId() ).getName() } );
            }
        }

        private static String bound( int value )
        {
            // -1 becomes "*", so bounds 0 and -1 are written as "0" and "*".
            return value == -1 ? "*" : String.valueOf( value );
        }
    }

    public static void main( String[] args ) throws ContractException
    {
        // Exits with status 1 unless exactly two arguments are given.
        if ( args.length != 2 )
        {
            System.out.println( "Usage: UmlToOwl <xmi file> <owl file>" );
            System.exit( 1 );
        }
        OwlDomain owl = new OwlDomain( new ModelOntologyCreator(), args[1] );
        new TransformationContract( new UmlToOwlDomain( new UmlDomain( args[0] ), owl ) ).transform();
    }
}
