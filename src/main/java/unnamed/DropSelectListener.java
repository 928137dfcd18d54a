package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Database menu "Manage Users": opens the users tab of the selected database.
 */
class DropSelectListener extends SelectionAdapter
{
    DropSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.mainWindow.openUsersTab();
    }
    final MainForm owner;
}
