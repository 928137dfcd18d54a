/*
 * Holds one argument's text plus a flag telling whether it was written as a quoted string.
 */
package unnamed;

public class ParsedArgument {
    public String value;
    public boolean isString;

    protected ParsedArgument() {
    }
}
