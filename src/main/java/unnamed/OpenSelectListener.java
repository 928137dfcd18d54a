package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the selection in the active pane.
 */
class OpenSelectListener extends SelectionAdapter
{
    OpenSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.mainWindow.saveScriptAsFor(owner.context);
    }
    final MainForm owner;
}
