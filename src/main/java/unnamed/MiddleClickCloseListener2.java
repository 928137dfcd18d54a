/*
 * Closes a tab on middle-button press: finds the tab under the pointer in its folder and disposes
 * it, but only when the tab shows a close button and SwtUtils.canClose allows it.
 */
package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

class MiddleClickCloseListener2 extends MouseAdapter
{
	final PaintableTabFolder folder;
	final TabManager host;

	MiddleClickCloseListener2(TabManager tabManager, PaintableTabFolder folder)
	{
		this.host = tabManager;
		this.folder = folder;
	}

	public void mouseDown(MouseEvent event)
	{
		if (event.button == 2) {
			Point pt = new Point(event.x, event.y);
			CustomTabItem item = folder.getTabAt(pt);
			if (item != null) {
				if (item.getShowClose() && SwtUtils.canClose(item)) {
					item.dispose();
				}
			}
		}
	}
};
