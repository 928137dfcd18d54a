/*
 * Runs the query through the row's callbacks when Enter is pressed in the text-search box; other
 * keys are ignored.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SearchTextKeyListener extends KeyAdapter
{
	final QueryFilterRow owner;
	
	SearchTextKeyListener(QueryFilterRow owner)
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
