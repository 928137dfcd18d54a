package unnamed;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

/**
 * A base for dialogs that edit one value. setContent supplies the starting value and getContent
 * returns the result.
 */
public abstract class ValueEditorDialog extends Dialog {
	protected final ValueCodec2 context;
	protected final Shell parentShell;

	protected ValueEditorDialog(final Shell parentShell, final ValueCodec2 context) {
		super(parentShell);
		this.context = context;
		this.parentShell = parentShell;
	}

	@Override
	public int open() {
		// The dialog is created and centred on its parent before super.open, which blocks until it
		// closes.
		create();
		SwtUtils.centerShell(getShell());
		return super.open();
	}

	public abstract void setContent(Object content);

	public abstract Object getContent();
}
