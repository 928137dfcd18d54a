/*
 * Supplies drag data for the connection table: when exactly one row is selected and the drop side
 * accepts text, the dragged data is that connection's UUID as a string, which ConnectionDropTarget
 * parses back.
 */
package unnamed;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;

class ConnectionDragSource extends DragSourceAdapter
{
    final ConnectionDialogBase dialog;
    
    ConnectionDragSource(final ConnectionDialogBase dialog) {
        super();
        this.dialog = dialog;
    }
    
    public void dragSetData(final DragSourceEvent event) {
        final IStructuredSelection selection = (IStructuredSelection)this.dialog.tableViewer.getSelection();
        // With zero or several rows selected, event.data is left unset and no data is offered.
        if (selection.size() != 1) {
            return;
        }
        final ConfigProvider conn = (ConfigProvider)selection.getFirstElement();
        if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
            event.data = conn.getId().toString();
        }
    }
}
