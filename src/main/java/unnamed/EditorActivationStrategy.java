/*
 * Cell-editor activation strategy for the column viewer that answers false for any activation
 * event, so the viewer never opens an in-place cell editor.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;

class EditorActivationStrategy extends ColumnViewerEditorActivationStrategy {

	final TreeEditor table;
	EditorActivationStrategy(TreeEditor table, ColumnViewer viewer) {
		super(viewer);
		this.table = table;
	}
	        
		@Override
		protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {			
			return false; // never allow in place editor
		}
	}
