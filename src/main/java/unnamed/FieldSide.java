/*
 * The two sides of a mapping; opposite swaps one for the other.
 */
package unnamed;

public enum FieldSide {
    SOURCE, TARGET;

    public FieldSide opposite() {
        if (this.equals(TARGET)) {
            return SOURCE;
        } else {
            return TARGET;
        }
    }
}
