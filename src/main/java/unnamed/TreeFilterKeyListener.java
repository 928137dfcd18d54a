/*
 * On the tree, MOD1+F moves focus to the filter box; doit = false keeps the tree from handling the
 * key too.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class TreeFilterKeyListener extends KeyAdapter
{
    final AbstractFilterTree owner;

    TreeFilterKeyListener(AbstractFilterTree owner)
    {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        if (e.keyCode == 'f' && (e.stateMask & SWT.MOD1) > 0)
        {
            e.doit = false;
            owner.filterText.setFocus();
        }
    }
}
