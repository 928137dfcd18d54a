/*
 * mongodump option that is supported only when the base support check passes and the wizard's
 * export mode is SERVER.
 */
package unnamed;

public class ServerOnlyOption extends BaseServerOptionPage {

	final ExportWizard wizard;

	public ServerOnlyOption(final ExportWizard wizard, final String pageTitle, final String optionName, final String optionDescription, final boolean enabledByDefault) {
		super(wizard, pageTitle, optionName, optionDescription, enabledByDefault);
		this.wizard = wizard;
	}

	@Override
	public boolean isSupported() {
		return super.isSupported() && wizard.getExportMode().equals(ExportSource.SERVER);
	}

}
