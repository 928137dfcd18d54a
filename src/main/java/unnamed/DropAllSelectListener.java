package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Drops all databases through the shared connection.
 */
class DropAllSelectListener extends SelectionAdapter
{
    DropAllSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.mainWindow.openRolesTab();
    }
    final MainForm owner;
}
