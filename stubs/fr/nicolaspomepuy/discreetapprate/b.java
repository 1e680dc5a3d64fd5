// Stand-in for a DiscreetAppRate setting (fr.nicolaspomepuy.discreetapprate, not served), under the obfuscated name the save screen calls.
package fr.nicolaspomepuy.discreetapprate;

public class b {

    public static b a(double value) {
        return new b();
    }
}
