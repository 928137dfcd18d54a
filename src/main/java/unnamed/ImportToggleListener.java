/*
 * Shows or hides the import-report panel when its checkbox changes, and records the choice in the
 * panel's importSettings flag.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

class ImportToggleListener extends SelectionAdapter {
	final Composite toggleTarget;
	final GridData targetLayoutData;
	final Composite parentComposite;
	final AnalysisOptionsPanel panel;

	ImportToggleListener(AnalysisOptionsPanel panel, Composite toggleTarget, GridData targetLayoutData, Composite parentComposite) {
		this.panel = panel;
		this.toggleTarget = toggleTarget;
		this.targetLayoutData = targetLayoutData;
		this.parentComposite = parentComposite;
	}

	public void widgetSelected(SelectionEvent event) {
		this.panel.importSettings = this.panel.importButton.getSelection();
		this.toggleTarget.setVisible(this.panel.importSettings);
		// Hiding alone would leave a gap; excluding the data makes GridLayout give the space back.
		this.targetLayoutData.exclude = !this.panel.importSettings;
		// Lays out the parent again without flushing cached sizes, so the change in exclude takes
		// effect.
		this.parentComposite.layout(false);
	}
}
