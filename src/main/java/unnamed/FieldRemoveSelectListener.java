package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Database menu "Collection Statistics": opens the statistics of all collections of the selected
 * database.
 */
class FieldRemoveSelectListener extends SelectionAdapter
{
    FieldRemoveSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.mainWindow.openAllStats();
    }
    final MainForm owner;
}
