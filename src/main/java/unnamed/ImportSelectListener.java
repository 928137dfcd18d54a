package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Starts a data import on the shared connection.
 */
class ImportSelectListener extends SelectionAdapter
{
    ImportSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.mainWindow.openDocumentSelected();
    }
    final MainForm owner;
}
