/*
 * Item lists for the validator dialog's level and action combos.
 */
package unnamed;

public class ValidationOptions {
    public static final String[] LEVELS = {"off", "strict", "moderate"};
    public static final String[] ACTIONS = {"error", "warn"};

    private ValidationOptions() {
    }
}
