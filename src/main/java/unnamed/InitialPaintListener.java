/*
 * Delays the page's monitor start and first field reload until the composite is first painted,
 * then unregisters itself so later repaints do nothing.
 */
package unnamed;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Composite;

class InitialPaintListener implements PaintListener {

	InitialPaintListener(ExportFieldsPage page, Composite composite) {
		this.page = page;
		paintTarget = composite;
	}

	@Override
	public void paintControl(PaintEvent event) {
		page.startMonitor();
		page.reloadFields();
		paintTarget.removePaintListener(this);
	}

	final Composite paintTarget;

	final ExportFieldsPage page;
}
