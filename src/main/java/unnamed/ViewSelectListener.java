package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shows the selection for the active pane.
 */
class ViewSelectListener extends SelectionAdapter
{
    ViewSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.mainWindow.openDefaultPanel(owner.context);
    }
    final MainForm owner;
}
