package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Drops the database through the shared connection.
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
