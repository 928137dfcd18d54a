/*
 * Builds and shows a pop-up menu for the closable tab under the pointer, wiring each item to an
 * adapter that holds this listener and that tab. The adapters reach the folder, the tab manager
 * and the allowSingle flag through this listener's fields. Items are enabled by counts taken when
 * the menu opens: the folder's tab count, the number of tabs after the chosen one, and the
 * manager's total.
 */
package unnamed;

import java.util.function.Consumer;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class TabContextMenuListener2 implements Listener {

    final PaintableTabFolder tabFolder;

    final boolean allowSingle;

    final TabManager group;

    TabContextMenuListener2(TabManager group, PaintableTabFolder tabFolder, boolean allowSingle)  {
        this.group = group;
        this.tabFolder = tabFolder;
        this.allowSingle = allowSingle;
    }

    @Override
    public void handleEvent(Event event) {
        // The event's x and y are taken as display coordinates and mapped into the folder's space
        // so that getTabAt can hit-test them.
        Point cursorLocation = event.display.map(null, tabFolder, new Point(event.x, event.y));
        CustomTabItem selection = tabFolder.getTabAt(cursorLocation);
        // Because of this return, every adapter below can assume its tab is closable.
        if(selection == null || !selection.getShowClose()) {
            // don't show unclosable or empty tabs
            return;
        }

        Menu contextMenu = new Menu(selection.getFolder().getShell(), SWT.POP_UP);

        ActionMenuItem close = new ActionMenuItem(contextMenu, SWT.PUSH);
        close.setText("&Close Tab");
        close.applyPlatformImage();
        close.addSelectionListener(new CloseTabAdapter2(this, selection));

        ActionMenuItem closeOthers = new ActionMenuItem(contextMenu, SWT.PUSH);
        closeOthers.setText("Close &Other Tabs");
        closeOthers.applyPlatformImage();
        closeOthers.addSelectionListener(new CloseOtherTabsAdapter(this, selection));
        // Counted on the chosen tab's own folder, so with one tab there the item is disabled.
        final boolean isMoreThanOne = selection.getFolder().getItemCount() > 1;
        closeOthers.setEnabled(isMoreThanOne);

        ActionMenuItem closeRight;

        closeRight = new ActionMenuItem(contextMenu, SWT.PUSH);
        closeRight.setText("Close Tabs to The &Right");
        closeRight.applyPlatformImage();
        closeRight.addSelectionListener(new CloseTabsToRightAdapter(this, selection));
        // Enabled only when at least one tab follows the chosen one; for the last tab the list is
        // empty.
        closeRight.setEnabled(TabItemUtil.getTabsAfter(selection).size() > 0);

        ActionMenuItem closeAll = new ActionMenuItem(contextMenu, SWT.PUSH);
        closeAll.setText("Close &All Tabs");
        closeAll.applyPlatformImage();
        closeAll.addSelectionListener(new CloseAllTabsAdapter(this));
        // With a single tab in the folder, close-all is disabled, and so are both split items
        // below.
        closeAll.setEnabled(tabFolder.getItemCount() > 1);

        final MenuItem separator1 = new MenuItem(contextMenu, SWT.SEPARATOR);

        MenuItem splitVertical = new ActionMenuItem(contextMenu, SWT.PUSH);
        splitVertical.setText("Split &Vertically");
        splitVertical.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/application_tile_horizontal.png"));
        splitVertical.addSelectionListener(new SplitVerticalAdapter(this, selection));
        if(tabFolder.getItemCount() < 2) {
            splitVertical.setEnabled(false);
        }

        MenuItem splitHorizontal = new ActionMenuItem(contextMenu, SWT.PUSH);
        splitHorizontal.setText("Split &Horizontally");
        splitHorizontal.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/application_tile_vertical.png"));
        splitHorizontal.addSelectionListener(new SplitHorizontalAdapter(this, selection));
        if(tabFolder.getItemCount() < 2) {
            splitHorizontal.setEnabled(false);
        }

        ActionMenuItem undock = new ActionMenuItem(contextMenu, SWT.PUSH);
        undock.setText("Undock");
        undock.applyPlatformImage();
        undock.addSelectionListener(new UndockTabAdapter(this, selection));
        // A manager holding one tab may undock it only when allowSingle is set; with two or more
        // tabs, undock is always enabled.
        undock.setEnabled(
            group.countTabs() > 1 || allowSingle
        );

        final MenuItem separator2 = new MenuItem(contextMenu, SWT.SEPARATOR);

        // Move to front and rename are never disabled.
        MenuItem moveToFront = new ActionMenuItem(contextMenu, SWT.PUSH);
        moveToFront.setText("&Move Tab to The Front");
        moveToFront.setImage(ImageLoader2.getImage("/t3/utils/blank-16x16.png"));
        moveToFront.addSelectionListener(new MoveTabToFrontAdapter(this, selection));

        MenuItem separator3 = new MenuItem(contextMenu, SWT.SEPARATOR);

        MenuItem rename = new ActionMenuItem(contextMenu, SWT.PUSH);
        rename.setText("Re&name Tab...");
        rename.setImage(ImageLoader2.getImage("/t3/utils/blank-16x16.png"));
        // The menu is passed so that the rename dialog can open on its shell.
        rename.addSelectionListener(new RenameTabAdapter(this, contextMenu, selection));

        // Picking a color sets the tab's background; the supplier offers the folder's foreground,
        // or null once the folder is disposed.
        ColorMenus.addColorMenu(contextMenu, (Consumer<Color>) selection::setBackground, () -> {
            if (selection != null && !SwtUtils.isDisposed(selection.getFolder())) {
                return selection.getFolder().getForeground();
            }
            return null;
        });

        // The menu is shown only after every item is added, so the items appear in the order they
        // were created above.
        SwtUtils.showMenu(contextMenu);
    }




}
