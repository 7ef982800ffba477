// Stand-in for the GNS client library's GuidEntry: holds a user's key pair.
package edu.umass.cs.gnsclient.client.util;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

public class GuidEntry {

    private final KeyPair keyPair;

    public GuidEntry(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    public PublicKey getPublicKey() {
        return keyPair.getPublic();
    }

    public PrivateKey getPrivateKey() {
        return keyPair.getPrivate();
    }
}
