package unnamed;

public interface Exportable {
	boolean isVisible();
	/**
	 * Opens the export for what this component shows (the Export button and menu items); true when
	 * an export was started.
	 */
	boolean exportDocuments();
	/**
	 * Does nothing by default; implementers may override it to react to a change in the source.
	 * Called with the source (scope) that the user chose for an export once it has started.
	 */
	default void onChange(ExportSource source) {
	}
}
