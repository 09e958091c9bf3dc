/*
 * Argument checks shared by the SDK: a false condition throws IllegalArgumentException with the
 * caller's message.
 */
package core.internal.common.util.checks;

public final class Preconditions {

    private Preconditions() {
    }

    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
