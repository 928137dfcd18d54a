/*
 * Defaults: SQUASH mode, with nesting of dotted names allowed.
 */
package unnamed;

public interface FieldNameOptions {

    default FieldNameMode getMode() {
        return FieldNameMode.SQUASH;
    }

    default boolean allowsNesting() {
        return true;
    }

}
