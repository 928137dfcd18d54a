package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * A focus listener that disposes the associated help popup when it loses focus.
 * 
 *
 */
class HelpPopupFocusListener extends FocusAdapter
{
	final HelpPopup popup;

	/**
	 * Constructs a HelpPopupFocusListener.
	 *
	 * @param popup
	 *             the help popup to listen to focus events from
	 */
	HelpPopupFocusListener(HelpPopup popup)
	{
		this.popup = popup;
	}

	@Override
	public void focusLost(FocusEvent arg0)
	{
		// Disposing the shell frees it. The HelpPopup cannot be shown again afterwards.
		popup.shell.dispose();
	}
}
