package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Index menu "Drop Index": drops the selected indexes (AppWindow.dropSelectedCollections drops indexes).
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
