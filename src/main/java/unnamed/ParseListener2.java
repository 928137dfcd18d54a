/*
 * Callback for parse events. Every method is an empty default, so an implementer overrides only
 * the events it needs.
 */
package unnamed;

public interface ParseListener2 {
    default void onEnd() {

    }

    default void onRange(int lower, int upper) {

    }

    default void onToken(ComparisonResult value, boolean flag) {

    }

    default void onName(String s) {

    }

    default void onSpan(int start, int stop) {
    }
}
