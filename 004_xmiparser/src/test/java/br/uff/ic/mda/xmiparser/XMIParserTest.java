/*
 * Parses one XMI test model once for the whole class and checks what XMIParser extracts from it.
 * That covers classes with their flags, attributes and operations, data types, associations and
 * their end multiplicities, an association class, generalizations, comments and stereotypes.
 * Another test checks that a missing file or malformed XML is reported as a ContractException.
 * Lookups go through maps keyed by XMI element ids, so the expectations are tied to the ids in
 * that model file.
 */
package br.uff.ic.mda.xmiparser;

import br.uff.ic.mda.tclib.ContractException;
import br.uff.ic.mda.xmiparser.uml.UMLAssociation;
import br.uff.ic.mda.xmiparser.uml.UMLAssociationClass;
import br.uff.ic.mda.xmiparser.uml.UMLAssociationEnd;
import br.uff.ic.mda.xmiparser.uml.UMLClass;
import br.uff.ic.mda.xmiparser.uml.UMLComment;
import br.uff.ic.mda.xmiparser.uml.UMLOperation;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class XMIParserTest
{

    /**
     * A relative path, so the tests need the module directory as their working directory;
     * TransformationContractTest uses it too.
     */
    static final String MODEL = "src/test/resources/model.xmi";

    private static XMIParser parser;

    /**
     * Parsed once; the tests only read the result, so none depends on another's order.
     */
    @BeforeClass
    public static void parseModel() throws Exception
    {
        parser = new XMIParser();
        parser.parse( MODEL );
    }

    @Test
    public void parsesClassesWithAttributesAndOperations() throws Exception
    {
        assertEquals( "Garage", parser.getModelName() );
        UMLClass person = parser.getClasses().get( "IDc1" );
        UMLClass vehicle = parser.getClasses().get( "IDc2" );
        assertEquals( "Person", person.getName() );
        assertFalse( person.isAbstract() );
        assertTrue( vehicle.isAbstract() );
        assertTrue( vehicle.isActive() );
        // Attribute types come back as ids, not names: a primitive points at IDdtString and a
        // class-typed attribute at the class id IDc1.
        assertEquals( "IDdtString", person.getAttributeByName( "name" ).getType() );
        assertEquals( "IDc1", vehicle.getAttributeByName( "driver" ).getType() );
        assertEquals( "IDdtString", vehicle.getAttributeByName( "plate" ).getType() );
        assertEquals( "IDdtInt", parser.getAttributes().get( "IDat3" ).getType() );
        assertEquals( "String", parser.getDataTypes().get( "IDdtString" ).getName() );
        // Classes are also registered among the data types, so a class id such as IDc2 resolves to
        // its name.
        assertEquals( "Vehicle", parser.getDataTypes().get( "IDc2" ).getName() );

        UMLOperation drive = person.getOperationByName( "drive" );
        assertEquals( 1, drive.getParameters().size() );
        // Operation parameter and return types come back without the ID prefix, unlike attribute
        // types.
        assertEquals( "dtInt", drive.getParameterType( "IDp1" ) );
        assertEquals( "dtString", drive.getType() );
    }

    @Test
    public void parsesAssociationsGeneralizationsAndComments() throws Exception
    {
        UMLAssociation owns = parser.getAssociationMap().get( "IDas1" );
        UMLAssociationEnd owner = owns.getAssociationEndMap().get( "IDae1" );
        UMLAssociationEnd vehicles = owns.getAssociationEndMap().get( "IDae2" );
        assertEquals( "IDc1", owner.getParticipantClassId() );
        assertEquals( 1, owner.getLower() );
        assertEquals( 1, owner.getUpper() );
        assertEquals( "IDc2", vehicles.getParticipantClassId() );
        assertEquals( 0, vehicles.getLower() );
        // The unbounded upper multiplicity * is stored as -1, and this 0..* end is also marked as
        // an aggregation.
        assertEquals( -1, vehicles.getUpper() );
        assertTrue( vehicles.isAggregation() );

        List<UMLAssociationClass> rentals = parser.getAssociationClassArray();
        assertEquals( 1, rentals.size() );
        assertEquals( "Rental", rentals.get( 0 ).getName() );
        // Participants are the class ids at the association ends in order, IDc1 then IDc3;
        // attributes are held as references by id.
        assertEquals( Arrays.asList( "IDc1", "IDc3" ), rentals.get( 0 ).getAssociationParticipants() );
        assertEquals( Collections.singletonList( "IDat3" ), rentals.get( 0 ).getAttributesRef() );
        // The association class keeps its own operation, typed through an href, returning void.
        UMLOperation charge = rentals.get( 0 ).getOperationByName( "charge" );
        // The href type resolves to the bare id c9, with no ID prefix.
        assertEquals( "c9", charge.getParameterType( "IDp3" ) );
        assertEquals( "void", charge.getType() );
        // IDc3 is the other participant, and the operation is not copied onto that class.
        assertNull( parser.getClasses().get( "IDc3" ).getOperationByName( "charge" ) );
        // A hand-built association class reusing the two parsed ends; toString prints its own id
        // with the ID prefix, then each end's participant class id.
        UMLAssociationClass loan = new UMLAssociationClass( "Loan" );
        loan.setId( "l1" );
        loan.addAssociationEnd( rentals.get( 0 ).getAssociationEnds().get( 0 ) );
        loan.addAssociationEnd( rentals.get( 0 ).getAssociationEnds().get( 1 ) );
        assertEquals( "IDl1 IDc1 IDc3", loan.toString() );

        // Each generalization is a two-class list, child first and parent second.
        List<List<UMLClass>> generalizations = parser.getGeneralizations();
        assertEquals( 1, generalizations.size() );
        assertEquals( "Car", generalizations.get( 0 ).get( 0 ).getName() );
        assertEquals( "Vehicle", generalizations.get( 0 ).get( 1 ).getName() );

        UMLComment note = parser.getComments().get( "IDcm1" );
        assertEquals( "A person drives vehicles", note.getBody() );
        // Written before any class, it refers to the association class defined later.
        assertEquals( "IDac1", parser.getComments().get( "IDcm2" ).getReferenceId() );
    }

    @Test
    public void findsStereotypes()
    {
        // Searching for Ent finds the classes with the Entity stereotype, so this search accepts
        // part of a name, while checkStereoTypeID below needs the full name and a known id. The
        // result is sorted first because its order is not fixed.
        List<String> entities = parser.searchStereotypeInClasses( "Ent" );
        Collections.sort( entities );
        assertEquals( Arrays.asList( "Person", "Vehicle" ), entities );
        assertTrue( parser.searchStereotypeInClasses( "Role" ).isEmpty() );
        assertTrue( parser.checkStereoTypeID( "IDst1", "Entity" ) );
        assertFalse( parser.checkStereoTypeID( "IDst1", "Ent" ) );
        assertFalse( parser.checkStereoTypeID( "IDst9", "Entity" ) );
    }

    @Test
    public void missingOrBrokenFileGivesContractException() throws Exception
    {
        try
        {
            new XMIParser().parse( "no-such-model.xmi" );
            fail( "a missing file was parsed" );
        }
        catch ( ContractException expected )
        {
        }
        // A temp file with an unclosed element makes the XML reading fail, and that failure must
        // also reach the caller as a ContractException.
        java.io.File broken = java.io.File.createTempFile( "broken", ".xmi" );
        broken.deleteOnExit();
        java.nio.file.Files.write( broken.toPath(), "<XMI><unclosed>".getBytes( "UTF-8" ) );
        try
        {
            new XMIParser().parse( broken.getPath() );
            fail( "a broken file was parsed" );
        }
        catch ( ContractException expected )
        {
        }
    }
}
