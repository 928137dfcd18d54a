package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens database selection on the shared connection.
 */
class DatabaseSelectListener extends SelectionAdapter
{
    DatabaseSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.mainWindow.openIndexEditor();
    }
    final MainForm owner;
}
