package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Index menu "Show Properties": opens the properties of the selected index.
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
