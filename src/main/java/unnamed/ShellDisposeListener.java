package unnamed;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/** 
 * The font is owned by this dialog, so dispose actively.
 *
 */
class ShellDisposeListener implements DisposeListener {
	final NonCommercialLicenseDialog owner;
	ShellDisposeListener(NonCommercialLicenseDialog owner) {
		this.owner = owner;
	}
	@Override
	public void widgetDisposed(DisposeEvent event) {
		// Guards against disposing twice or disposing a font that was never created.
		if (owner.font != null && !owner.font.isDisposed()) {
			owner.font.dispose();
		}
	}
}
