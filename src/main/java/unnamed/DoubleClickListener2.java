/*
 * A double-click on the listened control opens the editor's selected comparison. The mouse
 * position and button are ignored.
 */
package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DoubleClickListener2 extends MouseAdapter {
    final ComparisonEditor editor;

    DoubleClickListener2(ComparisonEditor editor) {
        this.editor = editor;
    }

    @Override
    public void mouseDoubleClick(MouseEvent event) {
        this.editor.openSelectedComparison();
    }
}
