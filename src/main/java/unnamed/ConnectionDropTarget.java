/*
 * Handles drops onto the connection table: drop records the row under the cursor and the drop
 * location, and the JFace base class then calls performDrop. performDrop parses the dragged UUID
 * string and asks the dialog's manager to move that connection next to or onto the target row.
 */
package unnamed;

import java.util.UUID;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.pmw.tinylog.Logger;

class ConnectionDropTarget extends ViewerDropAdapter
{
    private ConfigProvider target = null;
    private int dropLocation = -1;
    final ConnectionDialogBase dialog;
    
    ConnectionDropTarget(final ConnectionDialogBase dialog, final Viewer viewer) {
        super(viewer);
        this.dialog = dialog;
    }
    
    public void drop(final DropTargetEvent event) {
        final Object eTarget = this.determineTarget(event);
        if (eTarget != null) {
            try {
                // A target that isn't a ConfigProvider is caught and ignored, so the fields keep
                // their earlier values.
                this.target = (ConfigProvider)eTarget;
                this.dropLocation = this.determineLocation(event);
            }
            catch (ClassCastException ex) {}
        }
        // The fields must be set before this call, because the base class invokes performDrop from
        // here and performDrop reads them.
        super.drop(event);
    }
    
    public boolean performDrop(final Object data) {
        if (this.target == null || data == null || !(data instanceof String)) {
            return false;
        }
        // location 4 is ViewerDropAdapter.LOCATION_NONE
        if (this.dropLocation == 4) {
            return false;
        }
        UUID srcId = null;
        try {
            // Text that isn't a valid UUID is logged, and the drop is refused.
            srcId = UUID.fromString(data.toString());
        }
        catch (IllegalArgumentException e) {
            Logger.error(e);
            return false;
        }
        // The last argument is true for locations 2 and 3 (LOCATION_AFTER, LOCATION_ON) and false
        // for 1 (LOCATION_BEFORE).
        this.dialog.getManager().moveConnection(this.target, srcId, this.dropLocation == 2 || this.dropLocation == 3);
        return true;
    }
    
    public boolean validateDrop(final Object target, final int operation, final TransferData transferType) {
        // A drop over an empty area of the table has no target row and is refused.
        if (target == null) {
            return false;
        }
        return true;
    }
}
