/*
 * Callbacks from ResultView for navigator picks, chart value clicks and comment edits.
 */
package unnamed;

public interface ViewListener {
	void onItemSelected( SchemaNode selected);

	void onChartChanged( TypeNode node, QueryCondition cond);

	void onCommentChanged( SchemaNode selected);
}
