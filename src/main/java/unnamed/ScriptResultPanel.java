package unnamed;

import org.eclipse.swt.widgets.Composite;

/**
 * On refresh it reattaches the editor's execute actions to its shell, and on finish it updates
 * them.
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
		editor.executeActionContainer.attach(getShell());
	}
	
	@Override
	public void onFinished(ExportSource exportSource) {
		editor.executeActionContainer.update();
	}
	
}
