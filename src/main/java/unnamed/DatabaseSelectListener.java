package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Index menu "Modify Index...": opens the index editor for the selected index.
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
