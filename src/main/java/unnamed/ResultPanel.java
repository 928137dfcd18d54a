/*
 * Document list view for results. After each refresh it asks the editor's owner to update for this
 * view's shell, and on any export change it hides the owner's operations.
 */
package unnamed;

import org.eclipse.swt.widgets.Composite;

class ResultPanel extends DocumentListView {

	final IndexPanel editor;

	ResultPanel(IndexPanel awesomeClass,
            Composite parent, ActionFactory actionFactory, ExecutionContext context, boolean readOnly) {
		super(parent, actionFactory, context, readOnly);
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
