/*
 * Runs UpdateDialog.validateJsons when the Validate JSON button that UpdateDialog attaches it to
 * is selected, checking both editor texts.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ValidateButtonListener2
                extends SelectionAdapter
{
    // ~ Instance fields
    final UpdateDialog dialog;

    // ~ Constructors
    ValidateButtonListener2( UpdateDialog dialog )
    {
        super();

        this.dialog = dialog;
    }

    // ~ Methods

    @Override
    public void widgetSelected( SelectionEvent e )
    {
        dialog.validateJsons();
    }
}
