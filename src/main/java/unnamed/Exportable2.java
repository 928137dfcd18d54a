/*
 * Exposes an ImportFormat root and appends a description of itself to a builder.
 */
package unnamed;

public interface Exportable2 {

	ImportFormat getRoot();

	void describeTo(StringBuilder sb);
}
