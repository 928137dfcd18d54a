/*
 * Theme extension that paints cells with the excluded label in gray in NORMAL mode. registerStyles
 * adds this style when the theme is applied, and unregisterStyles removes exactly that entry, so
 * switching themes leaves no gray behind. BooleanLabelAccumulator gives flagged rows the excluded
 * label.
 */
package unnamed;

import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.IStyle;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.style.theme.IThemeExtension;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.swt.graphics.Color;

class GrayTextTheme implements IThemeExtension {

	final DataGridPanel owner;

	GrayTextTheme(DataGridPanel outer) {
		this.owner = outer;
	}

	@Override
	public void registerStyles(IConfigRegistry configRegistry) {
		final IStyle cellStyle = new Style();
		final Color colorGray = GUIHelper.COLOR_GRAY;
		cellStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, colorGray);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle, DisplayMode.NORMAL, DataGridPanel.EXCLUDED_LABEL);
	}

	@Override
	public void unregisterStyles(IConfigRegistry configRegistry) {
		// The attribute, mode and label must match those used in registerStyles, or the gray style
		// stays registered.
		configRegistry.unregisterConfigAttribute(CellConfigAttributes.CELL_STYLE, DisplayMode.NORMAL, DataGridPanel.EXCLUDED_LABEL);
	}
}
