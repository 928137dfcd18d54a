/*
 * An export format paired with a way to append its description to a builder.
 */
package unnamed;

public interface ExportDescription {
	
	public ImportFormat getFormat();
	
	public void describe(StringBuilder sb);

}
