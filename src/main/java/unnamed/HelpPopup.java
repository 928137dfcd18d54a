package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A popup shell that shows help text about the per-index array analysis option.
 * 
 *
 */
public class HelpPopup
{
	final Shell shell;

	/**
	 * Constructs a HelpPopup using the specified parent.
	 *
	 * @param parent
	 *             the parent shell from which the popup is derived
	 */
	public HelpPopup(Shell parent)
	{
		// A tool-style shell with a close box, tinted like a tooltip.
		this.shell = new Shell(parent, SWT.CLOSE | SWT.TOOL);
		shell.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		shell.setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).create());
		// The size is scaled for display density.
		shell.setSize(SwtUtils.scaleWidth(300), SwtUtils.scaleHeight(250));

		final String contents = "For an array field, the default analysis will summarize all of " +
			"the field's array elements across all documents into one result node.\n\n" +

			"Select this option if you also want to generate analysis results for array " +
			"elements on a per-index basis across documents:\n" +
			"i.e. always compare all found field[0] instances across all documents, all found " +
			"field[1] instances, etc.\n\n" +
			"(This option may need significantly more memory)";


		final Label label = new Label(shell, SWT.WRAP);
		label.setText(contents);

		label.setLayoutData(GridDataBuilder.defaults()
			.setAlignment(SWT.FILL, SWT.FILL)
			.setSpan(1, 1)
			.setGrab(true, true)
			.create());

		// The popup disposes of itself when it loses focus, so each instance is shown only once.
		shell.addFocusListener(new HelpPopupFocusListener(this));
	}

	/**
	 * Sets the location of the help popup to the specified coordinates.
	 *
	 * @param x
	 *             the x coordinate for the top-left corner of the popup
	 * @param y
	 *             the y coordinate for the top-left corner of the popup
	 */
	public void setLocation(int x, int y)
	{
		shell.setLocation(x, y);
	}

	/**
	 * Displays the help popup.
	 */
	public void show()
	{
		shell.setVisible(true);
		// Focus is required so that a later focus loss can close the popup.
		shell.setFocus();
	}
}
