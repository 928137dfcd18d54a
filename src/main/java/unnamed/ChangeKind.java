/*
 * Kinds of edit made to a document's fields, values or elements.
 */
package unnamed;

public enum ChangeKind {
    FIELD_REMOVED,
    VALUE_EDITED,
    FIELD_RENAMED,
    KEY_ADDED,
    NEW_VALUE_ADDED,
    ELEMENT_REMOVED,
    ELEMENT_ADDED,
    
}
