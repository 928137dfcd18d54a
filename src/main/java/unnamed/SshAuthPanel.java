/*
 * SWT panel that edits SSH tunnel settings held in one SavedStateXStreamConverters object. Each
 * FieldDef ties a value type, setter, getter and label together, and every editor receives
 * this::getSettings, so it reaches whichever settings object is current, even after setSettings
 * swaps it. setSettings triggers refresh, which activates the editors and then applies visibility
 * and enabled state; saveSettings writes the editors back. The tunnel checkbox enables or disables
 * the other inputs, the auth mode combo shows either the password group or the private key group,
 * and the no-passphrase checkbox disables the passphrase input.
 */
package unnamed;

import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class SshAuthPanel extends Composite {
	protected final EditorFactoryRegistry fieldFactory = new EditorFactoryRegistry();
	/**
	 * Starts as an empty settings object, so the editor suppliers never return null before
	 * setSettings is called.
	 */
	protected SavedStateXStreamConverters settings = new SavedStateXStreamConverters();

	protected final FieldDef useTunnelField = new FieldDef(Boolean.class, SavedStateXStreamConverters::setTunnelEnabled, SavedStateXStreamConverters::isTunnelEnabled, "&Use SSH tunnel to connect");
	protected final FieldDef addressField =
			new FieldDef(HostPort.class, SavedStateXStreamConverters::setAddress, SavedStateXStreamConverters::getAddress, "SSH Address:");
	protected final FieldDef userNameField =
			new FieldDef(String.class, SavedStateXStreamConverters::setUserName, SavedStateXStreamConverters::getUserName2, "SSH User name:");
	protected final FieldDef authModeField =
			new FieldDef(AuthMode.class, SavedStateXStreamConverters::setAuthMode, SavedStateXStreamConverters::getAuthMode, "SSH Auth Mode:");
	protected final FieldDef passwordField = new FieldDef(Password.class, SavedStateXStreamConverters::setPassword, SavedStateXStreamConverters::getPassword,
			"SSH Password:");
	protected final FieldDef passphraseField =
			new FieldDef(Password.class, SavedStateXStreamConverters::setPassphrase, SavedStateXStreamConverters::getPassphrase, "Passphrase:");
	protected final FieldDef privateKeyField =
			new FieldDef(String.class, SavedStateXStreamConverters::setPrivateKeyPath, SavedStateXStreamConverters::getPrivateKeyPath, "Private Key:");
	/**
	 * Stored inverted: the checkbox is ticked when hasPassphrase is false, and ticking it saves
	 * hasPassphrase as false.
	 */
	protected final FieldDef noPassphraseField = new FieldDef(Boolean.class, (settings, noPassphrase) -> settings.setHasPassphrase(!noPassphrase),
			settings -> !settings.hasPassphrase(), "My private key is not protected by a passphrase");

	protected ToggleField useTunnelCheck;
	protected SettingEditor addressInput;
	protected SettingEditor userNameInput;
	protected EnumComboEditor authModeCombo;
	protected PasswordEditor passwordInput;
	protected PathEditor privateKeyInput;
	protected PasswordEditor passphraseInput;
	protected ToggleField noPassphraseCheck;

	public SshAuthPanel(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(GridLayoutBuilder.defaultSpacing().create());

		createContent(this);
	}

	protected void createContent(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
		panel.setLayout(GridLayoutBuilder.empty().setColumns(2).setEqualWidth(false).setMargins(10, 10).setSpacing(10, 5).setMarginsAll(0, 0, 10, 0).create());

		useTunnelCheck = new ToggleField(panel, useTunnelField, this::getSettings);
		useTunnelCheck.addChangeListener(this::setControlsEnabled);
		useTunnelCheck.setSelection(false);

		// Empty label spanning both grid columns, leaving a blank row after the tunnel checkbox.
		new Label(panel, SWT.NONE).setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.LEFT, SWT.CENTER).setSpan(2, 1).create());

		addressInput = fieldFactory.createEditor(panel, addressField, this::getSettings);
		userNameInput = fieldFactory.createEditor(panel, userNameField, this::getSettings);
		// Created directly rather than through fieldFactory, so the combo is the
		// PrivateKeyAuthField subclass with its private key default.
		authModeCombo = new PrivateKeyAuthField(this, panel, authModeField, this::getSettings);
		authModeCombo.addChangeListener(this::onAuthModeChanged);

		// Both groups are always created, password first, and afterwards only their visibility
		// changes; onAuthModeChanged and setControlsEnabled depend on all these fields being
		// non-null.
		addAuthFields(panel, AuthMode.PASSWORD);
		addAuthFields(panel, AuthMode.PRIVATE_KEY);
	}

	private void addAuthFields(Composite panel, AuthMode mode) {
		switch (mode) {
			case PASSWORD:
				passwordInput = new PasswordEditor(panel, passwordField, this::getSettings);
				SwtUtils.setHelpText(passwordInput.getToolBar(), "Passwords are encrypted for storage.\n\n"
						+ "If you preferred we didn't store the password, leave this field blank. You will then be prompted for a password when you attempt to connect to the server.");
				break;

			case PRIVATE_KEY:
				privateKeyInput = new PrivateKeyFileField(this, panel, privateKeyField, this::getSettings);
				SwtUtils.setHelpText(privateKeyInput.getToolBar(), "Supported formats: OpenSSH PEM and PuTTY PPK\n\n"
						+ "The path to the private key will be stored, not its contents.");
				passphraseInput = new PasswordEditor(panel, passphraseField, this::getSettings);
				SwtUtils.setHelpText(passphraseInput.getToolBar(), "Passwords are encrypted for storage.\n\n"
						+ "If you preferred we didn't store the password, leave this field blank. You will then be prompted for a password when you attempt to connect to the server.");
				noPassphraseCheck = new ToggleField(panel, noPassphraseField, this::getSettings);
				noPassphraseCheck.addChangeListener(this::onNoPassphraseChanged);
				break;
		}
	}

	/**
	 * The passphrase input is enabled only when enabled is true and the no-passphrase box is
	 * unticked; for example, enabled true with the box ticked leaves it disabled.
	 */
	protected void setControlsEnabled(boolean enabled) {
		addressInput.setEnabled(enabled);
		userNameInput.setEnabled(enabled);
		authModeCombo.setEnabled(enabled);
		passwordInput.setEnabled(enabled);
		privateKeyInput.setEnabled(enabled);
		noPassphraseCheck.setEnabled(enabled);
		passphraseInput.setEnabled(!noPassphraseCheck.getSelection() && enabled);
	}

	/**
	 * Returns a new stream on each call because a stream can be consumed only once, and
	 * onAuthModeChanged uses it twice.
	 */
	private Stream<SettingEditor> privateKeyWidgets() {
		return Stream.of(passphraseInput, privateKeyInput, noPassphraseCheck);
	}

	/**
	 * A null mode matches neither check, which hides both groups.
	 */
	private void onAuthModeChanged(AuthMode currentMode) {
		boolean isPrivateKey = AuthMode.PRIVATE_KEY.equals(currentMode);
		boolean isPassword = AuthMode.PASSWORD.equals(currentMode);
		privateKeyWidgets().forEach(w -> w.setVisible(isPrivateKey));
		passwordInput.setVisible(isPassword);

		// After visibility changes, each distinct parent of the affected controls is laid out
		// once, then the whole panel with both flags set, so sizes are recomputed down the tree.
		Stream.concat(privateKeyWidgets().flatMap(SettingEditor::getControls), passwordInput.getControls()).map(Control::getParent).distinct().forEach(Composite::layout);
		layout(true, true);
	}

	Stream<SettingEditor> allWidgets() {
		return Stream.of(useTunnelCheck, addressInput, userNameInput, authModeCombo, passwordInput, passphraseInput, privateKeyInput, noPassphraseCheck);
	}

	/**
	 * activate runs on every widget first; only then are visibility and enabled state derived from
	 * the settings' auth mode and tunnel flag, and setControlsEnabled also reads the no-passphrase
	 * checkbox's current selection.
	 */
	public void refresh() {
		allWidgets().forEach(SettingEditor::activate);
		onAuthModeChanged(settings.getAuthMode());
		setControlsEnabled(settings.isTunnelEnabled());
	}

	/**
	 * Ticking the box disables the passphrase input and resets it; unticking it only re-enables
	 * the input.
	 */
	private void onNoPassphraseChanged(boolean newState) {
		passphraseInput.setEnabled(!newState);
		if (newState) {
			passphraseInput.reset();
		}
	}

	public SavedStateXStreamConverters getSettings() {
		return settings;
	}

	public void setSettings(SavedStateXStreamConverters settings) {
		// null is replaced by a fresh empty settings object.
		this.settings = settings != null ? settings : new SavedStateXStreamConverters();
		refresh();
	}

	/**
	 * Calls save on all eight editors, whichever group is visible.
	 */
	public void saveSettings() {
		allWidgets().forEach(SettingEditor::save);
	}

	/**
	 * Reads the checkbox rather than the settings, so it reflects the on-screen choice even before
	 * saveSettings.
	 */
	public boolean isTunnelEnabled() {
		return useTunnelCheck.getSelection();
	}
}
