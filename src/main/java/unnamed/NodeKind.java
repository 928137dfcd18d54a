package unnamed;

/**
 * Kind of field nodes.
 */
enum NodeKind {

    /** Standard document field. */
    DOC_FIELD,

    /** Summary node for array. */
    ARRAY_ELEMENTS_SUMMARY,

    /** Element of array at given index. */
    ARRAY_ELEMENT
}
