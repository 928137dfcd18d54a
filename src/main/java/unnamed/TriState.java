package unnamed;

/**
 * A three value enum.
 *
 */
public enum TriState {
    TRUE, MIDDLE, FALSE;

    /**
     * Returns the TriState value associated with the boolean.
     *
     * @param b the boolean.
     * @return MIDDLE if null, TRUE if true or FALSE if false.
     */
    public static TriState fromBoolean(Boolean b) {
        if (b == null) {
            return MIDDLE;
        }
        if (b) {
            return TRUE;
        }
        
        return FALSE;
    }
}
