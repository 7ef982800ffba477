package br.uff.ic.mcs.utils;

import br.uff.ic.mcs.entity.Gns;

import edu.umass.cs.gnsclient.client.CommandUtils;
import edu.umass.cs.gnsclient.client.CryptoUtils;
import edu.umass.cs.gnsclient.client.util.GuidEntry;
import edu.umass.cs.gnscommon.CommandType;
import edu.umass.cs.gnscommon.GNSProtocol;
import edu.umass.cs.gnscommon.utils.CanonicalJSON;
import edu.umass.cs.gnscommon.utils.URIEncoderDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.json.JSONException;
import org.json.JSONObject;

public class Auspice {

    private static final String QUERYPREFIX = "?";
    private static final String VALSEP = "=";
    private static final String KEYSEP = "&";

    private Gns gns;
    private static final String GNS_KEY = "GNS";
    private static final boolean includeTimestamp = false;

    private String path;

    /**
     * @param gns the GNS server settings
     * @param path the base directory for key files
     */
    public Auspice(Gns gns, String path) {
        // A path that does not end in "/" gets one appended, so the key file paths can add subDir
        // directly, e.g. "keys" becomes "keys/".
        this.gns = gns;

        if (path.endsWith("/")) {
            this.path = path;
        } else {
            this.path = path.concat("/");
        }
    }

    /**
     * This method is responsible for assembly a URL to GET request
     *
     * @param server the server prefix of the URL
     * @param action the action requested
     * @param args the args to perform an action
     * @return the URL
     */
    public String get(String server, String action, Map<String, String> args) {

        StringBuilder url = new StringBuilder();

        // Nothing is put between server and action, so server must already end with "/".
        url.append(server);
        url.append(action);
        url.append(QUERYPREFIX);

        StringBuilder params = new StringBuilder();

        // Pairs follow the map's iteration order, and keys and values are added as they are,
        // without URI encoding. An empty map leaves the URL ending in "?".
        for (Map.Entry map : args.entrySet()) {
            if (!params.toString().equals("")) {
                params.append(KEYSEP);
            }

            params.append(map.getKey().toString());
            params.append(VALSEP);
            params.append(map.getValue().toString());
        }

        url.append(params.toString());

        return url.toString();
    }

    public String get(String action, StringBuilder params) {

        StringBuilder url = new StringBuilder();

        if (!gns.getHost().startsWith("http")) {
            url.append("http://");
        }
        url.append(gns.getHost());
        url.append(":");
        url.append(gns.getPort());
        url.append("/");
        url.append(GNS_KEY);
        url.append("/");
        url.append(action);
        url.append(QUERYPREFIX);
        url.append(params.toString());

        return url.toString();
    }

    /**
     * This method is responsible for assembly a URL to GET request
     *
     * @param action the action requested
     * @param args the args to perform an action
     * @return the URL
     */
    public String get(String action, Map<String, String> args) {

        StringBuilder url = new StringBuilder();

        if (!gns.getHost().startsWith("http")) {
            url.append("http://");
        }
        url.append(gns.getHost());
        url.append(":");
        url.append(gns.getPort());
        url.append("/");
        url.append(GNS_KEY);
        url.append("/");

        return get(url.toString(), action, args);
    }

    /**
     * Returns the Base64 X.509 public key of a new 2048-bit RSA pair, or "" if generation or
     * saving fails, so callers must check for an empty result.
     */
    public String createKey(String subDir, String name) {
        KeyPairGenerator kpg;
        try {
            kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(2048);
            KeyPair kp = kpg.genKeyPair();

            // Both key files are written before the public key is returned.
            this.saveKeyPair(subDir, name, kp);

            return Base64.getEncoder().encodeToString(kp.getPublic().getEncoded());
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Writes path/subDir/name.pub.key in X.509 form and path/subDir/name.prv.key in PKCS#8 form,
     * the layout loadKeyPair reads back. Existing files are overwritten.
     */
    private void saveKeyPair(String subDir, String name, KeyPair keyPair) throws IOException {
        PrivateKey privateKey = keyPair.getPrivate();
        PublicKey publicKey = keyPair.getPublic();

        // Store Public Key.
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(
                publicKey.getEncoded());

        File md = new File(path.concat(subDir).concat("/"));
        // Creates any missing directories so the streams below can open their files.
        md.mkdirs();

        FileOutputStream fos = new FileOutputStream(path.concat(subDir).concat("/").concat(name.concat(".pub.key")));
        fos.write(x509EncodedKeySpec.getEncoded());
        fos.close();

        // Store Private Key.
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(privateKey.getEncoded());
        fos = new FileOutputStream(path.concat(subDir).concat("/").concat(name.concat(".prv.key")));
        fos.write(pkcs8EncodedKeySpec.getEncoded());
        fos.close();
    }

    /**
     * Reads a key pair stored by saveKeyPair.
     *
     * @param subDir the sub directory of the key files
     * @param name the base name of the key files
     * @param algorithm the key algorithm
     * @return the key pair
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    public KeyPair loadKeyPair(String subDir, String name, String algorithm) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        // Read Public Key.
        File filePublicKey = new File(path.concat(subDir).concat("/").concat(name.concat(".pub.key")));
        FileInputStream fis = new FileInputStream(path.concat(subDir).concat("/").concat(name.concat(".pub.key")));
        // The buffer is sized from the file length.
        byte[] encodedPublicKey = new byte[(int) filePublicKey.length()];
        fis.read(encodedPublicKey);
        fis.close();

        // Read Private Key.
        File filePrivateKey = new File(path.concat(subDir).concat("/").concat(name.concat(".prv.key")));
        fis = new FileInputStream(path.concat(subDir).concat("/").concat(name.concat(".prv.key")));
        byte[] encodedPrivateKey = new byte[(int) filePrivateKey.length()];
        fis.read(encodedPrivateKey);
        fis.close();

        // Generate KeyPair.
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(
                encodedPublicKey);
        PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);

        PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(
                encodedPrivateKey);
        PrivateKey privateKey = keyFactory.generatePrivate(privateKeySpec);

        return new KeyPair(publicKey, privateKey);
    }

    /**
     * Signs the query string built from the action and the params
     *
     * @param signature the initialized signature
     * @param action the action requested
     * @param params the params of the action
     * @return the encoded signature, or null on failure
     */
    public String signature(Signature signature, String action, StringBuilder params) {
        StringBuilder url = new StringBuilder();
        url.append(action);
        url.append(QUERYPREFIX);
        url.append(params.toString());

        String message = url.toString();
        String signatureString = "";
        try {
            // This overload encodes the message as UTF-8, while the Map overload uses ISO-8859-1,
            // so the two differ for characters outside ASCII.
            signature.update(message.getBytes("UTF-8"));
            byte[] realSig = signature.sign();

            // The signature's bytes go through hex and back, then are Base64-encoded as in the Map
            // overload.
            signatureString = new String(Hex.decodeHex(toHex(realSig).toCharArray()), "ISO-8859-1");

            signatureString = Base64.getEncoder().encodeToString(signatureString.getBytes("ISO-8859-1"));

            return signatureString;

        } catch (DecoderException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (SignatureException e) {
            return null;
        }
    }

    /**
     * Signs the query string built from the action and the args
     *
     * @param signature the initialized signature
     * @param action the action requested
     * @param args the args to perform an action
     * @return the Base64 signature, or null on failure
     */
    public String signature(Signature signature, String action, Map<String, String> args) {
        // The signature must already be initialized for signing. The signed text is
        // action?k=v&..., in the map's iteration order, so a verifier must rebuild it in that same
        // order.
        StringBuilder url = new StringBuilder();
        url.append(action);
        url.append(QUERYPREFIX);

        StringBuilder params = new StringBuilder();
        for (Map.Entry map : args.entrySet()) {
            if (!params.toString().equals("")) {
                params.append(KEYSEP);
            }

            params.append(map.getKey().toString());
            params.append(VALSEP);
            params.append(map.getValue().toString());
        }
        url.append(params.toString());
        String message = url.toString();
        String signatureString = "";
        try {
            signature.update(message.getBytes("ISO-8859-1"));
            byte[] realSig = signature.sign();

            signatureString = Base64.getEncoder().encodeToString(realSig);

            return signatureString;

        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (SignatureException e) {
            return null;
        }
    }

    /**
     * Gives two uppercase hex digits per byte, e.g. byte -1 becomes "FF".
     */
    private String toHex(byte b) {
        return String.format("%02X", b);
    }

    private String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(toHex(bytes[i]));
        }

        return sb.toString();
    }

    /**
     * keysAndValues must alternate key and value. An odd count throws
     * ArrayIndexOutOfBoundsException when the last value is read. A null querier gives an unsigned
     * query.
     */
    public String getUrl(CommandType commandType, GuidEntry querier, Object... keysAndValues) throws IOException {
        String command;
        if (querier != null) {
            command = this.createAndSignQuery(commandType, querier, keysAndValues);
        } else {
            command = this.createQuery(commandType, keysAndValues);
        }
        return commandToUrl(command);
    }

    private String commandToUrl(String queryString) {
        StringBuilder url = new StringBuilder();

        if (!gns.getHost().startsWith("http")) {
            url.append("http://");
        }
        url.append(gns.getHost());
        url.append(":");
        url.append(gns.getPort());

        // A null query string yields only scheme, host and port.
        if (queryString != null) {
            url.append("/");
            url.append(GNS_KEY);
            url.append("/");
            url.append(queryString);
        }

        return url.toString();
    }

    /**
     * Sign a command to be executed on a gnsServer by using a guid values are
     * strings with URI encoding
     *
     * @param commandType the command to issue
     * @param guid the guid to be used for signing
     * @param keysAndValues
     * @return a string signature
     */
    private static String createAndSignQuery(CommandType commandType, GuidEntry guid, Object... keysAndValues) {
        StringBuilder encodedString = new StringBuilder(commandType.name() + QUERYPREFIX);
        String result = "";
        try {
            // Keys and values are URI-quoted and joined with "&", with none after the last pair.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                String key = keysAndValues[i].toString();
                String value = keysAndValues[i + 1].toString();
                encodedString.append(URIEncoderDecoder.quoteIllegal(key))
                        .append(VALSEP)
                        .append(URIEncoderDecoder.quoteIllegal(value))
                        .append(i + 2 < keysAndValues.length ? KEYSEP : "");
            }

            // The signature covers the canonical JSON form of the command, not the URL text. The
            // server must therefore rebuild the same JSON from the parameters, and the nonce sent
            // below must be the one in this JSON. No timestamp is added because includeTimestamp
            // is false.
            JSONObject jsonVersionOfCommand = CommandUtils.createCommandWithTimestampAndNonce(commandType, includeTimestamp,
                    keysAndValues);
            encodedString.append(KEYSEP)
                    .append(GNSProtocol.NONCE.toString())
                    .append(VALSEP)
                    .append(URIEncoderDecoder.quoteIllegal(jsonVersionOfCommand.getString(GNSProtocol.NONCE.toString())));

            // compute the signature
            String canonicalJSON = CanonicalJSON.getCanonicalForm(jsonVersionOfCommand);

            // The signature text is turned into bytes in the GNS charset and Base64-encoded. It is
            // then URI-quoted because Base64 can contain "+", "/" and "=".
            String signatureString = CryptoUtils.signDigestOfMessage(guid, canonicalJSON);

            String signaturePart = KEYSEP
                    + GNSProtocol.SIGNATURE.toString()
                    + VALSEP
                    + URIEncoderDecoder.quoteIllegal(Base64.getEncoder().encodeToString(
                    signatureString.getBytes(GNSProtocol.CHARSET.toString())));
            result = encodedString.toString() + signaturePart;
        } catch (JSONException e) {
        } catch (UnsupportedEncodingException e) {
        }
        // Stays "" if a JSON or encoding error occurs.
        return result;
    }

    /**
     * Create a GNSCommand to be executed on a gnsServer. Does not sign or
     * encrypt anything.
     *
     * @param commandType
     * @param keysAndValues
     * @return the string
     * @throws IOException
     */
    private static String createQuery(CommandType commandType, Object... keysAndValues) throws IOException {
        // Same key/value layout as the signed query, but with no nonce or signature.
        StringBuilder result = new StringBuilder(commandType.name() + QUERYPREFIX);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = keysAndValues[i].toString();
            String value = keysAndValues[i + 1].toString();
            result.append(URIEncoderDecoder.quoteIllegal(key))
                    .append(VALSEP)
                    .append(URIEncoderDecoder.quoteIllegal(value))
                    .append(i + 2 < keysAndValues.length ? KEYSEP : "");
        }

        return result.toString();
    }
}
