/*
 * Text helpers of the utilities SDK.
 */
package u6e6u654.u6e6.common.text;

public final class UtilitiesUtils {

    private UtilitiesUtils() {
    }

    /** The log line for a licence, given in its encoded form, so that the licence itself is never shown. */
    public static String formatLicense(String encodedLicense) {
        return "License: " + encodedLicense;
    }

}
