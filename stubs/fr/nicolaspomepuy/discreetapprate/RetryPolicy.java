// Stand-in for DiscreetAppRate's RetryPolicy (fr.nicolaspomepuy.discreetapprate, not served).
package fr.nicolaspomepuy.discreetapprate;

public enum RetryPolicy {
    INCREMENTAL
}
