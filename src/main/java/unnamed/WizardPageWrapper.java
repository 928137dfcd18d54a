/*
 * Adapts one PageFactory to a wizard page. The factory builds the content when the page is
 * created. Visibility changes are reported to DataWizardModel, which owns the navigation history
 * and copies the models between pages. model and state hold this page's own copy of the wizard
 * data and the state it was entered with; the wizard model fills both in.
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.io.Serializable;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

class WizardPageWrapper extends AbstractWizardPage {
	WizardPageWrapper(DataWizardModel wizardModel, PageFactory pageDefn) {
		super("");
		this.wizardModel = wizardModel;
		
		Preconditions.checkNotNull(pageDefn);
		pageDefinition = pageDefn;
	}

	@Override
	public void createContent(Composite parent) {
		final Composite stack = new Composite(parent, 0);
		stack.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(1).create());
		stack.setLayoutData(GridDataBuilder.fillAll().setAlignment(4, 4).setGrab(true, true).create());
		// The factory receives the wizard context and the shared callback, so the page can refresh
		// the buttons or advance the wizard.
		page = pageDefinition.createPage(wizardModel.context, stack, wizardModel.container);
		setTitle(page.getTitle());
		
		stack.layout(true, true);
		
		setControl(stack);
	}
 
	@Override
	public void setVisible(boolean visible) {
		if (page != null) {
			if (visible) {
				// Reported later through the display queue, so notifyPageShown runs after this
				// call and the superclass setVisible have returned.
				Display.getDefault().asyncExec(() -> {
					wizardModel.notifyPageShown(this);
				});
			} else {
				// Hiding is reported at once, so this page's input is saved into its model before
				// the next page copies that model.
				wizardModel.notifyPageHidden(this);
			}
		}

		super.setVisible(visible);
	}

	@Override
	public String getTitle() {
		return page != null ? page.getTitle() : super.getTitle();
	}

	@Override
	public boolean isPageComplete() {
		// Always complete; whether Finish is allowed is decided by the wizard controller from the
		// current state.
		return true;
	}

	public IWizardPage getPreviousPage() {
		// Back goes to the second entry of the model's history, not to a fixed predecessor.
		return wizardModel.secondPageOf(this);
	}

	public IWizardPage getNextPage() {
		// The next page is worked out on each call from this page's state and model, so it follows
		// the current input.
		return wizardModel.nextPageOf(this);
	}
	
	@Override
	public String toString() {
		return "" + pageDefinition;
	}

	/**
	 * Null until the wizard model first gives this page a copy of the data.
	 */
	public Serializable model = null;
	public WizardState state = null;
	public WizardPageContent page = null;
	final PageFactory pageDefinition;
	final DataWizardModel wizardModel;
}
