package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Starts a connection from the shared connection object.
 */
class ConnectSelectListener extends SelectionAdapter
{
    ConnectSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.mainWindow.dropSelectedCollections();
    }
    final MainForm owner;
}
