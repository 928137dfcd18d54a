/*
 * Shows a context menu for the tab under the pointer in a CTabFolder, with entries that close that
 * tab, the other tabs, the tabs to its right, or all tabs. Each close is checked with
 * SwtUtils.canClose, and the bulk entries leave tabs without a close button open. The other-tabs
 * and all-tabs entries are disabled when the folder holds a single tab, and the right-tabs entry
 * is disabled when no tabs follow.
 */
package unnamed;

import java.util.List;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

final class TabContextMenuListener implements Listener {
   final CTabFolder folder;

   TabContextMenuListener(final CTabFolder folder) {
      this.folder = folder;
   }

   @Override
   public void handleEvent(final Event event) {
      // The event position is in display coordinates, so it is mapped into the folder before the
      // hit test; with no tab under it, no menu appears.
      Point point = event.display.map(null, this.folder, new Point(event.x, event.y));
      CTabItem item = this.folder.getItem(point);
      if (item == null) {
         return;
      }
      Menu menu = new Menu(this.folder.getShell(), 8);
      ActionMenuItem.create("&Close Tab", menu, (e) -> {
         if (SwtUtils.canClose(item)) {
            item.dispose();
         }

      });
      CTabFolder otherTabsFolder = this.folder;
      ActionMenuItem.create("Close &Other Tabs", menu, (e) -> {
         // nothing is closed unless every closable tab agrees
         for (CTabItem other : otherTabsFolder.getItems()) {
            if (other != item && other.getShowClose() && !SwtUtils.canClose(other)) {
               return;
            }
         }

         for (CTabItem other : otherTabsFolder.getItems()) {
            if (other != item && other.getShowClose()) {
               other.dispose();
            }
         }
      }).setEnabled(this.folder.getItemCount() > 1);
      ActionMenuItem.create("Close Tabs to The &Right", menu, (e) -> {
         List tabsToRight = TabItemUtil.getTabsAfter(item);

         // Same all-or-nothing check as the other-tabs entry, applied to the tabs that
         // TabItemUtil.getTabsAfter returns.
         for (CTabItem tab : (List<CTabItem>) tabsToRight) {
            if (tab.getShowClose() && !SwtUtils.canClose(tab)) {
               return;
            }
         }

         for (CTabItem tab : (List<CTabItem>) tabsToRight) {
            if (tab.getShowClose()) {
               tab.dispose();
            }
         }
      }).setEnabled(TabItemUtil.getTabsAfter(item).size() > 0);
      CTabFolder allTabsFolder = this.folder;
      ActionMenuItem.create("Close &All Tabs", menu, (e) -> SwtUtils.closeAllTabs(allTabsFolder))
            .setEnabled(this.folder.getItemCount() > 1);
      SwtUtils.showMenu(menu);
   }
}
