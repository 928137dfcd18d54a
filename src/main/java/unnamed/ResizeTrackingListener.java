/*
 * Marks the dialog as user-resized on every shell Resize event, so adjustSize keeps larger sizes.
 */
package unnamed;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ResizeTrackingListener implements Listener {
    final BaseDialog dialog;

    ResizeTrackingListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleEvent(Event event) {
        dialog.userResized = true;
    }
}
