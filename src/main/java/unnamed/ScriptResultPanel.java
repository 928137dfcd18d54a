package unnamed;

import org.eclipse.swt.widgets.Composite;

/**
 * On refresh the window's actions are updated for its shell; once an export has started, the
 * operations panel is hidden again.
 */
class ScriptResultPanel extends ResultDocumentsView {
	
	final IndexPanel editor;
	
	ScriptResultPanel(IndexPanel awesomeClass,Composite parent, ActionFactory actionFactory,
			ExecutionContext context){
		super(parent, actionFactory, context);
		this.editor = awesomeClass;
	}
	
	@Override
	public void refreshView() {
		super.refreshView();
		editor.owner.updateShell(getShell());
	}
	
	@Override
	public void onChange(ExportSource exportSource) {
		editor.owner.hideOperations();
	}
	
}
