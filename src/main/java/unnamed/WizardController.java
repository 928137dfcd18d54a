package unnamed;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * The wizard controller is just a container object for the actual wizard pages.
 */
class WizardController extends WizardBase {
	WizardController(DataWizardModel wizardModel) {
		super();
		this.wizardModel = wizardModel;
	}

	@Override
	public void addPages() {
		// Registers every wrapper up front, including pages that may never be reached.
		wizardModel.pageMap.values().forEach(page -> addConfigPage((AbstractWizardPage) page));
	}

	/**
	 * The page chosen by resolveInitialState, the first entry of history.
	 */
	public IWizardPage getStartingPage() {
		return (IWizardPage) wizardModel.pageMap.get(wizardModel.history.get(0));
	}

	public String getWindowTitle() {
		return wizardModel.title;
	}

	/**
	 * Finishing is possible only when the current page leads to a terminal state.
	 */
	public boolean canFinish() {
		WizardState currentState = wizardModel.currentState();
		if (currentState == null) {
			return false;
		}
		if (!currentState.isTerminal()) {
			return false;
		}

		return true;
	}

	public boolean performFinish() {
		WizardState currentState = wizardModel.currentState();
		if (currentState == null) {
			return false;
		}
		if (!currentState.isTerminal()) {
			return false;
		}

		// final state
		wizardModel.resultState = (Enum) currentState;
		WizardPageWrapper source = (WizardPageWrapper) wizardModel.pageMap.get(wizardModel.history.get(0));
		// The result is the page's own model, not a copy; the page writes its input into it next.
		wizardModel.resultModel = source.model;
		// let the page write its current input into the result model
		source.page.saveModel(wizardModel.resultModel);

		return true;
	}

	final DataWizardModel wizardModel;

}
