/*
 * Opens an information popup beside the toolbar when its tool item is pressed, passing 200 as the
 * requested height. The shell is shown and then focused, since PopupFocusListener hides and
 * disposes it once it loses focus.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

final class PopupButtonListener extends SelectionAdapter {
    final Composite composite;
    final String title;
    final int width;
    final ToolBar toolBar;

    PopupButtonListener(Composite parent, String s, int width, ToolBar b) {
        this.composite = parent;
        this.title = s;
        this.width = width;
        this.toolBar = b;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        Shell shell1 = PopupHelper.openPopupNear(composite.getShell(), title, width, 200, toolBar);
        shell1.setVisible(true);
        shell1.setFocus();
    }
}
