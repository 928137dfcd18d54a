package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * File menu "Open IntelliShell": opens IntelliShell for the selection or the active tab.
 */
class ViewSelectListener extends SelectionAdapter
{
    ViewSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.mainWindow.openDefaultPanel(owner.context);
    }
    final MainForm owner;
}
