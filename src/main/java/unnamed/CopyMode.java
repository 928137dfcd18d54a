package unnamed;

/** What to copy to the clipboard.
 */
public enum CopyMode {
    /** The value as plain text. */
    VALUE_AS_TEXT,
    /** The value. */
    VALUE,
    /** The field. */
    FIELD
}
