package unnamed;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.pmw.tinylog.Logger;

/**
 * Wizard page for choosing mongodump options; the chosen options are captured only when performOk
 * runs.
 */
public class MongodumpOptionsPage extends BaseWizardPage {

	final ExportWizard wizard;
	protected MongodumpOptions selectedOptions;

	protected MongodumpOptionsPage(final ExportWizard wizard) {
		super("mongodump Options", wizard.getShell(), wizard.mongodumpOptions, 70, 11);
		this.wizard = wizard;
	}

	protected Stream<OptionSelection> optionStream() {
		return wizard.optionsByName.values().stream();
	}

	@Override
	protected void createContent(final Composite composite) {

		super.createContent(composite);
		final Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());

		final Composite optionsComposite = new Composite(composite, SWT.NONE);
		optionsComposite.setLayout(createLayoutBuilder().create());

		// Buttons are created in a first pass so every button exists before any listener is
		// attached in the second pass.
		optionStream().forEach(ob -> ob.createButton(optionsComposite));
		optionStream().forEach(ob -> ob.addSelectionListener(new EnableAllOnSelectListener(this)));

		// Options the wizard excludes stay visible but disabled, so they cannot be ticked.
		wizard.mongodumpOptions.stream().filter(it -> wizard.excludedOptions.contains(it.getOptionName())).map(OptionButtons::getButton).forEach(button -> button.setEnabled(false));

	}

	protected ImportFormat getFormat() {
		return ImportFormat.BSON_FOLDER;
	}

	@Override
	public IWizardPage getNextPage() {
		final ImportFormat selectedFormat = wizard.getFormat();
		switch (selectedFormat) {
		case BSON_ARCHIVE:
			return wizard.archivePage;
		case BSON_FOLDER:
			return wizard.folderTargetPage;
		}
		return null;
	}

	@Override
	public IWizardPage getPreviousPage() {
		return wizard.formatPage;
	}

	@Override
	public void refresh() {
		// Re-enables every option before the base refresh, undoing any earlier disabling.
		optionStream().forEach(ob -> ob.setEnabled(true));
		super.refresh();
	}

	public MongodumpOptions getSelectedOptions() {
		return selectedOptions;
	}

	/**
	 * Only ticked options are kept, gathered into a MongodumpOptions bound to the wizard's
	 * mongodump tool.
	 */
	private MongodumpOptions collectSelectedOptions() {
		return wizard.optionsByName.values().stream().filter(OptionSelection::getSelected).map(OptionSelection::toOption).collect(Collectors.toCollection(() -> new MongodumpOptions(wizard.mongodumpTool)));
	}

	@Override
	public boolean performOk() {
		selectedOptions = collectSelectedOptions();
		return super.performOk();
	}

	@Override
	public String validateSelection() {

		final Object selectedFormat = getSelectedFormat();
		if (selectedFormat == ImportFormat.BSON_ARCHIVE) {

			if (!wizard.mongodumpTool.supportsOption("--archive")) {
				Logger.debug("archive option not supported: {0}", new Object[] { wizard.mongodumpTool.getSupportedOptions() });
				return "The current version of 'mongodump' does not support an archive export.";
			}
			if (!wizard.archiveTargetValid)
				return "'mongodump' only supports creating archives of either: full server, single full database or single collection/view.";

		}

		return super.validateSelection();
	}

	@Override
	protected Object selectedValue() {
		return getFormat();
	}

}
