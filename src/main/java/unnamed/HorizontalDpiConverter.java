package unnamed;

import org.eclipse.nebula.widgets.nattable.layer.AbstractDpiConverter;

/**
 * Reads horizontal DPI from DisplayInfo instead of the SWT display.
 */
class HorizontalDpiConverter extends AbstractDpiConverter {

	final DataGridPanel owner;

	HorizontalDpiConverter(DataGridPanel outer) {
		this.owner = outer;
	}

	@Override
	protected void readDpiFromDisplay() {
		dpi = DisplayInfo.getDpiX();
	}
}
