package unnamed;

public interface Exportable {
	boolean isVisible();
	/**
	 * Does nothing by default; implementers may override it to react to a change in the source.
	 */
	default void onChange(ExportSource source) {
	}
}
