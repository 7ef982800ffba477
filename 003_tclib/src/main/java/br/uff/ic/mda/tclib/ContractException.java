/*
 * A checked exception that the library throws for failures in parsing, validation, transformation
 * and the OCL interpreter's diagram operations. The string constants are fixed messages that
 * callers pass to the constructors. For example, Domain.parse wraps any parsing failure with
 * MSG_PARSEREXCEPTION and its cause. It throws MSG_PARSEREXCEPTIONFILE when it has no parser or no
 * source to read.
 */
package br.uff.ic.mda.tclib;

public class ContractException extends Exception
{

	public static final String MSG_PARSEREXCEPTION = "Parse Exception";
	/**
	 * Built from the general parse message, so its full text is "Parse Exception: File not found".
	 */
	public static final String MSG_PARSEREXCEPTIONFILE = MSG_PARSEREXCEPTION + ": File not found";
	public static final String MSG_VALIDATIONEXCEPTION = "Validation Exception";
	public static final String MSG_TRANSFORMATIONEXCEPTION = "Transformation Exception";

	public static final String MSG_INTERPRETERCREATECLASSDIAGRAM = "Can't create the class diagram";
	public static final String MSG_INTERPRETERCLOSECLASSDIAGRAM = "Can't close the class diagram";
	public static final String MSG_INTERPRETERCREATEOBJECTDIAGRAM = "Can't create the object diagram";
	public static final String MSG_INTERPRETERCLOSEOBJECTDIAGRAM = "Can't close the object diagram";

	public static final String MSG_OBJECTDIAGRAMINSERTOBJECT = "Can't insert an object";
	public static final String MSG_OBJECTDIAGRAMINSERTVALUE = "Can't insert a value in an object";
	public static final String MSG_OBJECTDIAGRAMINSERTLINK = "Can't insert a link between objects";
	public static final String MSG_CLASSDIAGRAMINSERTOPERATION = "Can't insert an OCL operation";
	public static final String MSG_CLASSDIAGRAMINSERTCLASS = "Can't insert a class";
	public static final String MSG_CLASSDIAGRAMINSERTGENERALIZATION = "Can't insert a generalization";
	public static final String MSG_CLASSDIAGRAMINSERTASSOCIATION = "Can't insert an association";
	public static final String MSG_CLASSDIAGRAMINSERTATTRIBUTE = "Can't insert an attribute in a class";
	public static final String MSG_QUERYEXCEPTION = "Can't execute the query";
	public static final String MSG_OBJECTDIAGRAMDELETELINK = "Can't delete a link";
	public static final String MSG_OBJECTDIAGRAMGETVALUE = "Can't get object's attribute value";
	public static final String MSG_OBJECTDIAGRAMGETOBJECTSFROMCLASS = "Can't get all objects' name from a class";




    public ContractException()
	{
        super();

    }

    public ContractException(String message)
	{
        super(message);
		
    }

    /**
     * Keeps the original failure as the cause, so the underlying exception stays visible when a
     * lower-level error is rewrapped.
     */
    public ContractException(String message, Throwable cause)
	{
        super(message, cause);

    }

    public ContractException(Throwable cause)
	{
        super(cause);

    }

}
