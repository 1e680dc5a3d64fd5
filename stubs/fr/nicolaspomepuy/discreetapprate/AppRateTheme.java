// Stand-in for DiscreetAppRate's AppRateTheme (fr.nicolaspomepuy.discreetapprate, not served).
package fr.nicolaspomepuy.discreetapprate;

public enum AppRateTheme {
    YELLOW
}
