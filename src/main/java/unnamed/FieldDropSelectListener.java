package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Database menu "Database Statistics": opens the statistics of the selected database.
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
