package br.uff.ic.lse.core;

import br.uff.ic.mda.tclib.ContractException;
import br.uff.ic.mda.tclib.IValidator;

import com.clarkparsia.pellet.owlapiv3.PelletReasoner;
import com.clarkparsia.pellet.owlapiv3.PelletReasonerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.Set;

import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.reasoner.Node;

/**
 * Contract capable of checking an Ontology consistency and class sastifiability
 * Designed using the Design by Contract pattern, it can be plugged anywhere into the MDA chains,
 * also providing intermediary data
 */
public class ConsistencyValidator  implements IValidator
{
    protected PelletReasoner pellet;
    protected OntologyCreator ontologyCreator;
    /**
     * Collects unsatisfiable class names after a leading space. It is never reset, so repeated
     * validate calls keep appending to it.
     */
    public String unst = " ";   

    /**
     * Default Constructor for the consistency validation contract
     * @param creator Refers to an ontology creator, responsible for creating the Reasoner and the Ontology
     */
    public ConsistencyValidator (OntologyCreator creator)
    {
        this.ontologyCreator = creator;
    }
    
    /**
     * Internal method for performing the actual validation of the contract
     * It constructs the chain of traists and checks it
     * Throws exceptions with the explanation
     */
    public void validate() throws ContractException {
        
        // Standard output is saved so it can be restored after CreateOntology, whose console
        // output is sent to a file instead. If the file can't be opened, output stays on screen.
        PrintStream old = System.out;        
        
        PrintStream ps = null;
        try {
            ps = new PrintStream("arquivo.txt");
        } catch (FileNotFoundException ex) {
            System.err.println("ERROR REDIRECTING MESSAGES IN SCREEN, PLEASE REPORT");
        }
            
        if (ps != null) {
            System.setOut(ps);
        }

        try {
            ontologyCreator.CreateOntology();
        } finally {
            System.setOut(old);
            if (ps != null) {
                ps.close();
            }
        }
        
        File file = new File("arquivo.txt");
        // The redirect file is only removed when the JVM exits, so it stays on disk until then.
        file.deleteOnExit();
                
        // The reasoner is built only after CreateOntology has applied all axioms, so it sees the
        // complete ontology.
        this.pellet = PelletReasonerFactory.getInstance().createReasoner(this.ontologyCreator.ontology_);

        boolean consistency = pellet.isConsistent();
        
        // Consistency is checked first, because the unsatisfiable-class query only gives
        // meaningful results on a consistent ontology.
        if (!consistency)
        {
            throw new ContractException("[ERROR] The Ontology that represents the " + ontologyCreator.ontologyIRI_ + " domain, is not consistent");
        }
        
        Node<OWLClass> bottomNode = pellet.getUnsatisfiableClasses();
        
        // owl:Nothing is always unsatisfiable and is excluded here. An empty set therefore means
        // every named class can have instances.
        Set<OWLClass> unsatisfiable = bottomNode.getEntitiesMinusBottom();
        
        if (!unsatisfiable.isEmpty()) {
            
            System.out.println("The following classes aren't istanciable: ");
            for (OWLClass cls : unsatisfiable)
            {
                System.out.println(" " + cls);
                unst += ", " + cls;
            }            
            throw new ContractException("[ERROR] The Ontology that represents the " + ontologyCreator.ontologyIRI_ + " domain, has inconsistent classes");            
        }
        else
        {
            System.out.println("All classes are intanciable");
        }
    }    
}
