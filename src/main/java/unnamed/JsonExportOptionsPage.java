/*
 * Wizard page that picks a JSON export format from wizard.jsonFormats and adds two check boxes,
 * for commas between documents and for exporting as an array. The check boxes are bound to keys in
 * the "json" settings node. performFinish turns the selection into the CopyOptions returned by
 * getOptions, which stays null until then. The next page depends on whether the export mode
 * targets items.
 */
package unnamed;

import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class JsonExportOptionsPage extends BaseWizardPage {

	final ExportWizard wizard;

	protected CopyOptions options;
	protected Button commaBetweenDocumentsButton = null;
	protected Button exportAsArrayButton = null;

	public JsonExportOptionsPage(final ExportWizard wizard) {
		super("Set JSON Export Options", wizard.getWizardSettings().getNode("json"), wizard.jsonFormats, 70, 8);
		this.wizard = wizard;
	}

	@Override
	protected void createContent(final Composite composite) {

		// The radio buttons exist only after the base class builds them, so formats in
		// wizard.disabledFormats are disabled after this call.
		super.createContent(composite);
		((List<RadioOption>) wizard.jsonFormats).stream().filter(it -> wizard.disabledFormats.contains(it.getValue())).map(RadioOption::getButton).forEach(button -> button.setEnabled(false));

		final Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());

		final Composite optionsComposite = new Composite(composite, SWT.NONE);
		optionsComposite.setLayout(getGridLayout().create());

		commaBetweenDocumentsButton = new Button(optionsComposite, SWT.CHECK);
		commaBetweenDocumentsButton.setText("Export with commas between documents");
		getWizardSettings().bindButton(commaBetweenDocumentsButton, "commaBetweenDocuments");

		exportAsArrayButton = new Button(optionsComposite, SWT.CHECK);
		exportAsArrayButton.setText("Export as document array");
		getWizardSettings().bindButton(exportAsArrayButton, "exportAsArray");

	}

	/**
	 * Reads the format page's selection; getDefaultValue offers it as this page's default.
	 */
	protected ImportFormat getFormat() {
		return (ImportFormat) wizard.formatPage.getSelectedValue();
	}

	@Override
	public IWizardPage getNextPage() {

		// Item exports go on to jsonFilePage, all others to fileOptionsPage.
		if (wizard.getExportMode().targetsItems)
			return wizard.jsonFilePage;

		return wizard.fileOptionsPage;

	}

	@Override
	public IWizardPage getPreviousPage() {
		return wizard.formatPage;
	}

	public CopyOptions getOptions() {
		return options;
	}

	public ImportFormat getSelection() {
		return (ImportFormat) getSelectedValue();
	}

	@Override
	public boolean performFinish() {
		options = new CopyOptions((ImportFormat) getSelectedValue());
		// A disabled check box counts as unchecked even when its selection is set.
		options.commasBetweenDocuments = commaBetweenDocumentsButton.getEnabled() && commaBetweenDocumentsButton.getSelection();
		options.asArray = exportAsArrayButton.getEnabled() && exportAsArrayButton.getSelection();
		return super.performFinish();
	}

	@Override
	protected Object getDefaultValue() {
		return getFormat();
	}


}
