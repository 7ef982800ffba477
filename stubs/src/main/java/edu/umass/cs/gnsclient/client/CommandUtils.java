// Stand-in for the GNS client library's CommandUtils: builds a command as JSON.
package edu.umass.cs.gnsclient.client;

import edu.umass.cs.gnscommon.CommandType;
import edu.umass.cs.gnscommon.GNSProtocol;

import java.security.SecureRandom;

import org.json.JSONObject;

public class CommandUtils {

    /** Key of the command's type in the JSON form. */
    public static final String COMMAND = "command";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The command's type and each key with its value as text; keysAndValues alternate key and value.
     */
    public static JSONObject createCommand(CommandType commandType, Object... keysAndValues) {
        JSONObject command = new JSONObject();
        command.put(COMMAND, commandType.name());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            command.put(keysAndValues[i].toString(), keysAndValues[i + 1].toString());
        }
        return command;
    }

    /**
     * The command with a random nonce, and the time in milliseconds when includeTimestamp is set.
     */
    public static JSONObject createCommandWithTimestampAndNonce(CommandType commandType, boolean includeTimestamp,
            Object... keysAndValues) {
        JSONObject command = createCommand(commandType, keysAndValues);
        if (includeTimestamp) {
            command.put("timestamp", String.valueOf(System.currentTimeMillis()));
        }
        command.put(GNSProtocol.NONCE.toString(), String.valueOf(RANDOM.nextLong() & Long.MAX_VALUE));
        return command;
    }
}
