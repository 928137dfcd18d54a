/*
 * Receives row events from a sort criterion editor: removal and edits.
 */
package unnamed;

public interface SortEditorCallback {
    public void onRemove( SortCriterionEditor editor ) ;
    public void onChange( SortCriterionEditor editor ) ;
}
