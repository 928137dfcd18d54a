/*
 * Rebuilds a context menu each time it is about to appear, choosing items from the
 * DocumentPermissions the associated panel reports. menuShown first makes the panel the
 * controller's current view. It then disposes every existing item and calls buildMenu. buildMenu
 * adds sections in a fixed order: refresh, four copy groups, delete, editing operations and
 * clipboard copies. Each item gets a listener that holds this object and runs its action through
 * the controller field. menuHidden strips accelerators from the items once the menu closes.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Populates a menu when 'show' event fires before menu appears on screen.
 */
public class SyncMenuListener extends MenuAdapter {

	/**
	 * Panel whose permissions and menu owner drive the menu; it becomes the controller's current
	 * view on every show.
	 */
	final ResultController panel;
	/**
	 * Read directly by the item listeners, e.g. menuListener.controller.refresh(), to run each
	 * action.
	 */
	final SyncViewContainer controller;

	/**
	 * @param panel associated panel
	 * @param controller associated controller
	 */
	public SyncMenuListener(ResultController panel, SyncViewContainer controller) {
		this.panel			= panel;
		this.controller		= controller;
	}

	@Override
	public void menuShown(MenuEvent e) {
		// make this panel the controller's current view
		controller.setCurrentView(panel);

		// The menu is taken from the panel's menu owner at show time rather than from the event.
		Menu menu = panel.getMenuOwner().getMenu();
		MenuItem[] oldItems = menu.getItems();
		// Every old item is disposed so the rebuilt menu reflects the permissions current at this
		// show, with no leftover listeners or enablement.
		for (MenuItem item : oldItems) {
			item.dispose();						// delete old items
		}
		buildMenu(menu);
	}

	@Override
	public void menuHidden(MenuEvent e) {
		MenuItem[] oldItems = panel.getMenuOwner().getMenu().getItems();
		// clear accelerators once the menu is hidden
		for (MenuItem item : oldItems) {
			item.setAccelerator(SWT.NONE);
		}
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * Populates the popup menu in functional sections,
	 * separated with horizontal rules.
	 * @param menu to build out
	 */
	protected void buildMenu(Menu menu) {

		// default to no permissions allowed - all menu items disabled
		DocumentPermissions p = new DocumentPermissions(false);

		// only when not busy
		if (!controller.isBusy()) {

			// While busy, p stays all false. The menu then holds only a disabled Refresh All and
			// the separator that addCopyDocumentItems always adds, since every other item is
			// behind a permission.
			p = panel.getDocumentPermissions();
			// Button states are refreshed from the same permissions, but only when not busy.
			controller.updateButtonStates(p, panel);
		}

			// - - - S E C T I O N . 1 - - - 

			MenuItem mi = new ActionMenuItem(menu, SWT.NONE, true);
			mi.setText("Refresh A&ll");
			mi.setAccelerator(SWT.MOD1 + 'R');
			// Refresh All is the only item added regardless of permissions; the copy permission
			// only enables or disables it.
			mi.setEnabled(p.getAllowCopy());
			mi.addSelectionListener(new RefreshAllListener(this));
			
			// Refresh Difference is added only with edit permission, so it never appears disabled.
			if (p.getAllowEdit()) {
				mi = new ActionMenuItem(menu, SWT.NONE, true);
				mi.setText("Refre&sh Difference");
				mi.setAccelerator(SWT.MOD1 + SWT.SHIFT + 'R');
				mi.addSelectionListener(new RefreshAllListener3(this));
			}
			
			// - - - S E C T I O N . 2 - - - 

			boolean pushedSep = addCopyDocumentItems(p, menu, true) ;
			// Each group returns whether it added at least one item, and the next group takes that
			// as its priorSeparator. The field and additional groups also need a permitted item of
			// their own before emitting a separator.
			pushedSep = addCopyFieldItems(p, menu,		pushedSep) ;
			pushedSep = addCopyAdditionalItems(p, menu, pushedSep) ;
			pushedSep = addCopySelectedItems(p, menu, 	pushedSep) ;

			// - - - S E C T I O N . 3 - - - 

			if(p.getAllowUpdate()) {
				// Delete gets a leading separator only when the copy-selected group added an item.
				if (pushedSep)
					new MenuItem(menu, SWT.SEPARATOR);
				mi = new ActionMenuItem(menu, SWT.NONE, true);
				mi.setText("&Delete Document");
				mi.setAccelerator(SWT.SHIFT + SWT.DEL);
				mi.addSelectionListener(new DeleteDocumentListener(this));
			}

			// - - - S E C T I O N . 4 - - - 

			// one separator before the first item of this section
			boolean needSep = true;
			boolean pendingSep = false;

			// Section 4 chooses between item variants. Add Element or Add Field/Value, Remove
			// Field or Remove Element, and two Edit Value / Type items with different listeners
			// each form an either-or pair. Rename Field stands alone. The second of each pair is
			// tested only when the first permission is false.
			if (p.getAllowPrint()) {
				// Whichever branch runs first emits the separator and clears both flags, so later
				// branches in this section add none.
				if (needSep || pendingSep) {
					new MenuItem(menu, SWT.SEPARATOR);
					needSep = false;
					pendingSep = false;
				}
				mi = new ActionMenuItem(menu, SWT.NONE, true);
				mi.setText("&Add Element...");
				mi.setAccelerator(SWT.MOD1 + 'K');
				mi.addSelectionListener(new AddElementListener(this));
			} else if (p.getAllowRename()) {
				if (needSep || pendingSep) {
					new MenuItem(menu, SWT.SEPARATOR);
					needSep = false;
					pendingSep = false;
				}
				mi = new ActionMenuItem(menu, SWT.NONE, true);
				mi.setText("&Add Field/Value...");
				mi.setAccelerator(SWT.MOD1 + 'K');
				mi.addSelectionListener(new AddFieldValueListener(this));
			}

			if (p.getAllowShare()) {
				if (needSep || pendingSep) {
					new MenuItem(menu, SWT.SEPARATOR);
					needSep = false;
					pendingSep = false;
				}
				mi = new ActionMenuItem(menu, SWT.NONE, true);
				mi.setText("&Remove Field");
				mi.setAccelerator(SWT.DEL);
				mi.addSelectionListener(new RemoveSelectedListener4(this));
		
			} else if (p.getAllowRefresh()) {
				if (needSep || pendingSep) {
					new MenuItem(menu, SWT.SEPARATOR);
					needSep = false;
					pendingSep = false;
				}
				mi = new ActionMenuItem(menu, SWT.NONE, true);
				mi.setText("&Remove Element");
				mi.setAccelerator(SWT.DEL);
				mi.addSelectionListener(new RemoveSelectedMenuListener(this));
			}

			if (p.getAllowSelect()) {
				if (needSep || pendingSep) {
					new MenuItem(menu, SWT.SEPARATOR);
					needSep = false;
					pendingSep = false;
				}
				mi = new ActionMenuItem(menu, SWT.NONE, true);
				mi.setText("Re&name Field...");
				mi.setAccelerator(SWT.SHIFT + SWT.F2);
				mi.addSelectionListener(new RenameFieldListener(this));
			}

			if (p.getAllowExpand()) {
				// This last pair emits a separator when it is first in the section; it leaves the
				// flags set because no later item reads them.
				if (needSep || pendingSep)
					new MenuItem(menu, SWT.SEPARATOR);
				mi = new ActionMenuItem(menu, SWT.NONE, true);
				mi.setText("&Edit Value / Type...");
				mi.setAccelerator(SWT.MOD1 + 'E');
				mi.addSelectionListener(new EditValueTypeListener(this));
			} else if (p.getAllowCollapse()) {
				if (needSep || pendingSep)
					new MenuItem(menu, SWT.SEPARATOR);
				mi = new ActionMenuItem(menu, SWT.NONE, true);
				mi.setText("&Edit Value / Type...");
				mi.setAccelerator(SWT.MOD1 + 'E');
				// The text and shortcut match the expand branch, but the listener here is
				// EditValueListener, which calls editSelection.
				mi.addSelectionListener(new EditValueListener(this));
			}

			// - - - S E C T I O N . 5 - - - 

			if (p.getAllowTag()) {
				// The clipboard section always starts with its own separator and adds its three
				// items together.
				new MenuItem(menu, SWT.SEPARATOR);
				mi = new ActionMenuItem(menu, SWT.NONE, true);
				mi.setText("&Copy Value As Text");
				mi.setAccelerator(SWT.MOD1 + 'C');
				// The three items pass CopyMode.VALUE_AS_TEXT, VALUE and FIELD in turn to
				// copySelectionToClipboard.
				mi.addSelectionListener(new CopyValueAsTextListener3(this));

				mi = new ActionMenuItem(menu, SWT.NONE, true);
				mi.setText("&Copy Value");
				mi.setAccelerator(SWT.SHIFT + SWT.ALT + 'C');
				mi.addSelectionListener(new CopyValueListener3(this));

				mi = new ActionMenuItem(menu, SWT.NONE, true);
				mi.setText("Copy &Field to Clipboard");
				mi.setAccelerator(SWT.MOD1 + SWT.ALT + 'C');
				mi.addSelectionListener(new CopyFieldListener2(this));
			}
	}

	/**
	 * @param permissions related to document
	 * @param parent menu items
	 * @return whether items pushed
	 */
	private boolean addCopyDocumentItems(DocumentPermissions permissions, Menu parent, boolean priorSeparator) {

		boolean pushedSep = false;
			
		// The leading separator here depends only on priorSeparator, so it is added even if none
		// of the four items follow; buildMenu always passes true.
		if (priorSeparator) new MenuItem(parent, SWT.SEPARATOR);
		MenuItem item;

		if (permissions.getAllowShow()) {
			item = new ActionMenuItem(parent, SWT.NONE, true);
			item.setText("Copy Document &to Target");
			item.setAccelerator(SWT.MOD1 + 'I');
			item.addSelectionListener(new CopyDocumentToTargetListener(this));
			// pushedSep becomes true once any item is added, whichever permission allowed it.
			pushedSep = true;
		}

		if (permissions.getAllowRate()) {
			item = new ActionMenuItem(parent, SWT.NONE, true);
			item.setText("Copy Document &from Target");
			item.setAccelerator(SWT.MOD1 + 'U');
			item.addSelectionListener(new CopyDocumentFromTargetListener(this));
			pushedSep = true;
		}

		if (permissions.getAllowFlag()) {
			item = new ActionMenuItem(parent, SWT.NONE, true);
			item.setText("Copy Document &to Source");
			item.setAccelerator(SWT.MOD1 + 'U');
			item.addSelectionListener(new SourceCommandCListener(this));
		
			pushedSep = true;
		}

		if (permissions.getAllowStar()) {
			item = new ActionMenuItem(parent, SWT.NONE, true);
			item.setText("Copy Document &from Source");
			item.setAccelerator(SWT.MOD1 + 'I');
			item.addSelectionListener(new SourceCommandBListener(this));
		
			pushedSep = true;
		}
		return pushedSep;
	}

	/**
	 * @param permissions related to document
	 * @param parent menu items
	 * @return whether items pushed
	 */
	private boolean addCopyFieldItems(DocumentPermissions permissions, Menu parent,	boolean priorSeparator) {

		// A separator is added only when the previous group added items and at least one of this
		// group's four permissions is granted, so it always precedes an item.
		if (priorSeparator && (permissions.getAllowMark()
				|| permissions.getAllowNotify()
				|| permissions.getAllowApprove()
				|| permissions.getAllowReject()
			)) new MenuItem(parent, SWT.SEPARATOR);

		boolean pushedSep = false;

		MenuItem item;

		if (permissions.getAllowMark()) {
			item = new ActionMenuItem(parent, SWT.NONE, true);
			item.setText("Copy Field &to Target");
			item.setAccelerator(SWT.MOD1 + 'I');
			item.addSelectionListener(new TargetCommandHListener(this));

			pushedSep = true;
		}

		if (permissions.getAllowNotify()) {
			item = new ActionMenuItem(parent, SWT.NONE, true);
			item.setText("Copy Field &from Target");
			item.setAccelerator(SWT.MOD1 + 'U');
			item.addSelectionListener(new TargetCommandGListener(this));

			pushedSep = true;
		}

		if (permissions.getAllowApprove()) {
			item = new ActionMenuItem(parent, SWT.NONE, true);
			item.setText("Copy Field &to Source");
			item.setAccelerator(SWT.MOD1 + 'U');
			item.addSelectionListener(new SourceCommandHListener(this));
	
			pushedSep = true;
		}

		if (permissions.getAllowReject()) {
			item = new ActionMenuItem(parent, SWT.NONE, true);
			item.setText("Copy Field &from Source");
			item.setAccelerator(SWT.MOD1 + 'I');
			item.addSelectionListener(new SourceCommandGListener(this));

			pushedSep = true;
		}
		return pushedSep;
	}

	/**
	 * @param permissions related to document
	 * @param parent menu items
	 * @return whether items pushed
	 */
	private boolean addCopyAdditionalItems(DocumentPermissions permissions, Menu parent, boolean priorSeparator) {

		// Same rule as the field group: a separator needs both a non-empty previous group and at
		// least one permitted item here.
		if (priorSeparator && (permissions.getAllowFilter()
				|| permissions.getAllowPublish()
				|| permissions.getAllowRevert()
				|| permissions.getAllowRestore()
			)) new MenuItem(parent, SWT.SEPARATOR);

		boolean pushedSep = false;

		MenuItem item;

		if (permissions.getAllowFilter()) {
			item = new ActionMenuItem(parent, SWT.NONE, true);
			item.setText("Copy Additional Elements &to Target");
			item.setAccelerator(SWT.MOD1 + 'I');
			item.addSelectionListener(new TargetCommandJListener(this));

			pushedSep = true;
		}

		if (permissions.getAllowPublish()) {
			item = new ActionMenuItem(parent, SWT.NONE, true);
			item.setText("Copy Additional Elements &from Target");
			item.setAccelerator(SWT.MOD1 + 'U');
			item.addSelectionListener(new TargetCommandIListener(this));

			pushedSep = true;
		}

		if (permissions.getAllowRevert()) {
			item = new ActionMenuItem(parent, SWT.NONE, true);
			item.setText("Copy Additional Elements &to Source");
			item.setAccelerator(SWT.MOD1 + 'U');
			item.addSelectionListener(new SourceCommandJListener(this));
	
			pushedSep = true;
		}

		if (permissions.getAllowRestore()) {
			item = new ActionMenuItem(parent, SWT.NONE, true);
			item.setText("Copy Additional Elements &from Source");
			item.setAccelerator(SWT.MOD1 + 'I');
			item.addSelectionListener(new SourceCommandIListener(this));

			pushedSep = true;
		}
		return pushedSep;
	}

	private boolean addCopySelectedItems(DocumentPermissions permissions, Menu parent, boolean priorSeparator	) {
		// Unlike the field and additional groups, this separator depends only on priorSeparator,
		// so it can appear with no item after it.
		if (priorSeparator) new MenuItem(parent, SWT.SEPARATOR);

		boolean pushedSep = false;

		MenuItem item;

		// At most one item is added: copy-to-target when undo is allowed, otherwise copy-to-source
		// when redo is allowed.
		if (permissions.getAllowUndo()) {
			item = new ActionMenuItem(parent, SWT.NONE, true);
			item.setText("Copy Selected &to Target");
			item.setAccelerator(SWT.MOD1 + 'I');
			item.addSelectionListener(new SourceCommandEListener(this));

			pushedSep = true;
		} else if (permissions.getAllowRedo()) {
			item = new ActionMenuItem(parent, SWT.NONE, true);
			item.setText("Copy Selected &to Source");
			item.setAccelerator(SWT.MOD1 + 'U');
			item.addSelectionListener(new TargetCommandEListener(this));

			pushedSep = true;
		} 
		return pushedSep;
	}
}
