/*
 * In the filter box, MOD1+F sends focus back to the table; doit = false keeps the text box from
 * handling the key too.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class TableFocusKeyListener extends KeyAdapter
{
    final AbstractFilterTable owner;

    TableFocusKeyListener(AbstractFilterTable owner)
    {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        if (e.keyCode == 'f' && (e.stateMask & SWT.MOD1) > 0)
        {
            e.doit = false;
            owner.table.setFocus();
        }
    }
}
