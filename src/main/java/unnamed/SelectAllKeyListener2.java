/*
 * On the table, MOD1+A (Ctrl, or Command on macOS) selects every row.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.pmw.tinylog.Logger;

class SelectAllKeyListener2 extends KeyAdapter
{
    final AbstractFilterTable owner;

    SelectAllKeyListener2(AbstractFilterTable owner)
    {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        // Both cases of the letter are accepted.
        if ((e.stateMask & SWT.MOD1) > 0 && (e.keyCode == 'A' || e.keyCode == 'a'))
        {
            Logger.debug("Select all");
            owner.table.selectAll();
            // Stops the table from handling the same key itself.
            e.doit = false;
        }
    }
}
