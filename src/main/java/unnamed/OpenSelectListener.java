package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * File menu "Save Script As...": saves the script of the active editor tab under a new name.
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
