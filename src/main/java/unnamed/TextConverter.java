/*
 * A single-method string-to-string conversion, so a lambda can implement it.
 */
package unnamed;

public interface TextConverter {
    String convert(String text);
}
