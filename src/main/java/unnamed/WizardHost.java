/*
 * Wizard dialog with no parent whose page size is 850 by 450, or 850 by 530 on Linux, both scaled
 * by SwtUtils; goNext runs nextPressed.
 */
package unnamed;

class WizardHost extends WizardDialog {
	public WizardHost(DataWizardModel wizardModel, WizardController wizard) {
		super(null, wizard, true);
		this.wizardModel = wizardModel;
		int pageHeight = 450;
		if (Services.getEnvironment().isLinux()) {
			pageHeight = 530;
		}
		
		setPageSize(SwtUtils.scaleWidth(850), SwtUtils.scaleHeight(pageHeight));
	}

	public void goNext() {
		this.nextPressed();
	}
	
	final DataWizardModel wizardModel;
}
