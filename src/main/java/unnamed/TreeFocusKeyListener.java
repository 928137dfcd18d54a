/*
 * In the filter box, MOD1+F sends focus back to the tree; doit = false keeps the text from
 * handling the key.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class TreeFocusKeyListener extends KeyAdapter
{
    final AbstractFilterTree owner;

    TreeFocusKeyListener(AbstractFilterTree owner)
    {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        if (e.keyCode == 'f' && (e.stateMask & SWT.MOD1) > 0)
        {
            e.doit = false;
            owner.tree.setFocus();
        }
    }
}
