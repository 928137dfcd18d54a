/*
 * Code editor whose context menu gets a separator and a Refresh View item after the inherited
 * entries, and that item calls back into the owning QueryTabsPanel through RefreshMenuListener.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class CodeEditorWithMenu extends CodeEditor {

	final QueryTabsPanel owner;

	CodeEditorWithMenu(QueryTabsPanel queryTabsPanel, Composite composite, int v, int jsflag) {
		super(composite, v, jsflag );
		owner = queryTabsPanel;
	}

	@Override
	public Menu populateContextMenu(Menu menu) {
		Menu contextMenu = super.populateContextMenu(menu);
		new MenuItem(contextMenu, SWT.SEPARATOR);
		MenuItem item = new ActionMenuItem(contextMenu, SWT.PUSH);
		item.setText("Refresh View");
		// MOD1 is the platform's primary modifier key, so the shown accelerator is Ctrl+R on most
		// systems and Cmd+R on macOS.
		item.setAccelerator(SWT.MOD1 + 'R');
		item.setImage(owner.blankImage);
		item.setEnabled(true);
		item.addSelectionListener(new RefreshMenuListener(this));
		return contextMenu;
	}
}
