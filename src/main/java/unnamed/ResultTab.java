/*
 * Cursor-backed result view held in a tab. Each refresh makes the editor's owner update for this
 * view's shell, and export changes hide the owner's operations.
 */
package unnamed;

import com.mongodb.Cursor;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;

class ResultTab extends CursorBasePanel{
	
	final CTabItem tab;
	final IndexPanel editor;
	
	ResultTab(IndexPanel awesomeClass, Composite parent,
			Cursor cursor, ActionFactory actionFactory,
			ExecutionContext context, CTabItem tab) {
		super(parent, cursor, actionFactory, context);
		this.editor = awesomeClass;
		this.tab = tab;
	}
	
	@Override
	public void refreshView() {
		super.refreshView();
		editor.owner.updateShell(getShell());
	}
	
	@Override
	public void onChange(ExportSource exportSource) {
		editor.owner.hideOperations();
		
		// Unless only selected documents are being exported, the tab holding this view is closed;
		// a null tab or one that is already disposed is left alone.
		if (exportSource != ExportSource.SELECTED_DOCUMENTS && tab != null && !tab.isDisposed())
			tab.dispose();
	}
	
}
