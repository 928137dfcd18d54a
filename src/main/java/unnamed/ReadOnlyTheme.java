/*
 * Theme extension that locks cells with the not-editable label in NORMAL mode while the theme is
 * applied. Removing the theme unregisters that rule, so such cells fall back to whichever
 * unlabeled editable rule is registered.
 */
package unnamed;

import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.theme.IThemeExtension;

class ReadOnlyTheme implements IThemeExtension {

	final DataGridPanel owner;

	ReadOnlyTheme(DataGridPanel outer) {
		this.owner = outer;
	}

	@Override
	public void registerStyles(IConfigRegistry configRegistry) {
		final IEditableRule readOnly = IEditableRule.NEVER_EDITABLE;
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, readOnly, DisplayMode.NORMAL, DataGridPanel.NOT_EDITABLE_LABEL);
	}

	@Override
	public void unregisterStyles(IConfigRegistry configRegistry) {
		// Uses the same attribute, mode and label as registerStyles, so only that entry is
		// removed.
		configRegistry.unregisterConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, DisplayMode.NORMAL, DataGridPanel.NOT_EDITABLE_LABEL);
	}
}
