package br.uff.ic.mcs.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import static org.junit.Assert.*;

public class UtilTest {

    @Test
    public void simplifyFoldsSpacesAccentsAndDropsOtherCharacters() {
        assertEquals("joao.conceicao", Util.simplify("  João   Conceição ", "."));
        assertEquals("ana_d1", Util.simplify("Ana D'1!", "_"));
        assertEquals("", Util.simplify("#@!", "."));
    }

    @Test
    public void generatedNamesAreNeverRepeated() {
        RandomNameGenerator generator = new RandomNameGenerator(new ArrayList<String>());
        Set<String> names = new HashSet<String>();
        for (int i = 0; i < 5000; i++) {
            String name = generator.generate();
            assertTrue(name, names.add(name));
        }
    }
}
