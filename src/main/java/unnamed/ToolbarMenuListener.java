/*
 * Handles the toolbar's connect item. A click on its arrow lists every non-null saved connection,
 * with a color tile, in a pop-up menu below the item; any other click starts the backend's plain
 * connect flow. Each entry's DatabaseMenuItemListener reaches the window through this listener.
 */
package unnamed;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;

class ToolbarMenuListener extends SelectionAdapter {
	final ToolBar toolBar;

	final AppWindow appWindow;

	ToolbarMenuListener(AppWindow window, ToolBar bar) {
		super();
		appWindow = window;
		toolBar = bar;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		if (event.detail == SWT.ARROW) {
			final Menu menu = new Menu(appWindow.shell, SWT.POP_UP);
			appWindow.backend.getConnections().stream().filter(Objects::nonNull).forEach(info -> {
				final MenuItem item = new ActionMenuItem(menu, SWT.PUSH);
				item.setText(info.getName());
				item.setImage(ImageLoader2.createColorTile(info.getColorStore().getColor(), 16, 16));
				item.addSelectionListener(new DatabaseMenuItemListener(this, info));
			});
			// The item's bounds are relative to the toolbar, so its bottom-left corner is mapped
			// to display coordinates to place the menu right under it.
			final Rectangle bounds = appWindow.connectItem.getBounds();
			final Point point = new Point(bounds.x, bounds.y + bounds.height);
			Point result = toolBar.toDisplay(point);
			menu.setLocation(result.x, result.y);
			menu.setVisible(true);
		} else {
			appWindow.backend.connect();
		}
	}
}
