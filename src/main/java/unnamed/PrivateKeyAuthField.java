/*
 * Auth mode combo box for the SSH panel that supplies PRIVATE_KEY as its default value through
 * getDefaultMode, which subclasses can override.
 */
package unnamed;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;

class PrivateKeyAuthField extends EnumComboEditor {
	final SshAuthPanel panel;

	PrivateKeyAuthField(SshAuthPanel panel, Composite parent, FieldDef fieldDef, Supplier settingsSource) {
		super(parent, fieldDef, settingsSource);
		this.panel = panel;
	}

	protected AuthMode getDefaultMode() {
		return AuthMode.PRIVATE_KEY;
	}

	@Override
	protected Enum defaultValue() {
		return getDefaultMode();
	}
}
