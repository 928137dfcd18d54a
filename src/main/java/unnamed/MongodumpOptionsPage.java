/*
 * Wizard page for mongodump exports: it picks a BSON format from wizard.bsonFormats and toggles
 * the option fields held in wizard.optionButtons. Each option button gets an
 * EnableAllOnSelectListener, so selecting any option re-enables them all, as refresh does.
 * validate refuses an archive when the tool lacks --archive or the chosen sources cannot form one.
 * performFinish gathers the selected options into the MongoDumpOptions returned by
 * getSelectedOptions, which stays null until then.
 */
package unnamed;

import java.util.List;
import java.util.Map;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.pmw.tinylog.Logger;

public class MongodumpOptionsPage extends BaseWizardPage {

	final ExportWizard wizard;
	protected MongoDumpOptions selectedOptions;

	protected MongodumpOptionsPage(final ExportWizard wizard) {
		super("mongodump Options", wizard.getWizardSettings().getNode("mongodump"), wizard.bsonFormats, 70, 11);
		this.wizard = wizard;
	}

	/**
	 * Builds a fresh stream on each call, since a Stream can be consumed only once and
	 * createContent walks the options twice.
	 */
	protected Stream<BaseServerOptionPage> optionStream() {
		return ((Map<String, BaseServerOptionPage>) wizard.optionButtons).values().stream();
	}

	@Override
	protected void createContent(final Composite composite) {

		super.createContent(composite);
		final Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());

		final Composite optionsComposite = new Composite(composite, SWT.NONE);
		optionsComposite.setLayout(getGridLayout().create());

		// Every button is created in a first pass, and each gets its listener in a second pass.
		optionStream().forEach(ob -> ob.createButton(optionsComposite));
		optionStream().forEach(ob -> ob.addSelectionListener(new EnableAllOnSelectListener(this)));

		((List<RadioOption>) wizard.bsonFormats).stream().filter(it -> wizard.disabledFormats.contains(it.getValue())).map(RadioOption::getButton).forEach(button -> button.setEnabled(false));

	}

	/**
	 * A fixed format offered through getDefaultValue.
	 */
	protected ImportFormat getFormat() {
		return ImportFormat.BSON_FOLDER;
	}

	@Override
	public IWizardPage getNextPage() {
		final ImportFormat selectedFormat = wizard.getSelectedFormat();
		// Any format other than the two BSON ones yields no next page.
		switch (selectedFormat) {
		case BSON_ARCHIVE:
			return wizard.databasePage;
		case BSON_FOLDER:
			return wizard.fileOptionsPage;
		}
		return null;
	}

	@Override
	public IWizardPage getPreviousPage() {
		return wizard.formatPage;
	}

	@Override
	public void refresh() {
		optionStream().forEach(ob -> ob.setEnabled(true));
		super.refresh();
	}

	public ImportFormat getSelection() {
		return (ImportFormat) getSelectedValue();
	}

	public MongoDumpOptions getSelectedOptions() {
		return selectedOptions;
	}

	private MongoDumpOptions collectSelectedOptions() {
		// Only options whose field is selected are converted and added, into a MongoDumpOptions
		// seeded with wizard.optionSelection.
		return optionStream().filter(OptionField::getSelected).map(OptionField::toOptionValue).collect(Collectors.toCollection(() -> new MongoDumpOptions(wizard.optionSelection)));
	}

	@Override
	public boolean performFinish() {
		selectedOptions = collectSelectedOptions();
		return super.performFinish();
	}

	@Override
	public String validate() {

		final Object selectedFormat = getSelectedValue();
		if (selectedFormat == ImportFormat.BSON_ARCHIVE) {

			// Example: when the supported options of mongodump lack "--archive", this message is
			// returned before the target check runs.
			if (!wizard.optionSelection.isOptionSupported("--archive")) {
				Logger.debug("archive option not supported: {0}", new Object[] { wizard.optionSelection.getSupportedOptions() });
				return "The current version of 'mongodump' does not support an archive export.";
			}
			// The archive target check is reached only when --archive is supported.
			if (!wizard.archiveTargetValid)
				return "'mongodump' only supports creating archives of either: full server, single full database or single collection/view.";

		}

		// Folder exports, and archives that pass both checks, fall through to the base validation.
		return super.validate();
	}

	@Override
	protected Object getDefaultValue() {
		return getFormat();
	}

}
