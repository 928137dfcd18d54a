/*
 * Opens an information popup beside the toolbar when its tool item is pressed, passing the width
 * and height the caller chose through to openPopupNear. It then shows and focuses the shell, since
 * PopupFocusListener disposes the popup only after it loses focus.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

final class PopupSizedButtonListener extends SelectionAdapter {
    final Composite composite;
    final String message;
    final int width;
    final int height;
    final ToolBar toolBar;

    PopupSizedButtonListener(Composite parent, String s, int width, int height, ToolBar b) {
        this.composite = parent;
        this.message = s;
        this.width = width;
        this.height = height;
        this.toolBar = b;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        Shell shell1 = PopupHelper.openPopupNear(composite.getShell(), message, width, height, toolBar);
        shell1.setVisible(true);
        shell1.setFocus();
    }
}
