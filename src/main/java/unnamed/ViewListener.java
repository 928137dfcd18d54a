package unnamed;

/**
 * Callbacks from the view to its host about selection, chart filters and edits to comments.
 */
public interface ViewListener {
	void onItemSelected( AnalysisNode selected);

	void onChartChanged( Node2 node, QueryCondition cond);

	void onCommentChanged( AnalysisNode selected);
}
