/*
 * Sets up the index menu each time it opens, from the index action state that the navigation tree
 * builds. The edit, open and drop items each need an active owner context, tree focus and their
 * own flag.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;

class IndexMenuListener extends MenuAdapter
{
    IndexMenuListener(MainForm frm, ActionMenuItem miStructure,
        ActionMenuItem miViewContent, ActionMenuItem miRemove)
    {
        owner = frm;
        enableItem = miStructure;
        openItem = miViewContent;
        dropIndexItem = miRemove;
    }

    @Override
    public void menuShown(MenuEvent e)
    {
        FeatureFlags ifs = owner.mainWindow.getNavigationTree().buildIndexActionState();
        // hasContent is 1 only when the context is active and the tree has focus. A 0 disables all
        // three items regardless of the flags.
        int hasContent = owner.isContextActive() && owner.mainWindow.getNavigationTree().hasFocus() ? 1 : 0;
        enableItem.setEnabled(hasContent != 0 && ifs.canEdit);
        openItem.setEnabled(hasContent != 0 && ifs.open);
        // The caption follows multipleSelected even when the drop item ends up disabled.
        dropIndexItem.setText("Drop " + (ifs.multipleSelected ? "Indices" : "Index"));
        dropIndexItem.setEnabled(hasContent != 0 && ifs.canDrop);
        // Del stays bound to drop only while the menu is shown, because menuHidden resets it to 0.
        dropIndexItem.setAccelerator(SWT.DEL);
    }

    @Override
    public void menuHidden(MenuEvent e)
    {
        dropIndexItem.setAccelerator(0);
    }
    final MainForm owner;
    final ActionMenuItem enableItem;
    final ActionMenuItem openItem;
    final ActionMenuItem dropIndexItem;
}
