/*
 * Routes detail-pane events back to the page: selecting a node selects its tree row, chart changes
 * trigger an explore, and comment edits refresh that row's labels.
 */
package unnamed;

import java.util.Optional;

import org.eclipse.swt.widgets.TreeItem;

class ResultPageCallbacks implements ViewListener {

    final SchemaResultPage page;

    ResultPageCallbacks(SchemaResultPage page) {
        this.page = page;
    }

    @Override
    public void onItemSelected(SchemaNode node) {
        // The row is found by searching the whole tree for the node; if no row matches, nothing
        // happens.
        page.findItem(page.resultTree.getItems(), node)
        .ifPresent(item -> {
            page.resultTree.select((TreeItem) item);
            page.detailPane.showItem(node);
        });
    }

    @Override
    public void onChartChanged(TypeNode node, QueryCondition options) {
        page.exploreNode(node, Optional.of(options));
    }

    @Override
    public void onCommentChanged(SchemaNode node) {
        // Passing null as properties makes the viewer refresh every column label of this node.
        page.treeViewer.update(node, null);
    }

}
