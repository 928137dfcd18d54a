/*
 * Refills the update dialog's query editor each time an entry of the predefined query combo is
 * selected, by calling UpdateDialog.applyPredefinedQuery.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PredefinedQueryListener
                extends SelectionAdapter
{
    // ~ Instance fields

    final UpdateDialog dialog;

    // ~ Constructors

    PredefinedQueryListener( UpdateDialog dialog )
    {
        super();
        this.dialog = dialog;
    }

    // ~ Methods

    @Override
    public void widgetSelected( SelectionEvent e )
    {
        dialog.applyPredefinedQuery();
    }
}
