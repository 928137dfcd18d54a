/*
 * Appends editor commands to the SQL editor's context menu each time the menu is shown: execute at
 * cursor on F5, then open, save and save as. Each item's listener is given this listener and
 * reaches the editor through its owner field. The execute item therefore calls the same
 * executeStatementAtCursor that the F5 key handler in the editor uses.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class EditorMenuListener extends MenuAdapter {
  final SqlScriptEditor owner;

  final Menu menu;

  EditorMenuListener(SqlScriptEditor owner, Menu menu) {
    this.owner = owner;
    this.menu = menu;
  }

  @Override
  @SuppressWarnings("Duplicates")
  public void menuShown(MenuEvent event) {
    // A separator is added only when the menu already holds items, so the appended group is set
    // apart without leaving a leading separator on an empty menu.
    if (menu.getItems().length > 0) {
      new MenuItem(menu, SWT.SEPARATOR);
    }

    ActionMenuItem executeItem = new ActionMenuItem(menu, SWT.NONE);
    executeItem.setImage(
        ImageLoader2.getImage("/t3/utils/fc/16x16/execute_cursor.png"));
    executeItem.setText("&Execute SQL Statement at Cursor");
    executeItem.setAccelerator(SWT.F5);
    executeItem.setEnabled(true);
    executeItem.addSelectionListener(new ExecuteAtCursorListener(this));

    new MenuItem(menu, SWT.SEPARATOR);

    ActionMenuItem openItem = new ActionMenuItem(menu, SWT.NONE);
    openItem.setImage(
        ImageLoader2.getImage("/t3/utils/fc/16x16/open.png"));
    openItem.setText("&Open SQL Query");
    // MOD1 is SWT's primary modifier, Command on macOS and Ctrl elsewhere, so this and the save
    // shortcuts follow the platform convention.
    openItem.applyAccelerator(SWT.MOD1 + 'O', true);
    openItem.setEnabled(true);
    openItem.addSelectionListener(new MenuOpenListener(this));

    ActionMenuItem saveItem = new ActionMenuItem(menu, SWT.NONE);
    saveItem.setImage(
        ImageLoader2.getImage("/t3/utils/fc/16x16/save.png"));
    saveItem.setText("&Save SQL Query");
    saveItem.applyAccelerator(SWT.MOD1 + 'S', true);
    saveItem.setEnabled(true);
    saveItem.addSelectionListener(new MenuSaveListener(this));

    ActionMenuItem saveAsItem = new ActionMenuItem(menu, SWT.NONE);
    saveAsItem.applyPlatformImage();
    saveAsItem.setText("Save SQL Query &As...");
    saveAsItem.applyAccelerator(SWT.MOD1 + SWT.SHIFT + 'S', true);
    saveAsItem.setEnabled(true);
    saveAsItem.addSelectionListener(new MenuSaveAsListener(this));
  }
}
