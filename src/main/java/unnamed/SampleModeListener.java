/*
 * Keeps the panel's sample mode and the enabled state of the limit and sort fields in step with
 * the combo selection.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SampleModeListener extends SelectionAdapter {
	final AnalysisOptionsPanel panel;

	SampleModeListener(AnalysisOptionsPanel panel) {
		this.panel = panel;
	}

	public void widgetSelected(SelectionEvent event) {
		this.panel.sampleMode = this.panel.selectedSampleMode();
		// ALL_DOCS reads every matching document, so a limit has no meaning there.
		this.panel.limitText.setEnabled(this.panel.sampleMode != DocumentSelection.ALL_DOCS);
		this.panel.sortText.setEnabled(this.panel.sampleMode != DocumentSelection.RANDOM_DOCS);
		// The notice is visible exactly when the sort field is disabled, which only happens for
		// random sampling.
		this.panel.sortDisabledLabel.setVisible(!this.panel.sortText.getEnabled());
	}
}
