/*
 * Recomputes the enabled state of four File menu items each time that menu is shown, so they match
 * the navigation tree at that moment. Every item needs isContextActive and focus on the navigation
 * tree. Add Database also needs canAdd. The three server items need canShowServerInfo or open.
 */
package unnamed;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;

class FileMenuShownListener extends MenuAdapter {
    final ActionMenuItem addDatabaseItem;
    final ActionMenuItem serverStatusChartsItem;
    final ActionMenuItem serverStatusItem;
    final ActionMenuItem serverBuildInfoItem;
    final MainForm owner;

    FileMenuShownListener(MainForm mainForm, ActionMenuItem actionMenuItem, ActionMenuItem actionMenuItem2, ActionMenuItem actionMenuItem3, ActionMenuItem actionMenuItem4) {
        owner = mainForm;
        addDatabaseItem = actionMenuItem;
        serverStatusChartsItem = actionMenuItem2;
        serverStatusItem = actionMenuItem3;
        serverBuildInfoItem = actionMenuItem4;
    }

    @Override
    public void menuShown(MenuEvent menuEvent) {
        FeatureFlags activeFflags = owner.mainWindow.getNavigationTree().buildActionState();
        FeatureFlags focusedFlags = owner.mainWindow.getNavigationTree().buildActionState();
        boolean z = owner.isContextActive() && owner.mainWindow.getNavigationTree().hasFocus();
        addDatabaseItem.setEnabled(z && activeFflags.canAdd);
        // Server Status Charts also needs rich content enabled in AppSettings, and that setting is
        // read again on every show.
        serverStatusChartsItem.setEnabled(z && (focusedFlags.canShowServerInfo || focusedFlags.open) && AppSettings.getInstance().isRichContentEnabled());
        serverStatusItem.setEnabled(z && (focusedFlags.canShowServerInfo || focusedFlags.open));
        serverBuildInfoItem.setEnabled(z && (focusedFlags.canShowServerInfo || focusedFlags.open));
    }
}
