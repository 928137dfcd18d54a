/*
 * Declares one boolean check over a string that may throw JsonParseException.
 */
package unnamed;

public interface JsonValidator {
    boolean validateJson(String input) throws JsonParseException;
}
