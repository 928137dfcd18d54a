package unnamed;

/**
 * Carries no arguments. Listeners read FilterTextBox.getFilterText(), where an empty Optional
 * means no filter.
 */
@FunctionalInterface
public interface FilterChangeListener {

	/**
	 * Triggered when the filter text changes.
	 */
	void filterChanged();
}
