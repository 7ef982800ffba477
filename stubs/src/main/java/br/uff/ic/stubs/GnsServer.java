// Stand-in for a GNS server: answers the commands WalkingWorker sends, over HTTP on this machine,
// and keeps its records in memory, so a restart clears it.
package br.uff.ic.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import edu.umass.cs.gnsclient.client.CommandUtils;
import edu.umass.cs.gnsclient.client.CryptoUtils;
import edu.umass.cs.gnscommon.CommandType;
import edu.umass.cs.gnscommon.GNSProtocol;
import edu.umass.cs.gnscommon.utils.CanonicalJSON;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class GnsServer {

    private static final String OK = "+OK+";
    private static final String NO = "+NO+";

    /** guid of each registered name. */
    private final Map<String, String> guids = new ConcurrentHashMap<String, String>();
    private final Map<String, PublicKey> keys = new ConcurrentHashMap<String, PublicKey>();
    /** Fields of each guid's record. */
    public final Map<String, JSONObject> records = new ConcurrentHashMap<String, JSONObject>();

    private final HttpServer server;

    public GnsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/GNS/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String answer;
        try {
            answer = answer(path.substring("/GNS/".length()), query == null ? "" : query);
        } catch (RuntimeException e) {
            answer = NO + " " + e.getMessage();
        }
        System.out.println(path + " -> " + answer);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Takes one command with its query string and gives the answer's text. */
    String answer(String command, String query) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : query.split("&")) {
            int sep = pair.indexOf('=');
            if (sep > 0) {
                params.put(URLDecoder.decode(pair.substring(0, sep), "UTF-8"),
                        URLDecoder.decode(pair.substring(sep + 1), "UTF-8"));
            }
        }
        // A command name outside the three in this stub's CommandType makes valueOf throw. The
        // handler then answers "+NO+" with the exception message, whereas a real GNS server also
        // serves commands such as reads.
        CommandType type = CommandType.valueOf(command);
        if (type == CommandType.RegisterAccount) {
            return register(params);
        }
        String guid = params.get(GNSProtocol.GUID.toString());
        if (guid == null || !keys.containsKey(guid)) {
            return NO + " unknown guid";
        }
        if (!signed(type, params, keys.get(guid))) {
            return NO + " bad signature";
        }
        String field = params.get(GNSProtocol.FIELD.toString());
        String value = params.get(GNSProtocol.VALUE.toString());
        if (field == null || value == null) {
            return NO + " missing field or value";
        }
        records.get(guid).put(field, type == CommandType.ReplaceOrCreateList ? new JSONArray(value) : value);
        return OK;
    }

    private synchronized String register(Map<String, String> params) {
        String name = params.get(GNSProtocol.NAME.toString());
        String encodedKey = params.get(GNSProtocol.PUBLIC_KEY.toString());
        if (name == null || encodedKey == null) {
            return NO + " missing name or public key";
        }
        PublicKey key;
        String guid;
        try {
            byte[] keyBytes = Base64.getDecoder().decode(encodedKey);
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            guid = hex(MessageDigest.getInstance("SHA-1").digest(keyBytes));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return NO + " bad public key";
        }
        if (!signed(CommandType.RegisterAccount, params, key)) {
            return NO + " bad signature";
        }
        if (guids.containsKey(name) || keys.containsKey(guid)) {
            return NO + " duplicate name";
        }
        guids.put(name, guid);
        keys.put(guid, key);
        records.put(guid, new JSONObject());
        return guid;
    }

    /** Checks the signature over the canonical JSON of the command the parameters make. */
    private static boolean signed(CommandType type, Map<String, String> params, PublicKey key) {
        String encodedSignature = params.get(GNSProtocol.SIGNATURE.toString());
        if (encodedSignature == null) {
            return false;
        }
        List<Object> keysAndValues = new ArrayList<Object>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (!param.getKey().equals(GNSProtocol.SIGNATURE.toString())) {
                keysAndValues.add(param.getKey());
                keysAndValues.add(param.getValue());
            }
        }
        String message = CanonicalJSON.getCanonicalForm(CommandUtils.createCommand(type, keysAndValues.toArray()));
        try {
            Signature signature = Signature.getInstance(CryptoUtils.SIGNATURE_ALGORITHM);
            signature.initVerify(key);
            signature.update(message.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(encodedSignature));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02X", b));
        }
        return text.toString();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.out.println("Usage: GnsServer <port>");
            System.exit(1);
        }
        new GnsServer(Integer.parseInt(args[0])).start();
        System.out.println("GNS stand-in listening on 127.0.0.1:" + args[0]);
    }
}
