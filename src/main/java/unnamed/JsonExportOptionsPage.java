package unnamed;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Wizard page for JSON export options with two extra checkboxes bound to the options model.
 */
public class JsonExportOptionsPage extends BaseWizardPage {

	final ExportWizard wizard;

	protected CopyOptions options;
	protected Button commaBetweenDocumentsButton = null;
	protected Button exportAsArrayButton = null;

	public JsonExportOptionsPage(final ExportWizard wizard) {
		super("Set JSON Export Options", wizard.getShell(), wizard.jsonOptions, 70, 8);
		this.wizard = wizard;
	}

	@Override
	protected void createContent(final Composite composite) {

		super.createContent(composite);
		// Excluded options are disabled before the extra checkboxes are added, so only the bound
		// options are affected.
		wizard.jsonOptions.stream().filter(it -> wizard.excludedOptions.contains(it.getOptionName())).map(OptionButtons::getButton).forEach(button -> button.setEnabled(false));

		final Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());

		final Composite optionsComposite = new Composite(composite, SWT.NONE);
		optionsComposite.setLayout(createLayoutBuilder().create());

		commaBetweenDocumentsButton = new Button(optionsComposite, SWT.CHECK);
		commaBetweenDocumentsButton.setText("Export with commas between documents");
		getBinder().bind(commaBetweenDocumentsButton, "commaBetweenDocuments");

		exportAsArrayButton = new Button(optionsComposite, SWT.CHECK);
		exportAsArrayButton.setText("Export as document array");
		getBinder().bind(exportAsArrayButton, "exportAsArray");

	}

	/**
	 * The format comes from the format page's current choice, so it must hold an ImportFormat.
	 */
	protected ImportFormat getFormat() {
		return (ImportFormat) wizard.formatPage.getSelectedFormat();
	}

	@Override
	public IWizardPage getNextPage() {

		// Scopes that target items go to the item selection page; all others go straight to the
		// folder target.
		if (wizard.getScope().targetsItems)
			return wizard.targetsPage;

		return wizard.folderTargetPage;

	}

	@Override
	public IWizardPage getPreviousPage() {
		return wizard.formatPage;
	}

	public CopyOptions getOptions() {
		return options;
	}

	@Override
	public boolean performOk() {
		options = new CopyOptions((ImportFormat) getSelectedFormat());
		// A disabled checkbox counts as off even when it is ticked.
		options.commaBetweenDocuments = commaBetweenDocumentsButton.getEnabled() && commaBetweenDocumentsButton.getSelection();
		options.exportAsArray = exportAsArrayButton.getEnabled() && exportAsArrayButton.getSelection();
		return super.performOk();
	}

	@Override
	protected Object selectedValue() {
		return getFormat();
	}


}
