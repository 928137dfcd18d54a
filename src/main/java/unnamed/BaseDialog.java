/*
 * Base for resizable dialogs that size themselves to their content, center on the parent shell,
 * and can restore and save their bounds under a settings key. After create builds the shell,
 * adjustSize fits it and centerOnParent places it or applies saved bounds. A resize listener then
 * starts setting the shared userResized flag, and the onDialogCreated hook runs. That flag decides
 * whether later adjustSize calls may shrink the window.
 */
package unnamed;

import com.google.common.base.Strings;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public abstract class BaseDialog extends Dialog {
	/**
	 * Package-visible so ResizeTrackingListener can set it; once true, adjustSize only grows the
	 * shell.
	 */
	boolean userResized;
	private String title;
	private final Shell ownerShell;
	private String sizeKey = "";

	protected BaseDialog(Shell parentShell) {
		super(parentShell);
		ownerShell = parentShell;
	}

	@Override
	public int open() {
		// With JFace's default blocking mode this returns after the dialog closes, so the owner
		// shell is refreshed once the dialog is gone.
		int ret = super.open();
		SwtUtils.refreshShell(ownerShell);
		return ret;
	}

	@Override
	public void create() {
		super.create();
		adjustSize();
		centerOnParent();
		// Added after sizing and placing, so the setSize calls above don't count as a user resize.
		getShell().addListener(SWT.Resize, new ResizeTrackingListener(this));
		onDialogCreated();
	}

	protected boolean isResizable() {
		return true;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		if (null != title) {
			newShell.setText(title);
		}
		Image[] images = getParentShell().getImages();
		if (null != images) {
			newShell.setImages(images);
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.addTraverseListener(new ReturnKeyTraverseBlocker(this));
		return composite;
	}

	protected void onDialogCreated() {
		// hook for subclasses
		refresh();
	}

	/**
	 * Hook that fills the controls from the dialog's state; runs once when the dialog is created.
	 */
	protected void refresh() {
	}

	/**
	 * Adds one column to the composite's layout, which must be a GridLayout, and fills it with an
	 * empty label that takes spare width.
	 */
	protected void addSpacerRow(Composite composite) {
		((GridLayout) composite.getLayout()).numColumns++;
		((GridLayout) composite.getLayout()).makeColumnsEqualWidth = false;
		Label spacer = new Label(composite, SWT.NONE);
		spacer.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String newTitle) {
		this.title = newTitle;
		// Before the shell exists only the field is stored; configureShell applies it when the
		// shell is created.
		if (null != getShell()) {
			getShell().setText(newTitle);
		}
	}

	protected void adjustSize() {
		// Saved here and restored at the end because the setSize calls below fire Resize events,
		// which would otherwise set the flag.
		boolean user = userResized;
		// Cleared first so an earlier minimum can't stop the shell shrinking to the new preferred
		// size.
		getShell().setMinimumSize(0, 0);
		getShell().layout(true, true);
		Point winSize = getShell().computeSize(-1, -1, true);
		Point curSize = getShell().getSize();

		if (!user) {
			getShell().setSize(winSize);
		} else {
			// Keeps each axis at least the preferred size: preferred 400x300 with current 500x250
			// gives 500x300.
			Point newSize = new Point(Math.max(winSize.x, curSize.x), Math.max(winSize.y, curSize.y));
			getShell().setSize(newSize);
		}
		getShell().setMinimumSize(winSize);

		userResized = user;
	}

	public void setSizeKey(String key) {
		this.sizeKey = key;
	}

	protected void centerOnParent() {
		if (getParentShell() != null && getShell() != null) {
			Rectangle parentBounds = getParentShell().getBounds();
			Rectangle shellBounds = getShell().getBounds();
			// Example: parent at x 100 with width 800 and dialog width 400 gives x = (800 - 400) /
			// 2 + 100 = 300.
			int x = (parentBounds.width - shellBounds.width) / 2 + parentBounds.x;
			int y = (parentBounds.height - shellBounds.height) / 2 + parentBounds.y;
			getShell().setLocation(new Point(x, y));
			// Restore saved window size/location
			if (!Strings.nullToEmpty(sizeKey).trim().isEmpty()) {
				String suffix = SwtUtils.getShellKey(getShell());
				// Same key that close writes to; the current size and location serve as fallbacks
				// when nothing is stored.
				String key = sizeKey + suffix;
				getShell().setSize(AppSettings.getInstance().getWindowState().getSize(key, getShell().getSize()));
				getShell().setLocation(AppSettings.getInstance().getWindowState().getLocation(key, getShell().getLocation()));
			}
		}
	}

	protected void setEnabledRecursive(Composite control, boolean enabled) {
		// Depth-first, so each container is enabled or disabled after its children.
		Control children[] = control.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Composite) {
				setEnabledRecursive((Composite) children[i], enabled);
			} else {
				children[i].setEnabled(enabled);
			}
		}
		control.setEnabled(enabled);
	}

	@Override
	public boolean close() {
		// Runs before super.close disposes the shell, because size and location can only be read
		// from a live shell.
		if (!Strings.nullToEmpty(sizeKey).trim().isEmpty() && !SwtUtils.isDisposed(getShell())) {
			String suffix = SwtUtils.getShellKey(getShell());
			String key = sizeKey + suffix;
			AppSettings.getInstance().getWindowState().setSize(key, getShell().getSize());
			AppSettings.getInstance().getWindowState().setLocation(key, getShell().getLocation());
		}
		return super.close();
	}
}
