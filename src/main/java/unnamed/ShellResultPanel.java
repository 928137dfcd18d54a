package unnamed;

import org.eclipse.swt.widgets.Composite;

/**
 * Results view that updates the window's actions for its shell on refresh and hides the
 * operations panel again once an export has started.
 */
class ShellResultPanel extends ResultsView {
	
	final IndexPanel editor;
	
	ShellResultPanel(IndexPanel awesomeClass, Composite parent, ActionFactory actionFactory,
			ExecutionContext context, ValueCodec2 codec){
		super(parent, actionFactory, context, codec);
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
