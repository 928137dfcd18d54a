package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Refreshes the current selection on the shared connection.
 */
class RefreshSelectListener extends SelectionAdapter
{
    RefreshSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.mainWindow.openIndexProperties();
    }
    final MainForm owner;
}
