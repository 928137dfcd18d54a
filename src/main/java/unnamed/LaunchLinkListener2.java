/*
 * Opens SnippetClipboard.helpUrl with the platform's associated program when the control it
 * listens to is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

final class LaunchLinkListener2 extends SelectionAdapter
{
    // ~ Methods

    @Override
    public void widgetSelected( final SelectionEvent e )
    {
        Program.launch( SnippetClipboard.helpUrl );
    }
}
