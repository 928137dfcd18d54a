/*
 * Selection listener that opens an SWT color dialog on the menu's shell, preselecting the
 * supplier's current color when there is one. A chosen RGB is turned into a Color through
 * ColorCache and handed to the consumer. Cancelling only logs, and the consumer is not called.
 */
package unnamed;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Menu;
import org.pmw.tinylog.Logger;

final class ColorDialogAdapter extends SelectionAdapter {

	final Menu menu;
	final Supplier colorSupplier;
	final Consumer colorConsumer;

	ColorDialogAdapter(Menu menu, Supplier colorSupplier, Consumer colorConsumer) {
		this.menu = menu;
		this.colorSupplier = colorSupplier;
		this.colorConsumer = colorConsumer;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		super.widgetSelected(e);
		ColorDialog dlg = new ColorDialog(menu.getShell());
		if (colorSupplier != null && colorSupplier.get() != null)
			dlg.setRGB(((Color) colorSupplier.get()).getRGB());
		// open() blocks until the dialog closes and returns null when the user cancels.
		RGB color = dlg.open();
		if (color != null) {
			Logger.debug("selected color: " + color.toString());
			colorConsumer.accept(ColorCache.getColor(color));
		} else {
			Logger.debug("no color selected");
		}
	}

}
