package unnamed;

import org.eclipse.nebula.widgets.nattable.layer.AbstractDpiConverter;

/**
 * Reads horizontal DPI through SwtUtils, which reads it once from the SWT display.
 */
class HorizontalDpiConverter extends AbstractDpiConverter {

	final DataGridPanel owner;

	HorizontalDpiConverter(DataGridPanel outer) {
		this.owner = outer;
	}

	@Override
	protected void readDpiFromDisplay() {
		dpi = SwtUtils.getDpiX();
	}
}
