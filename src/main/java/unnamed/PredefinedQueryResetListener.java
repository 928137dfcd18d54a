package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class PredefinedQueryResetListener
                implements ModifyListener
{
    // ~ Instance fields

    final UpdateDialog dialog;

    // ~ Constructors
    PredefinedQueryResetListener( UpdateDialog dialog )
    {
        this.dialog = dialog;
    }

    // ~ Methods

    @Override
    public void modifyText( ModifyEvent e )
    {
        // Clear the predefined query selection if the query has been changed
        if ( dialog.predefinedQueryCombo.getSelectionIndex() != -1 ) {
            // An edited query no longer matches a predefined entry, so the combo shows none.
            dialog.predefinedQueryCombo.deselectAll();
        }
    }
}
