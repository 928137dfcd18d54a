/*
 * Fills the script editor's context menu each time it is shown. After a separator, when the menu
 * already has items, it appends a comment item, open, save and save-as items, and three execute
 * items, with separators between the groups. Each item gets its own small SelectionAdapter that
 * holds this listener and reaches the editor through its editor field. The execute items are
 * disabled while editor.executing is set, and Execute Selection also needs selected text.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class ScriptContextMenuListener extends MenuAdapter{
	
	final Menu menu;
	final IndexPanel editor;
	
	ScriptContextMenuListener(IndexPanel awesomeClass, Menu menu){
		this.editor = awesomeClass;
		this.menu = menu;
	}
	
	@Override
	public void menuShown(MenuEvent e) {
		// The leading separator is added only when earlier items exist, so an empty menu does not
		// start with a separator.
		if (menu.getItems().length > 0)
			new MenuItem(menu, SWT.SEPARATOR);
		
		//Comment
		
		ActionMenuItem commentMenuItem = new ActionMenuItem(menu, SWT.PUSH);
		commentMenuItem.setText("Co&mment With Line Comment");
		commentMenuItem.applyPlatformImage();
		// SWT.MOD1 is the platform's primary modifier, so this binds Ctrl+/ or Command+/.
		commentMenuItem.applyAccelerator(SWT.MOD1 + '/', true);
		commentMenuItem.addSelectionListener(new CommentListener(this));
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		//Open
		
		ActionMenuItem openScriptMenuItem = new ActionMenuItem(menu, SWT.PUSH);
		openScriptMenuItem.setText("&Open Script");
		openScriptMenuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/open.png"));
		
		openScriptMenuItem.applyAccelerator(SWT.MOD1 + 'O', true);
		openScriptMenuItem.addSelectionListener(new OpenScriptListener2(this));

		//Save
		
		ActionMenuItem saveScriptMenuItem = new ActionMenuItem(menu, SWT.PUSH);
		saveScriptMenuItem.setText("&Save Script");
		saveScriptMenuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/save.png"));
		
		saveScriptMenuItem.applyAccelerator(SWT.MOD1 + 'S', true);
		saveScriptMenuItem.addSelectionListener(new SaveScriptListener2(this));
				
		ActionMenuItem saveScriptAsMenuItem = new ActionMenuItem(menu, SWT.PUSH);
		saveScriptAsMenuItem.setText("Save Script &As...");
		saveScriptAsMenuItem.applyPlatformImage();
		saveScriptAsMenuItem.applyAccelerator(SWT.MOD1 + SWT.MOD2 + 'S', true);
		saveScriptAsMenuItem.addSelectionListener(new SaveScriptAsListener(this));
		

		new MenuItem(menu, SWT.SEPARATOR);
		
		
		
		//Execute

		MenuItem executeScriptAction = new ActionMenuItem(menu, SWT.PUSH);
		executeScriptAction.setText("E&xecute Entire Script");
		executeScriptAction.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/execute.png"));
		// The execute items use plain SWT accelerators: F5 for the whole script, F6 for the
		// statement at the cursor and F9 for the selection.
		executeScriptAction.setAccelerator(SWT.F5);
		executeScriptAction.addSelectionListener(new ExecuteScriptListener(this));
		// Enabled states are computed when the menu is shown and are not updated while it stays
		// open.
		executeScriptAction.setEnabled(!editor.executing);
		
		MenuItem executeStatementAction = new ActionMenuItem(menu, SWT.PUSH);
		executeStatementAction.setText("&Execute Statement At Cursor");
		executeStatementAction.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/execute_cursor.png"));
		executeStatementAction.setAccelerator(SWT.F6);
		executeStatementAction.addSelectionListener(new ExecuteStatementListener(this));
		executeStatementAction.setEnabled(!editor.executing);
		
		MenuItem executeSelectionAction = new ActionMenuItem(menu, SWT.PUSH);
		executeSelectionAction.setText("Exec&ute Selection");
		executeSelectionAction.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/execute_selection_gt.png"));
		executeSelectionAction.setAccelerator(SWT.F9);
		executeSelectionAction.addSelectionListener(new ExecuteSelectionListener2(this));
		
		// Running the selection requires text to be selected and no execution to be in progress.
		executeSelectionAction.setEnabled(editor.isTextSelected() && !editor.executing);
	}
	
}
