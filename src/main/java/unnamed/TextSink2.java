/*
 * One-method target for text, used to pass status messages.
 */
package unnamed;

public interface TextSink2 {
    void setText(String s);
}
