/*
 * Turns free text into a lowercase token of ASCII letters, digits and a chosen separator, and
 * separately draws a random radius.
 */
package br.uff.ic.mcs.utils;

public class Util {
    
    public static String simplify(String str, String space){
        str = str.toLowerCase();
        str = str.trim();
        
        // Each pass turns a run of n spaces into ceil(n/2), so ten passes reduce runs of up to
        // 1024 spaces to one; longer runs keep extra spaces.
        for(int i =0;i<10;i++){
           str = str.replace("  ", " ");
        }
        
        
        
        // An empty separator simply deletes the spaces.
        str = str.replace(" ", space);
        
        str = str.replace("ç", "c");
        str = str.replace("á", "a");
        str = str.replace("é", "e");
        str = str.replace("í", "i");
        str = str.replace("ó", "o");
        str= str.replace("ú", "u");

        str = str.replace("â", "a");
        str = str.replace("ê", "e");
        str = str.replace("î", "i");
        str = str.replace("ô", "o");
        str= str.replace("û", "u");

        str = str.replace("à", "a");
        str = str.replace("è", "e");
        str = str.replace("ì", "i");
        str = str.replace("ò", "o");
        str= str.replace("ù", "u");
        
        str = str.replace("ä", "a");
        str = str.replace("ë", "e");
        str = str.replace("ï", "i");
        str = str.replace("ö", "o");
        str= str.replace("ü", "u");

        str = str.replace("ã", "a");
        str = str.replace("ẽ", "e");
        str = str.replace("ĩ", "i");
        str = str.replace("õ", "o");
        str= str.replace("ũ", "u");
        
        // Any character still not in this set is dropped, for example "  São  Paulo!" with "-"
        // becomes "sao-paulo".
        String valid = "qwertyuiopasdfghjklzxcvbnm1234567890"+space;
        
        for(int i =0;i<str.length();i++){
            CharSequence letter = str.subSequence(i, i+1);
            if(!valid.contains(letter)){
                // This deletes every occurrence of that character at once, not only position i.
                str = str.replace(letter, "");
                // the next character moved to position i
                i--;
            }
        }
        return str;
    }
    
    public static Long getRandomRadius(){
        // Math.random() is in [0,1), so the rounded result falls between 200 and 500 inclusive.
        return Math.round(300*Math.random() + 200);
    }
    
}
