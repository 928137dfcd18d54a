/*
 * Reacts to the system-operations toggle. Turning it on disables the database, collection,
 * slow-ops and operation-type controls, snapshots their settings, resets both combos to index 0
 * and clears every type check. Turning it off re-enables them and restores the snapshot. Either
 * way the operation list is cleared afterwards.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RestrictToggleListener
        extends SelectionAdapter {
    /**
     * Holds the settings taken when the toggle was last switched on; it stays null until then, so
     * switching off first restores nothing.
     */
    private SettingsSnapshot savedState = null;
    final CurrentOperationsView panel;

    RestrictToggleListener( CurrentOperationsView panel ) {
        super();
        this.panel = panel;
    }

    @Override
    public void widgetSelected( SelectionEvent event ) {
        super.widgetSelected( event );
        boolean enabled = !this.panel.showSysOpsButton.getSelection();

        this.panel.databaseCombo.setEnabled( enabled );
        this.panel.collectionCombo.setEnabled( enabled );
        this.panel.slowOpsItem.setEnabled( enabled );
        this.panel.operationTypeBar.setEnabled( enabled );

        // The snapshot must be taken before the resets below, otherwise it would capture the reset
        // values instead of the user's choices.
        if( enabled ) {
            if( this.savedState != null )
                this.savedState.restore();
        } else {
            this.savedState = new SettingsSnapshot(this.panel);
            this.panel.databaseCombo.select( 0 );
            this.panel.collectionCombo.select( 0 );
            this.panel.slowOpsItem.setSelection( false );
            this.panel.noneTypeItem.setSelection( false );
            this.panel.insertTypeItem.setSelection( false );
            this.panel.getMoreTypeItem.setSelection( false );
            this.panel.updateTypeItem.setSelection( false );
            this.panel.queryTypeItem.setSelection( false );
            this.panel.removeTypeItem.setSelection( false );
        }

        this.panel.clearOperations();
    }
}
