/*
 * Reads an XMI model file with a SAX parser and builds lookup maps keyed by xmi.id. The maps cover
 * classes, attributes, comments, associations, association classes, stereotypes, generalizations
 * and data types. parse sets up the reader and hands the file to the inner handler. The handler
 * tracks which enclosing element is open through boolean flags and half-built objects, and stores
 * each finished object into the outer maps when its element ends. At the end of the document,
 * classes are merged into the data type map, so one id lookup covers built-in types, declared
 * types and model classes. The query methods read these maps after parse; the maps are never
 * cleared, so a second parse adds to the first one's entries.
 */
package br.uff.ic.mda.xmiparser;

import br.uff.ic.mda.tclib.ContractException;
import br.uff.ic.mda.tclib.IXMIParser;
import br.uff.ic.mda.xmiparser.uml.UMLAssociation;
import br.uff.ic.mda.xmiparser.uml.UMLAssociationClass;
import br.uff.ic.mda.xmiparser.uml.UMLAssociationEnd;
import br.uff.ic.mda.xmiparser.uml.UMLAttribute;
import br.uff.ic.mda.xmiparser.uml.UMLClass;
import br.uff.ic.mda.xmiparser.uml.UMLComment;
import br.uff.ic.mda.xmiparser.uml.UMLElement;
import br.uff.ic.mda.xmiparser.uml.UMLGeneralization;
import br.uff.ic.mda.xmiparser.uml.UMLOperation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class XMIParser  implements IXMIParser
{

	/**
	 * Keyed by the Generalization element's xmi.id; an entry is added in endElement only when the
	 * child and parent ids differ, and getGeneralizations reads it.
	 */
	private Map<String, UMLGeneralization> generalizationMap_ = new HashMap<String, UMLGeneralization>();

	/**
	 * Holds only named Stereotype elements, keyed by their own xmi.id; classes, operations,
	 * attributes and association classes keep just the referenced id, which is resolved here.
	 */
	private Map<String, UMLElement> stereoTypeMap_ = new HashMap<String, UMLElement>();

	/**
	 * The map itself is returned, so a caller's changes show in this parser.
	 */
	public Map<String, UMLElement> getStereoTypeMap()
	{
		return stereoTypeMap_;
	}

	// <id, xmiElement>
	/** Associação */
	private Map<String, UMLAssociation> associationMap_;

	/** Classe de associação */
	private Map<String, UMLAssociationClass> associationClassMap_;

	/** Comentário */
	private Map<String, UMLComment> commentMap_;

	/** Tipos de dados: primitivos, tipos criados e classes do modelo. */
	private Map<String, UMLElement> dataTypeMap_;

	/**
	 * Gets every Attribute element when it ends, whether it sits in a class or an association
	 * class.
	 */
	private Map<String, UMLAttribute> attributeMap_;

	/** Generalização */
	private String currentGeneralizationParentId_;

	/**
	 * Set from idRef_ when a Generalization.child element ends, the same way the parent id is set.
	 */
	private String currentGeneralizationChildId_;

	/**
	 * The xmi.id of the most recently opened Generalization element.
	 */
	private String currentGeneralization_;

	/**
	 * The xmi.idref of the last nameless Class reference; ending Generalization.parent or
	 * Generalization.child copies it, and association class participants use it.
	 */
	private String idRef_;

	/** map de classes do modelo <id,c> */
	private Map<String, UMLClass> umlClassesMap_ = new HashMap<String, UMLClass>();

	/**
	 * The maps exist and the built-in types are seeded before any parse, so attribute and
	 * parameter types that point at those ids resolve through getDataTypes.
	 */
	public XMIParser()
	{
		attributeMap_ = new HashMap<String, UMLAttribute>();
		commentMap_ = new HashMap<String, UMLComment>();
		dataTypeMap_ = new HashMap<String, UMLElement>();
		associationMap_ = new HashMap<String, UMLAssociation>();
		associationClassMap_ = new HashMap<String, UMLAssociationClass>();
		insertDataTypes();
	}

	/**
	 * Retorna o nome do modelo.
	 *
	 * @return String
	 */
	public String getModelName()
	{
		// umlModel_ is set only when a Model element starts, so this needs a parse that saw one;
		// before that the field is null.
		return umlModel_.getName();
	}


	/**
	 * Retorna as generalizações do modelo.
	 *
	 * @return List
	 */
	public List<List<UMLClass>> getGeneralizations()
	{
		// Each generalization becomes a two-element list with the child at index 0 and the parent
		// at index 1: child B of parent A gives [B, A]. An id with no class in umlClassesMap_
		// leaves null in its slot, and the list order follows HashMap iteration, not document
		// order.
		List<List<UMLClass>> returnedArray = new ArrayList<List<UMLClass>>();
		Set<Map.Entry<String, UMLGeneralization>> entrySet = generalizationMap_
				.entrySet();
		for (Map.Entry<String, UMLGeneralization> element : entrySet)
		{
			List<UMLClass> generalizationArray = new ArrayList<UMLClass>();

			UMLClass parent = umlClassesMap_
					.get(element.getValue().getParentID());
			UMLClass child = umlClassesMap_.get(element.getValue().getChildID());
			generalizationArray.add(0, child);
			generalizationArray.add(1, parent);
			returnedArray.add(generalizationArray);
		}
		return returnedArray;
	}

	/**
	 * searchStereotypeInClasses
	 *
	 * @param stereotypeName
	 *            String
	 * @return List
	 */
	public List<String> searchStereotypeInClasses(String stereotypeName)
	{
		// A class matches when the name of its resolved stereotype contains stereotypeName,
		// case-sensitively, so "Entity" matches a stereotype named "PersistentEntity". A class
		// whose ref id has no stored definition is skipped. Any exception is printed, and the
		// names gathered so far are returned.
		List<String> classArray = new ArrayList<String>();
		UMLElement stereotype;
		try
		{
			Set<Map.Entry<String, UMLClass>> classNameSet = umlClassesMap_
					.entrySet();
			for (Iterator<Map.Entry<String, UMLClass>> iterator = classNameSet
					.iterator(); iterator.hasNext(); )
			{
				Map.Entry<String, UMLClass> xmiClassEntry = iterator.next();
				if (xmiClassEntry.getValue().hasStereotype())
				{
					if (stereoTypeMap_
							.containsKey(xmiClassEntry.getValue()
									.getStereotypeRefId()))
					{
						stereotype = stereoTypeMap_.get(xmiClassEntry.getValue()
								.getStereotypeRefId());
						if (stereotype.getName().contains(stereotypeName))
						{
							classArray.add(xmiClassEntry.getValue().getName());
						}
					}
				}
			}

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return classArray;
	}

	public void parse(String xmiSourceModel)
			throws ContractException
	{
		// The path is opened as a local file, so xmiSourceModel must name a readable file rather
		// than a URL.
		File file_ = new File(xmiSourceModel);
		InputStream inputStream = null;

		try
		{
			/** Create a XML reader */
			XMLReader xmlReader = XMLReaderFactory.createXMLReader();
			/** Do not resolve external entities */
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			/** Set content handler to the created handler */
			xmlReader.setContentHandler(new XMIHandler());
			// The stream is opened only after the reader is configured, and the finally block
			// closes it on every path.
			inputStream = new FileInputStream(file_);
			/** Start parsing */
			xmlReader.parse(new InputSource(inputStream));
		} catch (SAXException ex)
		{
			// SAX, missing-file and I/O failures are all wrapped in ContractException, so callers
			// handle one checked type.
			throw new ContractException(ex);
		} catch (FileNotFoundException ex)
		{
			throw new ContractException(ex);
		} catch (IOException ex)
		{
			throw new ContractException(ex);
		} finally
		{
			try
			{
				// The stream is still null when reader creation or the file open failed before it
				// was assigned.
				if (inputStream != null)
				{
					inputStream.close();
				}
			} catch (IOException ex)
			{
				// An exception thrown here from finally replaces any exception already propagating
				// from the try block.
				throw new ContractException(ex);
			}
		}

	}

	/**
	 * Unlike searchStereotypeInClasses, the name must match exactly; an id not in stereoTypeMap_
	 * gives false.
	 */
	public boolean checkStereoTypeID(String stereoTypeId, String stereoTypeName)
	{
		if (stereoTypeMap_.containsKey(stereoTypeId))
		{
			if (stereoTypeMap_.get(stereoTypeId).getName()
					.equals(stereoTypeName))
			{
				return true;
			} else
			{
				return false;
			}
		} else
		{
			return false;
		}

	}

	/**
	 * Filled as each Class element ends, keyed by the class's xmi.id; the live map is returned.
	 */
	public Map<String, UMLClass> getClasses()
	{
		return umlClassesMap_;
	}

	public Map<String, UMLAssociationClass> getAssociationClassMap()
	{
		return associationClassMap_;
	}

	/**
	 * Builds a new list on each call, in HashMap iteration order rather than document order.
	 */
	public List<UMLAssociationClass> getAssociationClassArray()
	{
		ArrayList<UMLAssociationClass> result = new ArrayList<UMLAssociationClass>();
		Set<Map.Entry<String, UMLAssociationClass>> associationSet = getAssociationClassMap()
				.entrySet();

		for (Map.Entry<String, UMLAssociationClass> associationEntry : associationSet)
		{
			result.add(associationEntry.getValue());
		}

		return result;
	}

	public Map<String, UMLComment> getComments()
	{
		return commentMap_;
	}

	public Map<String, UMLAttribute> getAttributes()
	{
		return attributeMap_;
	}

	public Map<String, UMLAssociation> getAssociationMap()
	{
		return associationMap_;
	}

	public Map<String, UMLElement> getDataTypes()
	{
		return dataTypeMap_;
	}

	/**
	 * Registers fixed ids for common types, so attributes and parameters that reference them by
	 * these ids resolve even though the file never declares them; "void" is keyed by its own name
	 * for operation return types.
	 */
	private void insertDataTypes()
	{
		UMLElement dataType = null;

		dataType = new UMLElement("Integer");
		dataType.setId("-84-17--56-5-43645a83:11466542d86:-8000:000000000000087C");
		dataTypeMap_.put(dataType.getId(), dataType);

		dataType = new UMLElement("UnlimitedInteger");
		dataType.setId("-84-17--56-5-43645a83:11466542d86:-8000:000000000000087D");
		dataTypeMap_.put(dataType.getId(), dataType);

		dataType = new UMLElement("String");
		dataType.setId("-84-17--56-5-43645a83:11466542d86:-8000:000000000000087E");
		dataTypeMap_.put(dataType.getId(), dataType);

		dataType = new UMLElement("Boolean");
		dataType.setId("-84-17--56-5-43645a83:11466542d86:-8000:0000000000000880");
		dataTypeMap_.put(dataType.getId(), dataType);

		dataType = new UMLElement("List");
		dataType.setId(".:000000000000085E");
		dataTypeMap_.put(dataType.getId(), dataType);

		dataType = new UMLElement("Vector");
		dataType.setId(".:000000000000085B");
		dataTypeMap_.put(dataType.getId(), dataType);

		dataType = new UMLElement("Collection");
		dataType.setId(".:000000000000085C");
		dataTypeMap_.put(dataType.getId(), dataType);

		dataType = new UMLElement("Iterator");
		dataType.setId(".:000000000000085D");
		dataTypeMap_.put(dataType.getId(), dataType);

		dataType = new UMLElement("Date");
		dataType.setId(".:000000000000085F");
		dataTypeMap_.put(dataType.getId(), dataType);

		dataType = new UMLElement("Time");
		dataType.setId(".:0000000000000860");
		dataTypeMap_.put(dataType.getId(), dataType);

		dataType = new UMLElement("Set");
		dataType.setId(".:0000000000000861");
		dataTypeMap_.put(dataType.getId(), dataType);

		dataType = new UMLElement("SortedSet");
		dataType.setId(".:0000000000000862");
		dataTypeMap_.put(dataType.getId(), dataType);

		/** tipo de retorno dos métodos */
		dataType = new UMLElement("void");
		dataType.setId("void");
		dataTypeMap_.put(dataType.getId(), dataType);
	}

	/**
	 * Set from the Model element in startElement.
	 */
	private UMLElement umlModel_;

	/**
	 * Recreated by each new XMIHandler, so it only holds the association classes of the latest
	 * parse, in document order.
	 */
	private List<UMLAssociationClass> associationClasses_;

	/**
	 * Keeps per-parse state: flags say which enclosing element is open, and the temp fields hold
	 * the object being built until its end tag stores it. Several branches of startElement can
	 * fire for one element, because each is a separate if.
	 */
	private class XMIHandler
			extends DefaultHandler
	{

		/**
		 * True from a named Class start until a Class end that occurs outside any operation or
		 * structural feature type.
		 */
		private boolean inClass_ = false;

		/**
		 * True only between the start of a named AssociationClass and its matching end.
		 */
		private boolean inAssociationClass_;

		/**
		 * True inside AssociationEnd.participant, where a nameless Class gives the end's
		 * participant id.
		 */
		private boolean inAssociationParticipant_;

		private boolean inAssociation_;

		private boolean inAssociationEnd_;

		/**
		 * Still holds the last named class after its element ends; later nameless Class ends put
		 * it into umlClassesMap_ again under its own id.
		 */
		private UMLClass currentClass_;

		private UMLElement associationElement_;

		/**
		 * Built at a Parameter start and added to tempOperation_ at the Parameter end.
		 */
		private UMLElement tempParameter_;

		private UMLAttribute umlAttribute_;

		private UMLAssociationClass tempAssociationClass_;

		/**
		 * True inside a ModelElement.stereotype wrapper, which marks a Stereotype as a reference
		 * rather than a definition.
		 */
		private boolean inModelElementStereotype_;

		private boolean inAttribute_;

		/**
		 * The comment idref inside an association class's ModelElement.comment; it is an empty
		 * string when none was seen and is reset after each association class.
		 */
		private String tempCommentId_;

		private boolean inParameterType_;

		private boolean inComment_;

		private UMLComment umlComment_;

		/**
		 * True inside Comment.annotatedElement, where an AssociationClass reference names the
		 * element a comment belongs to.
		 */
		private boolean associateComment_;

		private boolean inModelElementComment_;

		private String tempOperationId_;

		private boolean inOperation_ = false;

		/**
		 * The id of the open Parameter, so Parameter.type references can be linked to it; it is an
		 * empty string outside a parameter.
		 */
		private String tempParameterId_;

		/**
		 * True inside StructuralFeature.type, where a type element is a reference that gives the
		 * current attribute its type.
		 */
		private boolean inStructuralFeatureType_;

		private UMLOperation tempOperation_;

		private UMLAssociation umlAssociation_;

		private UMLAssociationEnd tempAssociationEnd_;

		/**
		 * Resets the outer associationClasses_ list, so each parse starts that list empty.
		 */
		public XMIHandler()
		{
			super();
			inAssociationClass_ = false;
			inAssociationParticipant_ = false;
			inParameterType_ = false;
			inAttribute_ = false;
			inComment_ = false;
			inModelElementComment_ = false;
			inStructuralFeatureType_ = false;
			inAssociation_ = false;
			inAssociationEnd_ = false;
			associationClasses_ = new ArrayList<UMLAssociationClass>();
			tempCommentId_ = "";
			tempParameterId_ = "";
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes)
				throws SAXException
		{

			// Attributes.getValue returns null for an absent attribute, and
			// Boolean.parseBoolean(null) is false, so missing flags read as false.
			String id = attributes
					.getValue("xmi.id");

			String name = attributes.getValue("name");
			String visibility = attributes.getValue("visibility");
			boolean isSpecification = Boolean.parseBoolean(attributes
					.getValue("isSpecification"));
			boolean isRoot = Boolean.parseBoolean(attributes
					.getValue("isRoot"));
			boolean isActive = Boolean.parseBoolean(attributes
					.getValue("isActive"));
			boolean isAbstract = Boolean.parseBoolean(attributes
					.getValue("isAbstract"));

			/** Elementos do modelo */
			UMLElement umlElement = new UMLElement(name);
			// A generic element is built for every start tag; only the branches below that need it
			// store it.
			umlElement.setVisibility(visibility);
			umlElement.setBody(attributes.getValue("body"));
			umlElement.setKind(attributes.getValue("kind"));
			umlElement.setSpecification(isSpecification);
			umlElement.setRoot(isRoot);
			umlElement.setActive(isActive);
			umlElement.setAbstract(isAbstract);
			umlElement.setId(id);
			umlElement.setAggregation(attributes.getValue("aggregation"));

			// Where a Stereotype element is stored depends on the open scope: an association class
			// or attribute takes it only inside a ModelElement.stereotype wrapper, while an
			// operation takes it with no wrapper needed.
			if (localName.equals(stereotype_))
			{
				if (inModelElementStereotype_ && inAssociationClass_)
				{
					/** guarda o id de referência do estereotipo */
					tempAssociationClass_.setStereotypeRefId(attributes
							.getValue("xmi.idref"));
				}

				if (inClass_ && inOperation_)
				{
					/** guarda o id de referência do estereotipo */
					tempOperation_.setStereotypeRefId(attributes
							.getValue("xmi.idref"));
				}

				if (inModelElementStereotype_ && inAttribute_)
				{
					/** Guarda o id de referencia do estereotipo */
					umlAttribute_.setStereotypeRefId(attributes
							.getValue("xmi.idref"));
				}

				// A stereotype inside a class but outside its operations and attributes belongs to
				// the class. Every other `Stereotype` element goes to `storeStereotypeId` as a
				// definition.
				if (inClass_
						&& inOperation_ == false && inAttribute_ == false)
				{
					/** Guarda o id de referencia do estereotipo */
					currentClass_.setStereotypeRefId(attributes
							.getValue("xmi.idref"));
				} else
				{
					// storeStereotypeId keeps only named elements, so nameless stereotype
					// references that reach this branch are not stored.
					storeStereotypeId(attributes, umlElement);
				}
			}

			// Only the "composite" aggregation is copied, matched ignoring case; any other value
			// leaves the end's aggregation unset.
			if (localName.equals(associationEnd_))
			{
				inAssociationEnd_ = true;
				tempAssociationEnd_ = new UMLAssociationEnd(attributes
						.getValue("name"));
				tempAssociationEnd_
						.setId(attributes.getValue("xmi.id"));
				if ("composite".equalsIgnoreCase(attributes
						.getValue("aggregation")))
					tempAssociationEnd_.setAggregation("composite");
			}

			// The association keeps the generic element's id, which later keys it in
			// associationMap_.
			if (localName.equals(association_))
			{
				inAssociation_ = true;
				umlAssociation_ = new UMLAssociation(umlElement);
			}

			// An attribute inside an association class is recorded there only by id; the object
			// itself reaches attributeMap_ when the element ends.
			if (localName.equals(featureAttribute_))
			{
				/** Cria o atributo da classe */
				inAttribute_ = true;
				umlAttribute_ = new UMLAttribute(umlElement);

				if (inClass_)
				{
					currentClass_.addAttribute(umlAttribute_);
				}

				if (inAssociationClass_)
				{
					tempAssociationClass_.addAttribute(umlAttribute_.getId());
				}

			}

			// Each Comment gets a fresh UMLComment; inside an association class's
			// ModelElement.comment, only its idref is kept for the association class.
			if (localName.equals(comment_))
			{
				inComment_ = true;
				umlComment_ = new UMLComment(umlElement);
				if (inAssociationClass_ && inModelElementComment_)
				{
					tempCommentId_ = attributes.getValue("xmi.idref");
				}
			}

			// Inside StructuralFeature.type these elements are references: the attribute type is
			// the href fragment after '#', so "types.xmi#T1" gives "T1", or else xmi.idref.
			// Anywhere else the element is a declaration stored under its own id.
			if (localName.equals(dataType_)
					|| localName.equals(enumeration_)
					|| localName.equals(interface_))
			{

				if (inStructuralFeatureType_)
				{

					String attributeTypeRef = processHRefDataType(attributes
							.getValue("href"));
					if (attributeTypeRef == null)
					{
						attributeTypeRef = attributes.getValue("xmi.idref");
					}
					umlAttribute_.setType(attributeTypeRef);
				} else
				{
					dataTypeMap_.put(umlElement.getId(), umlElement);
				}

				// A parameter type prefers xmi.idref and uses the href fragment only when no href
				// is present in the other branch.
				if (inParameterType_)
				{
					if (attributes.getValue("href") == null)
					{
						/** Tipo do parâmetro */
						tempOperation_.addParameterType(tempParameterId_,
								attributes.getValue("xmi.idref"));
					} else
					{
						tempOperation_.addParameterType(tempParameterId_,
								processHRefDataType(attributes.getValue("href")));
					}
				}
			}

			if (localName.equals(structuralFeatureType_))
			{
				inStructuralFeatureType_ = true;
			}

			if (localName.equals(comment_annotatedElement_))
			{
				associateComment_ = true;
			}

			if (localName.equals(parameter_type_))
			{
				inParameterType_ = true;
			}

			if (localName.equals(stereotype_comp_))
			{
				inModelElementStereotype_ = true;
			}

			if (localName.equals(associationEnd_participant_))
			{
				inAssociationParticipant_ = true;
			}

			// Multiplicity is read only inside an AssociationEnd; Integer.parseInt throws
			// NumberFormatException when lower or upper is missing or not numeric.
			if (localName.equals(multiplicityRange_) && inAssociationEnd_)
			{
				/** Adiciona os valores das multiplicidades de cada associationEnd */
				tempAssociationEnd_.setLower(Integer.parseInt(attributes
						.getValue("lower")));
				tempAssociationEnd_.setUpper(Integer.parseInt(attributes
						.getValue("upper")));
			}

			if (localName.equals(modelElement_comment_))
			{
				inModelElementComment_ = true;
			}

			// Only a named AssociationClass opens one; a nameless one is a reference, which inside
			// a comment's annotatedElement names the element the comment annotates.
			if (localName.equals(associationClass_))
			{

				/** Classe de associação com nome */
				if (umlElement.getName() != null)
				{
					inAssociationClass_ = true;
					tempAssociationClass_ = new UMLAssociationClass(umlElement
							.getName());
					tempAssociationClass_.setId(umlElement.getId());
				}

				if (inComment_ && associateComment_)
				{
					umlComment_.setReferenceId(attributes.getValue("xmi.idref"));
				}
			}


			// The id is kept until the Generalization ends, when the parent and child ids
			// collected inside it are paired with it.
			if (localName.equals(generalization_))
			{
				currentGeneralization_ = id;
			}

			// tempOperation_ collects parameters and types until the Operation ends, when it is
			// attached to the open class.
			if (localName.equals(operation_))
			{
				inOperation_ = true;
				tempOperation_ = new UMLOperation(umlElement);
				tempOperationId_ = umlElement.getId();
			}

			// The parameter's own id is what Parameter.type references are linked to in the
			// operation.
			if (localName.equals(parameter_))
			{
				tempParameterId_ = umlElement.getId();
				tempParameter_ = new UMLElement(umlElement.getName());
				tempParameter_.setId(umlElement.getId());
				tempParameter_.setKind(attributes.getValue("kind"));
			}

			if (localName.equals(xmiModel_))
			{
				// guarda informaçôes do modelo
				umlModel_ = umlElement;
			}

			// A named Class is a definition that opens class scope; a nameless one is a reference
			// through xmi.idref or href, used as an attribute, parameter, participant or
			// generalization type.
			if (localName.equals("Class"))
			{
				String className = attributes.getValue("name");
				/** For umlClass */
				if (className != null)
				{
					inClass_ = true;
					currentClass_ = new UMLClass(className);
					currentClass_.setVisibility(visibility);
					currentClass_.setSpecification(isSpecification);
					currentClass_.setRoot(isRoot);
					currentClass_.setActive(isActive);
					currentClass_.setAbstract(isAbstract);
					currentClass_.setId(id);
				} else
				{
					// Kept in a field so that the later end of Generalization.parent or
					// Generalization.child can read it.
					idRef_ = attributes.getValue("xmi.idref");

					// With no xmi.idref, the class is taken from an href or stored as an inline
					// type declaration, the same way as the DataType branch.
					if (idRef_ == null)
					{
						// classe que está definida como tipo de dado

						if (inStructuralFeatureType_)
						{
							String attributeTypeRef = processHRefDataType(attributes
									.getValue("href"));
							if (attributeTypeRef == null)
							{
								attributeTypeRef = attributes.getValue("xmi.idref");
							}
							umlAttribute_.setType(attributeTypeRef);
						} else
						{
							dataTypeMap_.put(umlElement.getId(), umlElement);
						}

						if (inParameterType_)
						{
							if (attributes.getValue("href") == null)
							{
								/** Tipo do parâmetro */
								tempOperation_.addParameterType(tempParameterId_,
										attributes.getValue("xmi.idref"));
							} else
							{
								tempOperation_.addParameterType(tempParameterId_,
										processHRefDataType(attributes.getValue("href")));
							}
						}
					}

					// An xmi.idref reference inside an attribute's type gives that attribute's
					// type.
					if (inStructuralFeatureType_ && inAttribute_)
					{
						umlAttribute_.setType(idRef_);
					}

				}

				// The end's participant is the class referenced inside AssociationEnd.participant.
				if (inAssociationEnd_ && inAssociationParticipant_)
					tempAssociationEnd_.setParticipantClassId(attributes
							.getValue("xmi.idref"));

				/** Participante da associação */
				if (inAssociationClass_ && inAssociationParticipant_)
					tempAssociationClass_.addAssociatonParticipant(idRef_);

				// A reference by href was typed above, so only one by `xmi.idref` is typed here.
				if (inParameterType_ && attributes.getValue("xmi.idref") != null)
				{
					/** Tipo do parâmetro */
					tempOperation_.addParameterType(tempParameterId_, attributes
							.getValue("xmi.idref"));
				}

			}
		}

		/**
		 * The merge runs once, after every class has been stored; a class id equal to a data type
		 * id overwrites that data type entry.
		 */
		@Override
		public void endDocument()
		{
			/** Combina a lista de classes se com a lista de tipos de dados */
			mergeClassesAndDataTypes();
		}


		/**
		 * Closes the scopes opened in startElement and moves finished objects into the outer maps.
		 */
		public void endElement(String uri, String localName, String qName)
				throws SAXException
		{

			if (localName.equals("Class"))
			{
				// A `Class` that ends inside an operation, such as a parameter type reference, or
				// inside an attribute's type leaves the enclosing class scope open.
				if (inOperation_ == false && inStructuralFeatureType_ == false)
				{
					inClass_ = false;
				}

				// A nameless reference `Class` also ends here. It puts `currentClass_` under that
				// class's own id again, so the entry is only overwritten, and before any class
				// it puts nothing.
				if (currentClass_ != null)
				{
					umlClassesMap_.put(currentClass_.getId(), currentClass_);
				}
			}

			// Leaving the wrapper makes later Stereotype elements in an attribute or association
			// class count as definitions again.
			if (localName.equals(stereotype_comp_))
			{
				inModelElementStereotype_ = false;
			}

			if (localName.equals(parameter_type_))
			{
				inParameterType_ = false;
			}

			// The parameter is attached before the operation ends; resetting the id keeps later
			// type references from being linked to it.
			if (localName.equals(parameter_))
			{
				tempParameterId_ = "";
				tempOperation_.addParameter(tempParameter_);
			}

			if (localName.equals(modelElement_comment_))
			{
				inModelElementComment_ = false;
			}

			if (localName.equals(structuralFeatureType_))
			{
				inStructuralFeatureType_ = false;
			}

			/** Se fecha o operation */
			if (localName.equals(operation_))
			{
				// The operation is attached to the class or association class open at that moment.
				if (inClass_)
				{
					currentClass_.addOperation(tempOperation_);
				} else if (inAssociationClass_)
				{
					tempAssociationClass_.addOperation(tempOperation_);
				}
				// Cleared after attaching, so the next Class end can close the class scope again.
				inOperation_ = false;
			}

			if (localName.equals(comment_annotatedElement_))
			{
				associateComment_ = false;
			}

			if (localName.equals(comment_))
			{
				// Comments without a body attribute are dropped and never reach commentMap_.
				if (umlComment_.getBody() != null)
				{
					commentMap_.put(umlComment_.getId(), umlComment_);
				}
				inComment_ = false;
			}

			// The attribute scope closes here, so a later Stereotype no longer goes to this
			// attribute.
			if (localName.equals(featureAttribute_))
			{

				inAttribute_ = false;

				attributeMap_.put(umlAttribute_.getId(), umlAttribute_);
			}

			if (localName.equals(associationEnd_participant_))
			{
				inAssociationParticipant_ = false;
			}

			// Keyed by the Association element's xmi.id; its ends were added as each
			// AssociationEnd closed.
			if (localName.equals(association_))
			{
				associationMap_.put(umlAssociation_.getId(), umlAssociation_);
				inAssociation_ = false;
			}

			// An end inside an association class is added there as well as to any open
			// association.
			if (localName.equals(associationEnd_))
			{
				if (inAssociation_)
				{
					umlAssociation_.addAssociationEnd(tempAssociationEnd_);
				}

				if (inAssociationClass_)
				{
					tempAssociationClass_.addAssociationEnd(tempAssociationEnd_);
				}

				inAssociationEnd_ = false;
			}

			// Only the end of a definition, which opened the association class, closes it; a
			// nameless reference does not.
			if (localName.equals(associationClass_) && inAssociationClass_)
			{
				tempAssociationClass_
						.setCommentIdRef(tempCommentId_);
				associationClasses_.add(tempAssociationClass_);
				associationClassMap_.put(tempAssociationClass_.getId(),
						tempAssociationClass_);
				// Reset so the next association class does not inherit this comment reference.
				tempCommentId_ = "";
				inAssociationClass_ = false;
			}

			/** Generalização entre classes distintas */
			if (localName.equals(generalization_))
			{
				// The parent and child ids come from the Generalization.parent and
				// Generalization.child ends, which occur inside the Generalization before its own
				// end; equal ids mean a class generalizing itself, which is skipped.
				if (currentGeneralization_ != null
						&& !currentGeneralizationChildId_
						.equals(currentGeneralizationParentId_))
				{
					UMLGeneralization generalization = new UMLGeneralization(
							currentGeneralization_,
							currentGeneralizationParentId_,
							currentGeneralizationChildId_);
					generalizationMap_.put(generalization.getId(), generalization);
				}
			}

			// idRef_ here is the nameless Class reference just seen inside the parent wrapper.
			if (localName.equals(generalization_parent_))
			{
				currentGeneralizationParentId_ = idRef_;
			}

			if (localName.equals(generalization_child_))
			{
				currentGeneralizationChildId_ = idRef_;
			}
		}

		/** Processamento do tipo de dado primitivo */
		private String processHRefDataType(String hrefAttributType)
		{

			// Returning null lets callers fall back to xmi.idref.
			if (hrefAttributType == null)
			{
				return null;
			}

			// Keeps only the text between the first and second '#'.
			return hrefAttributType.split("#")[1];
		}

		/** Armazena o estereotipo da classe */
		private void storeStereotypeId(Attributes attributes,
				UMLElement element)
		{

			// Nameless stereotype elements are skipped, so only definitions that carry a name
			// reach stereoTypeMap_.
			if (element.getName() != null)
			{
				/** Estereotipo de classe */
				stereoTypeMap_.put(element.getId(), element);
			}

		}

		private void mergeClassesAndDataTypes()
		{
			// Classes are keyed by their xmi.id, like the data types, so type references by class
			// id resolve through getDataTypes.
			dataTypeMap_.putAll(getClasses());
		}

	}

	/** State tag's */
	private final String dataType_ = "DataType";

	/**
	 * These names are compared with the SAX localName, so an element's namespace prefix does not
	 * affect the match.
	 */
	private final String enumeration_ = "Enumeration";

	private final String interface_ = "Interface";

	private final String stereotype_ = "Stereotype";

	private final String parameter_type_ = "Parameter.type";

	private final String modelElement_comment_ = "ModelElement.comment";

	private final String structuralFeatureType_ = "StructuralFeature.type";

	private final String parameter_ = "Parameter";

	private final String operation_ = "Operation";

	private final String comment_annotatedElement_ = "Comment.annotatedElement";

	private final String comment_ = "Comment";

	private final String associationEnd_participant_ = "AssociationEnd.participant";

	private final String multiplicityRange_ = "MultiplicityRange";

	private final String xmiModel_ = "Model";

	private final String featureAttribute_ = "Attribute";

	private final String association_ = "Association";

	private final String associationEnd_ = "AssociationEnd";

	private final String associationClass_ = "AssociationClass";

	private final String generalization_ = "Generalization";

	private final String generalization_parent_ = "Generalization.parent";

	private final String generalization_child_ = "Generalization.child";

	/**
	 * The wrapper element, distinct from stereotype_, which is the Stereotype element itself.
	 */
	private final String stereotype_comp_ = "ModelElement.stereotype";


}
