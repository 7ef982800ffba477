package br.uff.ic.lse.core;

import com.clarkparsia.pellet.owlapiv3.PelletReasoner;
import com.clarkparsia.pellet.owlapiv3.PelletReasonerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLCardinalityRestriction;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDisjointClassesAxiom;
import org.semanticweb.owlapi.model.OWLDisjointObjectPropertiesAxiom;
import org.semanticweb.owlapi.model.OWLObjectInverseOf;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectUnionOf;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyChange;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLOntologyStorageException;

/**
 * An OntologyCreator is essentially a contract fuller that provides a fully utility Java-based API for
 * creating ontologies. It also have a data model to hold not only ontologies on the flight, but also reasoners. The traits are abstract and must be fit be subclasses.
 * Subclasses can implemente the UML traits for both metamodel and model, in order to implement
 * it for several domains. The API will fill an OWL Ontology with the appropriate axioms
 */




public abstract class OntologyCreator implements AxiomCreator
{
   /**
    * Null until CreateOntology runs, and still null if creation failed, because that failure is
    * only logged.
    */
   public OWLOntology ontology_ ; // ONTOLOGIA (GRAFO)
   public IRI ontologyIRI_; 
   
   
   public OWLClass thing; 
   
   
   //TEMP VARS
   protected OWLAxiom myHierarchy;
   protected OWLDisjointClassesAxiom dijointClassExpression;
   protected OWLObjectUnionOf unionOfSubClasses;
   protected OWLAxiom unionClassAxiom;   
   
   //Temps from the metamodel
   protected OWLObjectProperty associationEnd1;
   protected OWLObjectInverseOf inverse1;      
   protected OWLObjectProperty associationEnd2;
   protected OWLObjectInverseOf inverse2;   
   protected OWLClassExpression leftSideOfInserection;
   protected OWLClassExpression rightSideOfInserection;
   protected OWLClassExpression intersection 	  ;
   protected OWLAxiom thingSubClassAxiom  ;
   
   //Temps from the model
   protected OWLCardinalityRestriction minCard;
   protected OWLCardinalityRestriction maxCard;
   protected OWLClassExpression cardinalityIntersection;
   protected OWLAxiom cardinalityAxiom;
   protected OWLAxiom equality;
   ////////
    
    public Set <OWLAxiom> axiomList_ ;  //Guarda a lista de axiomas que serao adicionados
   public  List<String> filhos; //NOMES DAS CLASSES FILHAS DE UMA GENERALIZACAO
   /**
    * Children of the generalization being built. insertSubconcept adds to it, and the
    * generalization methods clear it so children do not carry over into the next hierarchy.
    */
   public Set<OWLClass> subClasses; // OWLclasses que sao subclasses de uma classe pai;
    
   public OWLOntologyManager ontologyManager_;
   public OWLDataFactory owlDataFactory_;
    
   /**
    * Scratch set for insertDisjoinessFromList, which clears it before and after use.
    */
   public Set <OWLObjectProperty> disjuntos ; 
   
   public abstract void insertMetamodel();   
   public abstract void insertModel();
   
   private static final String ontologyIRI = "modeling-lab.example/ontology";
    
   public OntologyCreator()
    {
        
    }
   
   
    /**
     * Method that runs the pipeline to create an Ontology in-memory
     */
    public void CreateOntology () 
    {
        // Every run starts from a new manager and empty collections, so earlier runs leave no
        // axioms behind. These must exist before the insert hooks, which all use them.
        ontologyManager_ = OWLManager.createOWLOntologyManager(); //ontologyManager IS A GRAPH BUILDER
        owlDataFactory_ = ontologyManager_.getOWLDataFactory(); //data factory passes whole axioms/nodes to the graph builder         

        axiomList_ = new HashSet <OWLAxiom>();  //Guarda a lista de axiomas que serao adicionados
        filhos = new ArrayList <String> ();
        subClasses = new HashSet <OWLClass> ();    
        
        ontologyIRI_ = IRI.create(ontologyIRI);
        thing = owlDataFactory_.getOWLThing(); //IMPLICIT THING CLASS
        
        disjuntos  = new HashSet <OWLObjectProperty>();
        
        try
        {
            ontology_ = ontologyManager_.createOntology(ontologyIRI_);  
        }
        catch (OWLOntologyCreationException ex)
        {
            Logger.getLogger(OntologyCreator.class.getName()).log(Level.SEVERE, null, ex);
        }
                
        // The hooks only collect axioms into axiomList_. They are applied together afterwards, and
        // since it is a set, duplicate axioms are added once.
        insertMetamodel ();    
        insertModel ();

        List<OWLOntologyChange> changes = ontologyManager_.addAxioms(ontology_, axiomList_);
        ontologyManager_.applyChanges(changes);        
        
    }

    /**
     * Acrescenta os axiomas de uma generalizacao na Ontologia
     */
    @Override
    public void insertGeneralization (List <String> sonsNamesList, String fatherName)
    {
        // Cleared first so entries left by an earlier standalone insertSubconcept call do not join
        // this hierarchy.
        this.subClasses.clear();
        
        for (String sonName : sonsNamesList)
        {
            insertSubconcept(sonName, fatherName);
        }
        
        // Must run after all children are registered and before the final clear. With children A
        // and B of P this yields A⊑P, B⊑P, Disjoint(A,B) and P⊑A⊔B.
        insertHiearchyDijointnessAxioms ();
        insertHiearchyUnionAxioms (fatherName);
        
        this.subClasses.clear();
    }
    
    /**
     * Variable-length parameter-passing for generalizations
     */
    @Override
    public void insertGeneralization (String pai, String ... filhosRecebidos)
    {    
        // Cleared first, as in the list form, so a standalone insertSubconcept does not join it.
        this.subClasses.clear();
        
        for (String filho : filhosRecebidos)
        {
            insertSubconcept(filho, pai);
        }
        
        insertHiearchyDijointnessAxioms ();
        insertHiearchyUnionAxioms (pai);
        
        this.subClasses.clear();
    }
    
    /**
     * Adds only subclass axioms, with no disjointness or covering. Children may overlap, and the
     * father may have instances outside them.
     */
    @Override
    public void insertSimpleGeneralization (String pai, String ... filhosRecebidos)
    {    
        for (String filho : filhosRecebidos)
        {
            insertSubconcept(filho, pai);
        }
                
        this.subClasses.clear();
    }
    
    @Override
    public void insertSubconcept (String classFilha, String classPai)
    {
        // Names are appended without escaping, so "Person" becomes
        // modeling-lab.example/ontology#Person.
        OWLClass fatherClass = this.owlDataFactory_.getOWLClass(IRI.create(ontologyIRI_ + POUND_SIGN + classPai ));
        OWLClass sonClass = this.owlDataFactory_.getOWLClass(IRI.create(ontologyIRI_ + POUND_SIGN + classFilha ));        
        myHierarchy = owlDataFactory_.getOWLSubClassOfAxiom(sonClass, fatherClass);        
        // Registering the child here is what later lets the disjointness and union axioms include
        // it.
        this.subClasses.add(sonClass);
        this.axiomList_.add(myHierarchy);
        
    }
    
    //O Set ja critica repetidos
    @Override
    public void insertHiearchyDijointnessAxioms ()
    {
        // Disjointness needs at least two classes, so a single child gets none. Duplicate children
        // are already merged by the set.
        if (subClasses.size() > 1)
        {
            dijointClassExpression = this.owlDataFactory_.getOWLDisjointClassesAxiom(this.subClasses);
            this.axiomList_.add(dijointClassExpression);
        }    
    }    
    
    /**
     * Declares the father class as a subclass of the union of the collected subclasses
     * @param conceptFather name of the father class
     */
    @Override
    public void insertHiearchyUnionAxioms (String conceptFather)
    {
        OWLClass fatherClass = this.owlDataFactory_.getOWLClass(IRI.create(ontologyIRI_ + POUND_SIGN + conceptFather));
        // With no children, no covering axiom is added. With exactly one child C, P⊑C together
        // with C⊑P makes the two classes equivalent.
        if (subClasses.size() > 0)
        {
            unionOfSubClasses = this.owlDataFactory_.getOWLObjectUnionOf(this.subClasses);
            unionClassAxiom = this.owlDataFactory_.getOWLSubClassOfAxiom(fatherClass, unionOfSubClasses);
            this.axiomList_.add(unionClassAxiom);
        }
    }
    
    /**
     * Makes both roles inverse of each other and restricts their ranges on Thing
     */
    @Override
    public void insertBinaryAssociation(String roleLeft, String typeLeft, String roleRight, String typeRight)
    {
        this.associationEnd1 = this.owlDataFactory_.getOWLObjectProperty(IRI.create(ontologyIRI_ + POUND_SIGN + roleLeft));
        this.inverse1 = this.owlDataFactory_.getOWLObjectInverseOf(associationEnd1);          

        this.associationEnd2 = this.owlDataFactory_.getOWLObjectProperty(IRI.create(ontologyIRI_ +POUND_SIGN + roleRight));
        this.inverse2 = this.owlDataFactory_.getOWLObjectInverseOf(associationEnd2);          

        // These two equivalences make roleLeft and roleRight inverses of each other.
        this.equality = this.owlDataFactory_.getOWLEquivalentObjectPropertiesAxiom(associationEnd1, inverse2);
        this.axiomList_.add(equality);

        this.equality = this.owlDataFactory_.getOWLEquivalentObjectPropertiesAxiom(associationEnd2, this.inverse1);
        this.axiomList_.add(this.equality);

        OWLClass classLeft = this.owlDataFactory_.getOWLClass(IRI.create(ontologyIRI_ + POUND_SIGN + typeLeft));
        OWLClass classRight= this.owlDataFactory_.getOWLClass(IRI.create(ontologyIRI_ + POUND_SIGN + typeRight));
        
        leftSideOfInserection = this.owlDataFactory_.getOWLObjectAllValuesFrom(associationEnd1, classLeft);   
        rightSideOfInserection = this.owlDataFactory_.getOWLObjectAllValuesFrom(associationEnd2, classRight);   
        
        intersection = owlDataFactory_.getOWLObjectIntersectionOf(this.leftSideOfInserection,this.rightSideOfInserection);         
        
        // Thing ⊑ ∀roleLeft.typeLeft ⊓ ∀roleRight.typeRight acts as a global range. Every filler
        // of roleLeft is a typeLeft, and every filler of roleRight is a typeRight.
        this.thingSubClassAxiom  = this.owlDataFactory_.getOWLSubClassOfAxiom(thing, intersection);
        this.axiomList_.add(thingSubClassAxiom);
        
    }
    
    /**
     * Bounds are digit strings or "*". minCard and maxCard are only reassigned when the bound is
     * all digits, so otherwise they keep the value from an earlier call.
     */
    @Override
    public void insertAssociationCardinality(String lower, String upper, String roleName, String type)
    {
        this.associationEnd1 = this.owlDataFactory_.getOWLObjectProperty(IRI.create(ontologyIRI_ + POUND_SIGN + roleName));            
        OWLClass classType = this.owlDataFactory_.getOWLClass(IRI.create(ontologyIRI_ + POUND_SIGN + type));               

        //Cardinality constraints 

        if (lower.matches("[0-9]+")) 
        {
            // A digit string beyond the int range makes parseInt throw NumberFormatException.
            minCard = owlDataFactory_.getOWLObjectMinCardinality(Integer.parseInt(lower), this.associationEnd1);                          
        }

        if (upper.matches("[0-9]+"))
        {             
            maxCard = owlDataFactory_.getOWLObjectMaxCardinality(Integer.parseInt(upper), this.associationEnd1);            
        }

        //one-end problem
        if (!"0".equals(lower) && !"*".equals(upper))
        {
           this.cardinalityIntersection = owlDataFactory_.getOWLObjectIntersectionOf(minCard,maxCard);
           this.cardinalityAxiom = this.owlDataFactory_.getOWLSubClassOfAxiom(classType ,this.cardinalityIntersection);
        }
        else if ("0".equals(lower) && "*".equals(upper))
        {
            return;
        }
        else if ("*".equals(upper))
        {
            this.cardinalityAxiom = this.owlDataFactory_.getOWLSubClassOfAxiom(classType ,this.minCard);
        }
        else
        {
            this.cardinalityAxiom = this.owlDataFactory_.getOWLSubClassOfAxiom(classType ,this.maxCard);   
        }    

        this.axiomList_.add(this.cardinalityAxiom);
    }
    
    /**
     * Overloaded method to perform both cardinalities and binary associations using sub-calls
     */
    @Override
    public void insertBinaryAssociation(String typeLeft, String roleLeft, 
        String lowerLeft, String upperLeft, 
        String lowerRigh, String upperRight, 
            String roleRight, String typeRight)
    {     
        // The association is declared first, then each end's multiplicity is added.
        insertBinaryAssociation(roleLeft, typeLeft, roleRight, typeRight);
        
        // roleLeft leads from typeRight objects to typeLeft objects, so the left bounds constrain
        // typeRight. For example, 0..1 means each typeRight has at most one typeLeft.
        insertAssociationCardinality(lowerLeft, upperLeft, roleLeft, typeRight);
        insertAssociationCardinality(lowerRigh, upperRight, roleRight, typeLeft);        
    }
    
    /**
     * Creates an hierarchy relation between two associations
     */
    public void insertAssociationHierarchy (String subAssociation, String association)
    {
        OWLObjectProperty associationSon =  this.owlDataFactory_.getOWLObjectProperty(IRI.create(ontologyIRI_+ POUND_SIGN + subAssociation));
        OWLObjectProperty associationFather =  this.owlDataFactory_.getOWLObjectProperty(IRI.create(ontologyIRI_ +POUND_SIGN +association));        
        
        // Every pair linked by subAssociation is also linked by association.
        this.myHierarchy = owlDataFactory_.getOWLSubObjectPropertyOfAxiom(associationSon, associationFather);
        this.axiomList_.add(this.myHierarchy);
    }    
    
    /**
     * Insert disjointness of associations of a node
     * @param names names of the associations that must be disjoint
     */
      public void insertDisjoinessFromList (List <String> names)
      {
        disjuntos.clear();
        
        for (String name : names)
        {
            disjuntos.add(owlDataFactory_.getOWLObjectProperty(IRI.create(ontologyIRI_+POUND_SIGN+name)));
        }
        
        // Disjointness needs at least two distinct properties. Repeated names collapse in the set.
        if (disjuntos.size()>1)
        {    
            OWLDisjointObjectPropertiesAxiom axiom = this.owlDataFactory_.getOWLDisjointObjectPropertiesAxiom(disjuntos);
            this.axiomList_.add(axiom);
        }
        
        disjuntos.clear();
    }
    
    /**
     * Method to save the generated owl file
     * This method will dump the full in-memory Java-based DOM model to the external OWL file
     * @param fileName path file to save generated owl
     */
    public void save(String fileName)
    {
        File fileout = new File(fileName);        
        
        try
        {
            // Writes ontology_, so only axioms applied by CreateOntology are saved, not ones still
            // waiting in axiomList_. A storage failure is logged and rethrown unchecked.
            this.ontologyManager_.saveOntology(ontology_, IRI.create(fileout.toURI()));
        }
        catch (OWLOntologyStorageException ex)
        {
            Logger.getLogger(OntologyCreator.class.getName()).log(Level.SEVERE, null, ex);
            throw new IllegalStateException("Could not save " + fileName, ex);
        }    
    }
    
    /**
     * Prints and returns the reasoner's explanation for the unsatisfiable classes
     */
    public String explain()
    {
        // A new reasoner is built on each call and disposed of once read. The unsatisfiability
        // query runs before the explanation is read from its knowledge base.
        PelletReasoner pellet = PelletReasonerFactory.getInstance().createReasoner(ontology_);
        pellet.getUnsatisfiableClasses();
        String explanation = pellet.getKB().getExplanation();
        pellet.dispose();
        System.out.println(explanation);
        return explanation;            
    }
}
