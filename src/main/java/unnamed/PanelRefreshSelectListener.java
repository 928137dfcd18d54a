package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Refreshes whatever item has focus in the focused panel.
 */
class PanelRefreshSelectListener extends SelectionAdapter
{
    PanelRefreshSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.mainWindow.openBucketSelected();
    }

    final MainForm owner;
}
