// Stand-in for the GNS client library's CryptoUtils: signs a message with a user's private key.
package edu.umass.cs.gnsclient.client;

import edu.umass.cs.gnsclient.client.util.GuidEntry;
import edu.umass.cs.gnscommon.GNSProtocol;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Signature;

public class CryptoUtils {

    /** Algorithm of the signatures, for the server that checks them. */
    public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    /**
     * The RSA signature of the message's SHA-256 digest, as text in the GNS charset.
     */
    public static String signDigestOfMessage(GuidEntry guid, String message) {
        try {
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(guid.getPrivateKey());
            signature.update(message.getBytes(StandardCharsets.UTF_8));
            return new String(signature.sign(), Charset.forName(GNSProtocol.CHARSET.toString()));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
