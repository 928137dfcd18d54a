package unnamed;

import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * Chooses the export format family: JSON, CSV, SQL, mongodump or another collection. Formats the
 * caller excluded stay visible but disabled.
 */
public class ExportFormatPage extends BaseWizardPage {

	final ExportWizard wizard;

	public ExportFormatPage(ExportWizard wizard) {
		// The settings node "format" keeps the last chosen format between runs of the wizard.
		super("Choose Export Format", wizard.getWizardSettings().getNode("format"), wizard.fileFormats, 70, 15);
		this.wizard = wizard;
	}

	@Override
	protected void createContent(Composite parent) {
		// The radio buttons exist only once the base content is built, so excluded formats can be
		// disabled only after this call.
		super.createContent(parent);
		((List<RadioOption>) wizard.fileFormats).stream()
				.filter(option -> wizard.disabledFormats.contains(option.getValue()))
				.forEach(option -> option.getButton().setEnabled(false));
		// A remembered choice that is now excluded falls back to JSON.
		if (selectedValue != null && wizard.disabledFormats.contains(selectedValue)) {
			// The fallback goes through onValueChanged so that anything reacting to the selection
			// sees JSON.
			onValueChanged(selectValue(getDefaultValue()));
		}
	}

	@Override
	protected Object getDefaultValue() {
		return ImportFormat.JSON_MONGO_SHELL;
	}

	public ImportFormat getSelection() {
		return (ImportFormat) getSelectedValue();
	}

	public ImportFormat getSelectedFormat() {
		return getSelection();
	}

	@Override
	public String validate() {
		ImportFormat format = getSelection();
		// Binary formats need the mongodump tool, which is looked up only when such a format is
		// chosen.
		if (format != null && format.binary) {
			// The mongodump tool is looked up the first time a binary format is chosen.
			if (wizard.optionSelection == null && wizard.connectionSupplier != null) {
				// The result is cached on the wizard. While it stays null, each validation looks
				// the tool up again.
				wizard.optionSelection = (Delegate) wizard.connectionSupplier.get();
			}
			if (wizard.optionSelection == null) {
				return "A 'mongodump' executable is required. Please configure the settings in Edit -> Preferences... window.";
			}
		}
		return super.validate();
	}

	@Override
	public IWizardPage getNextPage() {
		ImportFormat format = getSelection();
		// With no selection there is no next page, which disables Next.
		if (format == null) {
			return null;
		} else if (format.json) {
			return wizard.jsonFormatPage;
		} else if (format.binary) {
			return wizard.bsonFormatPage;
		}
		switch (format) {
		case CSV:
			return wizard.csvPage;
		case SQL:
			return wizard.sqlPage;
		case COLLECTION:
			return wizard.collectionTargetPage;
		default:
			// Other formats have no follow-up page.
			return null;
		}
	}

	@Override
	public IWizardPage getPreviousPage() {
		// Back always returns to the start page.
		return wizard.startPage;
	}
}
