/*
 * Member-less marker type for fragments that DocumentBuilder produces and
 * DocumentWriter.addElement accepts.
 */
package unnamed;

public interface DocumentElement {
}
