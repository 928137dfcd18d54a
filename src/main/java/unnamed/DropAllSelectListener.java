package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Database menu "Manage Roles": opens the roles tab of the selected database.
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
