/*
 * Fills the license import dialog's text field with the text on the system clipboard when the
 * widget is selected, or shows an information dialog instead.
 */
package unnamed;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class PasteFromClipboardListener extends SelectionAdapter
{
	final LicenseImportDialog owner;
	final Composite composite;

	PasteFromClipboardListener( LicenseImportDialog aowner, Composite acomposite )
	{
		owner = aowner;
		composite = acomposite;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		try
		{
			// The clipboard is created for each click and disposed right after reading, because it
			// holds a native resource.
			Clipboard cb = new Clipboard( composite.getDisplay() );
			String text = ( String ) cb.getContents( TextTransfer.getInstance() );
			cb.dispose();
			// getContents returns null when the clipboard holds no text.
			if( null == text )
				MessageDialog.openInformation( composite.getShell(), "Information", "The clipboard doesn't contain any text." );
			else
				owner.text.setText( text );
		}
		catch( Throwable e1 )
		{
			// Any throwable is reported with its message rather than passed on into the event
			// loop.
			MessageDialog.openInformation( composite.getShell(), "Information", "Couldn't read from the clipboard:\n\n" + e1.getMessage() );
		}
	}
}
