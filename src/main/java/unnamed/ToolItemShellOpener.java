/*
 * When the tool item is selected, opens a 400 by 200 popup near the toolbar. It passes the item's
 * tooltip text through TextUtils.abbreviate, using Integer.MAX_VALUE as the limit, then makes the
 * popup visible and gives it focus.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

final class ToolItemShellOpener extends SelectionAdapter {
    final ToolBar toolBar;
    final ToolItem toolItem;

    ToolItemShellOpener(ToolBar toolBar, ToolItem toolItem) {
        this.toolBar = toolBar;
        this.toolItem = toolItem;
    }

    public void widgetSelected(SelectionEvent e) {
        Shell shell = PopupHelper.openPopupNear(this.toolBar.getShell(), TextUtils.abbreviate(this.toolItem.getToolTipText(), Integer.MAX_VALUE), 400, 200, this.toolBar);
        shell.setVisible(true);
        shell.setFocus();
    }
}
