/*
 * Forwards a page's refresh to the wizard model and its goNext to the model's dialog.
 */
package unnamed;

class WizardCallbackAdapter implements WizardCallback {
	WizardCallbackAdapter(DataWizardModel wizardModel) {
		this.wizardModel = wizardModel;
	}

	@Override
	public void refresh() {
		wizardModel.refresh();
	}

	@Override
	public void goNext() {
		wizardModel.dialog.goNext();
	}

	final DataWizardModel wizardModel;
}
