/*
 * Reconfigures the edit context menu each time it opens, from keyboard focus, the tab active in
 * the controller's context and the DocumentPermissions of that tab's selection. Menu items are
 * retitled, enabled or disabled and given accelerators on every show, and the menu is handed to
 * MainForm.clearAcceleratorsExcept on hide.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class EditMenuListener extends MenuAdapter {

	/**
	 * Menu passed to the MainForm enable and accelerator helpers; the item fields are the entries
	 * menuShown retitles, disables and binds.
	 */
	final Menu contextMenu;
	final MenuItem focusCopyItem;
	final MenuItem copyItem;
	final MenuItem copyValueItem;
	final MenuItem copyFieldItem;
	final MenuItem copyDocumentItem;
	final MenuItem pasteItem;

	final MainForm controller;

	EditMenuListener(MainForm controller, Menu contextMenu, MenuItem focusCopyItem, MenuItem copyItem,
			MenuItem copyValueItem, MenuItem copyFieldItem, MenuItem copyDocumentItem, MenuItem pasteItem) {
		this.controller = controller;
		this.contextMenu = contextMenu;
		this.focusCopyItem = focusCopyItem;
		this.copyItem = copyItem;
		this.copyValueItem = copyValueItem;
		this.copyFieldItem = copyFieldItem;
		this.copyDocumentItem = copyDocumentItem;
		this.pasteItem = pasteItem;
	}

	@Override
	public void menuShown(MenuEvent e) {

		// The early return means no titles or accelerators are set while the tree has focus.
		if (controller.mainWindow.getNavigationTree().hasFocus()) {
			MainForm.setEnabledExcept(contextMenu, false, focusCopyItem);
			return;
		}

		// Re-enabling everything first undoes disabling from an earlier show, so the branches
		// below only disable or retitle.
		MainForm.setEnabledExcept(contextMenu, true);

		var qtp = controller.mainWindow.findQueryTab(controller.context);
		var ssbv = controller.mainWindow.findStatsTab(controller.context);
		// Only the neither-tab case leaves dp unassigned, and every branch below that reads dp
		// comes after that case is ruled out.
		DocumentPermissions dp = null;
		if (qtp != null) {
			dp = qtp.getSelectionState();
		} else if (ssbv != null) {
			dp = ssbv.getSelectionState();
		}
		var gridFsBrowser = controller.mainWindow.findGridFsTab(controller.context);

		// SWT.MOD1 is Ctrl on Windows and Linux and Command on macOS. With only a GridFS tab, the
		// entry stays enabled from the line above.
		copyItem.setAccelerator(SWT.MOD1 + 'C');
		if (qtp == null && ssbv == null) {
			if(gridFsBrowser != null) {
				copyItem.setText("&Copy");
			}else {
				copyItem.setEnabled(false);
			}
		} else if (qtp != null && qtp.isJsonView()) {
			copyItem.setText("&Copy");
		} else if (dp.getAllowTag()) {
			copyItem.setText("&Copy Value As Text");
		} else if (dp.getAllowMove()) {
			copyItem.setText("&Copy Selected Items");
		} else {
			copyItem.setEnabled(false);
		}

		copyValueItem.setAccelerator(SWT.ALT + SWT.SHIFT + 'C');

		copyFieldItem.setAccelerator(SWT.MOD1 + SWT.ALT + 'C');
		if (qtp == null && ssbv == null) {
			copyFieldItem.setEnabled(false);
			copyValueItem.setEnabled(false);
		} else if (qtp != null && qtp.isJsonView()) {
			copyFieldItem.setText("Copy &Field");
			copyFieldItem.setEnabled(false);
			copyValueItem.setEnabled(false);
		} else if (dp.getAllowTag()) {
			copyFieldItem.setText("Copy &Field");
		} else {
			copyFieldItem.setEnabled(false);
			copyValueItem.setEnabled(false);
		}

		// Unlike the copy entry, this chain has no JSON-view branch, so the permissions alone
		// decide its title.
		copyDocumentItem.setAccelerator(SWT.SHIFT + SWT.MOD1 + 'C');
		if (qtp == null && ssbv == null) {
			copyDocumentItem.setEnabled(false);
		} else if (dp.getAllowTag()) {
			copyDocumentItem.setText("Copy &Document");
		} else if (dp.getAllowMove()) {
			copyDocumentItem.setText("Copy Selected &Documents");
		} else {
			copyDocumentItem.setEnabled(false);
		}

		pasteItem.setAccelerator(SWT.MOD1 + 'V');
		pasteItem.setEnabled(qtp != null);
	}

	@Override
	public void menuHidden(MenuEvent e) {
		MainForm.clearAcceleratorsExcept(contextMenu);
	}
}
