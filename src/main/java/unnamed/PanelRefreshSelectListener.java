package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * GridFS menu "Open GridFS View": opens the GridFS browser for the selected bucket (ConnectionTreePanel2.showProperties).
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
        owner.mainWindow.getNavigationTree().showProperties();
    }

    final MainForm owner;
}
