/*
 * Runs the query through the row's callbacks when Enter is pressed in the upper-bound text field;
 * other keys do nothing.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class UpperTextKeyListener extends KeyAdapter
{
	final QueryFilterRow owner;
	
	UpperTextKeyListener(QueryFilterRow owner)
	{
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		if (e.keyCode == SWT.CR) // enter
			owner.callbacks.runQuery();
	}
}
