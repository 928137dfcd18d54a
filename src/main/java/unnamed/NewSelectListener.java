package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Creates a new document on the shared connection.
 */
class NewSelectListener extends SelectionAdapter
{
    NewSelectListener(MainForm frm)
    {
        owner = frm;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.connection.newDocument();
    }
    final MainForm owner;
}
