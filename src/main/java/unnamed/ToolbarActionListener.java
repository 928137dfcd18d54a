/*
 * Copies the shell query text that the owner panel builds with buildShellQuery to the clipboard on
 * each selection.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarActionListener extends SelectionAdapter
{
	final AbstractQueryPanel owner;

	ToolbarActionListener( AbstractQueryPanel aowner )
	{
		owner = aowner;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		ClipboardUtil.copyText( owner.buildShellQuery() );
	}
}
