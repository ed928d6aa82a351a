/*
 * Holds the eq flag for verbose logging, built by eq.d from the key gads:log:verbose_enabled and
 * false.
 */
package ads.internal;

import ads.internal.eq;

public final class LogFlags {
    public static final eq verboseLoggingFlag = eq.d("gads:log:verbose_enabled", false);
}
