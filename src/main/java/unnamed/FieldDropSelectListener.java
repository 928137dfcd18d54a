package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Calls dropField on the shared connection.
 */
class FieldDropSelectListener extends SelectionAdapter
{
    FieldDropSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.mainWindow.openStatsDatabase();
    }
    final MainForm owner;
}
