/*
 * Declares four constants and nothing else.
 */
package unnamed;

public enum DuplicateAction {
    CREATE_COPY, OVERWRITE, SKIP, BREAK
}
