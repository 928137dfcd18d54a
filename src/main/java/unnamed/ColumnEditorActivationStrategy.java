/*
 * Editor activation strategy for the tree composite's column viewer that turns down every
 * activation event, so no cell editor is ever opened through this strategy.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;

class ColumnEditorActivationStrategy extends ColumnViewerEditorActivationStrategy {
    final DocumentTreeComposite owner;

    ColumnEditorActivationStrategy(DocumentTreeComposite owner, ColumnViewer viewer) {
        super(viewer);
        this.owner = owner;
    }

    @Override
    protected boolean isEditorActivationEvent( final ColumnViewerEditorActivationEvent event ) {
        // we won't support any events
        return false;
    }
}
