package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener defined for the purpose of cancelling analysis when
 * the "cancel" button is clicked.
 * 
 *
 */
class CancelButtonListener2 extends SelectionAdapter
{
	final ProgressPanel panel;

	/**
	 * Constructs a CancelButtonListener2.
	 *
	 * @param panel
	 *             the panel displaying information about the analysis task
	 */
	CancelButtonListener2(ProgressPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent arg0)
	{
		// The owner is activated before cancelling, so the appended status text is visible.
		panel.owner.activate();
		panel.appendText("\nCancelling ...");

		// Cancellation goes through the controller, which holds the running task for this owner.
		panel.owner.controller.cancelTask(panel.owner);
	}

}
