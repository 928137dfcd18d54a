package unnamed;

/** When a column in the table is selected, the user may want to take action. */
public interface ColumnSelectionHandler {

    /**
     * Optional hook, so handlers only override it when they need to act.
     */
    default void onSelected() {
        // Do nothing in the default case
    }
}
