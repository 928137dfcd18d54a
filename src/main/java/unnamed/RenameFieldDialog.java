/*
 * Dialog that asks for a new field name and the scope in which to rename it. openRenameDialog
 * stores the field's parent name, name, type, value and two scope flags, then opens the dialog.
 * createDialogArea reads those flags to add one ChangeSummary per permitted scope to
 * historyEntries, starting with the current-document entry, and selects index 0. Dots are refused
 * twice: a verify listener rejects inserted text that contains '.', and okPressed checks the final
 * text again before closing.
 */
package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class RenameFieldDialog
                extends AbstractFieldDialog
{
    // ~ Instance fields

    private boolean collectionScope    = false;
    private boolean resultSetScope     = false;

    // ~ Constructors

    public RenameFieldDialog( Shell              parent,
                              ValueCodec2     valueConverters,
                              CellEditorFactory      extendedValueProvider )
    {
        super( parent, valueConverters, extendedValueProvider );

    }

    // ~ Methods

    public int openRenameDialog(
                    ObjectNode parent,
                    String        fieldName,
                    Object        value,
                    BsonType      type,
                    boolean       isResultSetScope,
                    boolean       isCollectionScope )
    {

        // These must be set before super.open(), because createDialogArea reads fieldName and both
        // scope flags while it builds the controls.
        this.parentName = parent.getFullName();
        this.fieldName = fieldName;

        this.type = type;
        this.value = value;
        this.collectionScope = isCollectionScope;
        this.resultSetScope = isResultSetScope;

        return super.open();
    }

    @Override
    protected void configureShell( Shell shell )
    {
        super.configureShell( shell );

        shell.setText( "Rename Field" ); //$NON-NLS-1$
    }

    @Override
    protected Control createDialogArea( Composite parent )
    {
        // ---------------------------------------------
        // Overall dialog sections
        // .............................................

        Composite upperComp = ( Composite ) super.createDialogArea( parent );

        createFieldNameArea( upperComp );

        // Selects the whole current name, so typing replaces it at once.
        fieldNameText.setSelection( 0, fieldName.length() );

        fieldNameText.addVerifyListener( new FieldNameVerifyListener2( this ) );
        fieldNameText.setFocus();

        // One entry per scope in which the field can be renamed
        ChangeSummary ec = new ChangeSummary();

        ec.first = "Current document only"; //$NON-NLS-1$

        // The current-document entry is always added; only its explanation depends on
        // collectionScope.
        if ( collectionScope ) {
            ec.second = "Select this option if you want to rename this field only in the selected document."; //$NON-NLS-1$
        } else {
            ec.second = "This field is part of an array element.\n It can only be renamed in this document."; //$NON-NLS-1$
        }

        ec.scope = DocumentScope.CURRENT_DOCUMENT;

        historyEntries.add( ec );

        // Entries are added in the order current document, result set, all documents, so their
        // combo indexes depend on the flags. With only collectionScope set, for example, the
        // all-documents entry has index 1.
        if ( resultSetScope ) {
            ec = new ChangeSummary();

            ec.first = "Documents matching query criteria"; //$NON-NLS-1$
            ec.second = "Select this option if you want to rename this field\nin all documents matching your current query criteria."; //$NON-NLS-1$
            ec.scope = DocumentScope.RESULT_SET;

            historyEntries.add( ec );
        }

        if ( collectionScope ) {
            ec = new ChangeSummary();

            ec.first = "All documents in collection"; //$NON-NLS-1$
            ec.second = "Select this option if you want to rename this field in all documents in the collection."; //$NON-NLS-1$
            ec.scope = DocumentScope.ALL_DOCUMENTS;

            historyEntries.add( ec );
        }

        createHelpArea( upperComp );

        helpLabel.setText( "Rename this field in:" ); //$NON-NLS-1$
        // Index 0 is always the current-document entry, which makes it the default choice.
        historyCombo.select( 0 );

        return upperComp;
    }

    @Override
    protected void createButtonsForButtonBar( Composite parent )
    {
        createButton(     parent,
                          IDialogConstants.OK_ID,
                          "Rename", //$NON-NLS-1$
                          true );

        createButton(       parent,
                            IDialogConstants.CANCEL_ID,
                            IDialogConstants.CANCEL_LABEL,
                            false );
    }

    @Override
    protected int getFieldTextStyle()
    {
        return SWT.BORDER;
    }

    @Override
    protected void okPressed()
    {
        String newName = fieldNameText.getText();

        // The verify listener vets only each inserted piece of text. This final check refuses any
        // dot still in the name and keeps the dialog open, with focus back in the field.
        if ( newName.indexOf( '.' ) >= 0 ) {
            Dialogs.showError(       getShell(),
                                        "Rename Field", //$NON-NLS-1$
                                        "A field name cannot contain a '.'" ); //$NON-NLS-1$

            fieldNameText.setFocus();
        } else {

            // Just use default handling
            super.okPressed();
        }
    }
}
