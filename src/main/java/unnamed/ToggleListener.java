/*
 * Flips the owner's options visibility, stores the new value in the app settings, applies it to
 * the panel, and only then saves the settings.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleListener extends SelectionAdapter
{
	final AbstractQueryPanel owner;

	ToggleListener( AbstractQueryPanel aowner )
	{
		owner = aowner;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		owner.optionsVisible = !owner.optionsVisible;
		AppSettings.getInstance().setQueryOptionsVisible(owner.optionsVisible);
		owner.setOptionsVisible( owner.optionsVisible );
		AppSettings.getInstance().save();
	}
}
