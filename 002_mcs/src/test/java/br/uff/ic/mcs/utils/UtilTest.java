/*
 * Unit tests for name simplification, request signing by Auspice, and uniqueness of
 * RandomNameGenerator output.
 */
package br.uff.ic.mcs.utils;

import br.uff.ic.mcs.entity.Gns;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import static org.junit.Assert.*;

public class UtilTest {

    @Test
    public void simplifyFoldsSpacesAccentsAndDropsOtherCharacters() {
        // Expected behaviour: runs of spaces collapse into one separator, edge spaces vanish,
        // accents fold to base letters, case is lowered and punctuation is dropped. Input made
        // only of symbols therefore gives an empty string.
        assertEquals("joao.conceicao", Util.simplify("  João   Conceição ", "."));
        assertEquals("ana_d1", Util.simplify("Ana D'1!", "_"));
        assertEquals("", Util.simplify("#@!", "."));
    }

    @Test
    public void builderSignatureVerifiesWithThePublicKey() throws Exception {
        KeyPair keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keyPair.getPrivate());
        // signature signs the method name, a '?', and the query, here "Read?guid=AB&field=x", then
        // returns the signature Base64-encoded, which is what the verifier below rebuilds and
        // checks.
        String signed = new Auspice(new Gns(), "keys").signature(signer, "Read", new StringBuilder("guid=AB&field=x"));
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(keyPair.getPublic());
        verifier.update("Read?guid=AB&field=x".getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.getDecoder().decode(signed)));
    }

    @Test
    public void generatedNamesAreNeverRepeated() {
        // 5000 draws from an empty seed list must all differ; the name is passed as the assertion
        // message, so a repeat shows which name it was.
        RandomNameGenerator generator = new RandomNameGenerator(new ArrayList<String>());
        Set<String> names = new HashSet<String>();
        for (int i = 0; i < 5000; i++) {
            String name = generator.generate();
            assertTrue(name, names.add(name));
        }
    }
}
