/*
 * Closes a tab on a middle-button event over it, but only when the tab shows a close button and
 * SwtUtils.canClose approves it.
 */
package unnamed;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class MiddleClickCloseListener implements Listener {
   final CTabFolder folder;

   MiddleClickCloseListener(final CTabFolder folder) {
      this.folder = folder;
   }

   @Override
   public void handleEvent(final Event event) {
      if (event.button != 2) {
         return;
      }
      // getItem returns null when no tab lies under the point.
      CTabItem item = this.folder.getItem(new Point(event.x, event.y));
      if (item == null || !item.getShowClose()) {
         return;
      }
      if (SwtUtils.canClose(item)) {
         item.dispose();
      }

   }
}
