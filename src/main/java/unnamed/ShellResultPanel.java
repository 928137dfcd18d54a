package unnamed;

import org.eclipse.swt.widgets.Composite;

/**
 * Results view that reattaches the editor's execute actions on refresh and updates them when an
 * export finishes.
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
		editor.executeActionContainer.attach(getShell());
	}
	
	@Override
	public void onFinished(ExportSource exportSource) {
		editor.executeActionContainer.update();
	}
	
}
