/*
 * A single shared state machine for diagram editing. A class diagram must be opened and then
 * closed before an object diagram may be opened, and any open or close made out of that order
 * throws a ContractException and leaves the flags unchanged. The methods are synchronized, so the
 * checks and flag updates of one call are never interleaved with another's.
 */
package br.uff.ic.mda.tclib;

/**
 * Shared interpreter that keeps which diagram is open and refuses calls made out of order.
 */
public final class OCLInterpreter
{

    /**
     * Eagerly created singleton whose flags live for the whole JVM, so state left by one caller is
     * seen by the next.
     */
    private static final OCLInterpreter INSTANCE = new OCLInterpreter();

    private boolean classDiagramOpen = false;
    /**
     * Set by the first close and never reset; after one class diagram has been closed, object
     * diagrams may be opened again and again.
     */
    private boolean classDiagramClosed = false;
    private boolean objectDiagramOpen = false;


    private OCLInterpreter()
    {

    }


    public static OCLInterpreter instance()
    {

        return INSTANCE;
    }


    public synchronized void createClassDiagram() throws ContractException
    {

        if ( classDiagramOpen )
        {

            throw new ContractException( ContractException.MSG_INTERPRETERCREATECLASSDIAGRAM );
        }
        classDiagramOpen = true;
    }


    public synchronized void closeClassDiagram() throws ContractException
    {

        if ( !classDiagramOpen )
        {

            throw new ContractException( ContractException.MSG_INTERPRETERCLOSECLASSDIAGRAM );
        }
        // From here createClassDiagram may run again, and object diagrams stay refused while that
        // new class diagram is open.
        classDiagramOpen = false;
        classDiagramClosed = true;
    }


    public synchronized void createObjectDiagram() throws ContractException
    {

        // The object diagram needs a closed class diagram and no object diagram already open.
        if ( classDiagramOpen || !classDiagramClosed || objectDiagramOpen )
        {

            throw new ContractException( ContractException.MSG_INTERPRETERCREATEOBJECTDIAGRAM );
        }
        objectDiagramOpen = true;
    }


    public synchronized void closeObjectDiagram() throws ContractException
    {

        if ( !objectDiagramOpen )
        {

            throw new ContractException( ContractException.MSG_INTERPRETERCLOSEOBJECTDIAGRAM );
        }
        // classDiagramClosed stays true, so another object diagram may be opened right away.
        objectDiagramOpen = false;
    }
}
