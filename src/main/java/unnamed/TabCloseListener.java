package unnamed;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listener for when an item is closed
 */
class TabCloseListener implements Listener {

    final TabManager targetGroup;

    final TabManager group;

    /**
     * The close is confirmed on the closed item, but all tabs of targetGroup are disposed, not
     * those of group.
     */
    TabCloseListener(TabManager group, TabManager targetGroup) {
        this.group = group;
        this.targetGroup = targetGroup;
    }

    @Override
    public void handleEvent(Event event) {
        // only CTabItems are handled
        if (event.item instanceof CTabItem) {
            // the item is closed only if it agrees to be closed
            event.doit = SwtUtils.confirmClose((CTabItem) event.item);

            if (event.doit) {
                targetGroup.disposeAllTabs();
            }
        }
    }

}
