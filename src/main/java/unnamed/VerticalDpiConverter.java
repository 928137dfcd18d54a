package unnamed;

import org.eclipse.nebula.widgets.nattable.layer.AbstractDpiConverter;

/**
 * Reads vertical DPI through SwtUtils, which reads it once from the SWT display.
 */
class VerticalDpiConverter extends AbstractDpiConverter {

	final DataGridPanel owner;

	VerticalDpiConverter(DataGridPanel outer) {
		this.owner = outer;
	}

	@Override
	protected void readDpiFromDisplay() {
		this.dpi = SwtUtils.getDpiY();
	}
}
