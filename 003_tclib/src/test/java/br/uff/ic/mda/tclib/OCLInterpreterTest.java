/*
 * Checks that OCLInterpreter refuses each open or close called out of order, with the exact
 * message constant, and accepts the legal sequence: open class, close class, open object, close
 * object.
 */
package br.uff.ic.mda.tclib;

import org.junit.Test;

import static org.junit.Assert.*;

public class OCLInterpreterTest
{

    private interface Call
    {
        void run() throws ContractException;
    }

    /**
     * Passes only if the call throws ContractException with exactly this message; a normal return
     * fails the test.
     */
    private static void refused( Call call, String message )
    {
        try
        {
            call.run();
            fail( "accepted: " + message );
        }
        catch ( ContractException ex )
        {
            assertEquals( message, ex.getMessage() );
        }
    }

    @Test
    public void refusesCallsOutOfOrder() throws ContractException
    {
        // The instance is shared, so the first refusals assume no earlier caller in this JVM has
        // left a diagram open or a class diagram closed.
        OCLInterpreter ocl = OCLInterpreter.instance();
        refused( ocl::closeClassDiagram, ContractException.MSG_INTERPRETERCLOSECLASSDIAGRAM );
        refused( ocl::createObjectDiagram, ContractException.MSG_INTERPRETERCREATEOBJECTDIAGRAM );
        refused( ocl::closeObjectDiagram, ContractException.MSG_INTERPRETERCLOSEOBJECTDIAGRAM );

        ocl.createClassDiagram();
        refused( ocl::createClassDiagram, ContractException.MSG_INTERPRETERCREATECLASSDIAGRAM );
        refused( ocl::createObjectDiagram, ContractException.MSG_INTERPRETERCREATEOBJECTDIAGRAM );
        ocl.closeClassDiagram();

        ocl.createObjectDiagram();
        refused( ocl::createObjectDiagram, ContractException.MSG_INTERPRETERCREATEOBJECTDIAGRAM );
        ocl.closeObjectDiagram();
        refused( ocl::closeObjectDiagram, ContractException.MSG_INTERPRETERCLOSEOBJECTDIAGRAM );
    }
}
