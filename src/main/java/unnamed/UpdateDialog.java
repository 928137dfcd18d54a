/*
 * Dialog that collects a query, an update document, and the upsert and multi flags for an update.
 * Callers seed it through setUpdate, setSelectedDocumentText, setCollectionQueryText and setScope
 * before the controls are built; all but setScope format their JSON with TextEscaper.
 * createQueryTab uses the scope and the selected-document text to fill and preselect the
 * predefined query combo. onDialogCreated then copies the chosen predefined query and the stored
 * update into the editors. Results are copied out of the controls only in okPressed, so until OK
 * is pressed the getters return the defaults or the seeded update.
 */
package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class UpdateDialog
                extends BaseDialog
{
    // ~ Instance fields
    private TabFolder tabFolder;

    /**
     * Used only by the Validate JSON button; okPressed does not consult it.
     */
    private final JsonValidator  jsonValidator;

    private CodeEditor           queryText;
    private CodeEditor           updateText;

    /**
     * getQuery and getUpdate return these "{}" defaults until OK copies the editor texts in;
     * onDialogCreated shows update in the update editor.
     */
    private String               query                  = "{}"; //$NON-NLS-1$
    private String               update                 = "{}"; //$NON-NLS-1$

    private boolean              upsert                 = false;
    private boolean              multi                  = false;

    private Button               upsertButton;
    private Button               multiButton;

    /**
     * Starting scope for the combo preselection; createQueryTab turns SELECTION into SEARCH_QUERY
     * when no selected-document text was set.
     */
    private UpdateScope          scope                  = UpdateScope.SEARCH_QUERY;

    private String               selectedDocumentText   = ""; //$NON-NLS-1$
    private String               collectionQueryText    = ""; //$NON-NLS-1$

    /**
     * Package-visible so that PredefinedQueryResetListener can clear its selection.
     */
    Combo                        predefinedQueryCombo;

    // ~ Constructors

    public UpdateDialog(
                    Shell         parentShell,
                    JsonValidator validator )
    {
        super( parentShell );

        this.jsonValidator = validator;
        setTitle( "Update Documents" ); //$NON-NLS-1$
    }

    // ~ Methods

    @Override
    protected void createButtonsForButtonBar( Composite parent )
    {
        // The button bar fills the width, leaving room for the validate button on the left and a
        // spacer before the dialog buttons.
        parent.setLayoutData(
                        GridDataBuilder.defaults()
                                        .setAlignment(
                                                        SWT.FILL,
                                                        SWT.CENTER )
                                        .setGrab( true, false )
                                        .create() );

        // The custom id 3 keeps this button apart from the OK and cancel ids; its action comes
        // from ValidateButtonListener2.
        Button validateButton = this.createButton(
                        parent,
                        3,
                        "&Validate JSON", //$NON-NLS-1$
                        false );

        validateButton.addSelectionListener( new ValidateButtonListener2( this ) );

        // This empty label grabs the spare horizontal space and pushes the following buttons to
        // the right edge.
        new Label( parent, SWT.NONE )
                        .setLayoutData( GridDataBuilder.defaults()
                                        .setAlignment( SWT.FILL, SWT.CENTER )
                                        .setGrab( true, false )
                                        .create() );

        // Add the buttons to the button bar.
        GridLayout layout = ( GridLayout ) parent.getLayout();
        // JFace's createButton adds a layout column for each button it makes, but the spacer label
        // was created without one, so its column is added here.
        layout.numColumns++;
        // Unequal column widths let the spacer take all the extra space instead of widening every
        // button.
        layout.makeColumnsEqualWidth = false;

        // Update comes before Cancel on Windows and after it on other platforms.
        if ( Platform2.isWindows() ) {
            createButton( parent, IDialogConstants.OK_ID, "&Update", false ); //$NON-NLS-1$
            createButton(       parent,
                                IDialogConstants.CANCEL_ID,
                                IDialogConstants.CANCEL_LABEL,
                                false );
        } else {
            createButton(       parent,
                                IDialogConstants.CANCEL_ID,
                                IDialogConstants.CANCEL_LABEL,
                                false );
            createButton( parent, IDialogConstants.OK_ID, "&Update", false ); //$NON-NLS-1$
        }
    }

    @Override
    protected void okPressed()
    {
        // The values are copied before super.okPressed closes the dialog and disposes the widgets,
        // because the getters read only these fields.
        query = queryText.getText();
        update = updateText.getText();
        upsert = upsertButton.getSelection();
        multi = multiButton.getSelection();

        super.okPressed();
    }

    @Override
    protected Control createDialogArea( Composite parent )
    {
        // ---------------------------------------------
        // Overall dialog sections
        // .............................................
        Composite upperComp = ( Composite ) super.createDialogArea( parent );

        // Sets a minimum size of 500 by 350 for the dialog area.
        upperComp.setLayoutData(
                        GridDataBuilder.defaults()
                                        .setAlignment( SWT.FILL, SWT.FILL )
                                        .setGrab( true, true )
                                        .setMinimumSize( 500, 350 )
                                        .create() );

        upperComp.setLayout(
                        GridLayoutBuilder.empty()
                                        .setColumns( 1 )
                                        .setEqualWidth( false )
                                        .setSpacing( 10, 10 )
                                        .setMargins( 10, 10 )
                                        .create() );

        // ---------------------------------------------
        // Tab header
        // .............................................
        tabFolder = new TabFolder( upperComp, SWT.NONE );

        tabFolder.setLayoutData(
                        GridDataBuilder.defaults()
                                        .setAlignment( SWT.FILL, SWT.FILL )
                                        .setGrab( true, true )
                                        .create() );

        TabItem queryTab = new TabItem( tabFolder, SWT.NONE );
        queryTab.setText( "Query" ); //$NON-NLS-1$
        queryTab.setControl( createQueryTab( tabFolder ) );

        TabItem updateTab = new TabItem( tabFolder, SWT.NONE );
        updateTab.setText( "Update" ); //$NON-NLS-1$
        updateTab.setControl( createUpdateTab( tabFolder ) );

        // ---------------------------------------------
        // Section of checkboxes
        // .............................................
        Composite valueComp = new Composite( upperComp, SWT.NONE );

        valueComp.setLayoutData(
                        GridDataBuilder.defaults()
                                        .setAlignment( SWT.FILL, SWT.FILL )
                                        .setGrab( false, false )
                                        .create() );

        valueComp.setLayout( PopupHelper.createGridLayout( 7 ) );

        upsertButton = new Button( valueComp, SWT.CHECK );
        upsertButton.setText( "Upsert" ); //$NON-NLS-1$

        PopupHelper.createInfoButton(
                        valueComp,
                        "If set to true, this will create a new document when no document matches the query criteria.\nIf set to false, no new document will be inserted when no match is found.",  //$NON-NLS-1$
                        400 );

        // An empty label separates the upsert pair from the multi pair.
        new Label( valueComp, SWT.NONE );

        multiButton = new Button( valueComp, SWT.CHECK );
        multiButton.setText( "Multi" ); //$NON-NLS-1$

        // Multi starts checked, but the multi field stays false until okPressed reads the box.
        multiButton.setSelection( true );

        PopupHelper.createInfoButton(
                        valueComp,
                        "If set to true, this will update multiple documents that meet the query criteria.\nIf set to false, this will update only one document.",  //$NON-NLS-1$
                        400 );

        return upperComp;
    }

    /**
     * @param tabFolder
     * @return The query tab
     */

    protected Composite createQueryTab( TabFolder tabFolder )
    {
        Composite queryComp = new Composite( tabFolder, SWT.NONE );

        queryComp.setLayoutData(
                        GridDataBuilder.defaults()
                            .setAlignment(SWT.FILL, SWT.FILL)
                            .setSpan(1, 1)
                            .setGrab(true, true)
                            .create());

        queryComp.setLayout( PopupHelper.createGridLayout( 1 ) );

        Label label = new Label( queryComp, SWT.WRAP );
        label.setLayoutData(
                        GridDataBuilder.defaults()
                        .setAlignment( SWT.FILL, SWT.CENTER )
                        .setGrab( true, false )
                        .create() );

        label.setText( "Update document(s) matching the query below:" ); //$NON-NLS-1$

        queryText = new CodeEditor( queryComp, SWT.NONE, 25 );

        queryText.setLayoutData(
                        GridDataBuilder.defaults()
                                            .setAlignment( SWT.FILL, SWT.FILL )
                                            .setSpan( 2, 1 )
                                            .setGrab( true, true )
                                            .create() );

        // Keep query combo index sync'd with text
        queryText.getViewer()
                .getTextWidget().addModifyListener(
                                new PredefinedQueryResetListener( this ) );
        // ---------------------------------------------
        // Predefined query selection
        // .............................................
        Composite queryBottomComp = new Composite( queryComp, SWT.NONE );

        queryBottomComp.setLayoutData(
                        GridDataBuilder.defaults()
                                            .setAlignment( SWT.FILL, SWT.FILL )
                                            .setGrab( true, false )
                                            .create() );

        queryBottomComp.setLayout(
                        PopupHelper.createGridLayout( 2 ) );

        new Label( queryBottomComp, SWT.NONE ).setText(
                        "Apply predefined query:" ); //$NON-NLS-1$

        predefinedQueryCombo = new Combo( queryBottomComp, SWT.READ_ONLY );

        predefinedQueryCombo.setLayoutData(
                        GridDataBuilder.defaults()
                                            .setAlignment( SWT.RIGHT, SWT.FILL )
                                            .setGrab( false, false )
                                            .create() );

        predefinedQueryCombo.add(
                        "All Documents" ); //$NON-NLS-1$

        predefinedQueryCombo.add(
                        "Search Query from Collection View" ); //$NON-NLS-1$

        // The third entry exists only when selected-document text was given. Without it, a
        // SELECTION scope would select index 2, which the combo lacks, so the scope falls back to
        // the search query.
        if ( !selectedDocumentText.isEmpty() ) {
            predefinedQueryCombo.add( "Selected Document(s)" ); //$NON-NLS-1$
        } else if ( scope == UpdateScope.SELECTION ) {
            scope = UpdateScope.SEARCH_QUERY;
        }

        // Maps the scope to the entry order above: ALL to 0, SEARCH_QUERY to 1, SELECTION to 2.
        switch ( scope ) {
        case SEARCH_QUERY:
            predefinedQueryCombo.select( 1 );
            break;

        case ALL:
            predefinedQueryCombo.select( 0 );
            break;

        case SELECTION:
            predefinedQueryCombo.select( 2 );
            break;
        }

        // The preselection above does not fill the query editor; onDialogCreated does that later
        // from the selected index.
        predefinedQueryCombo.addSelectionListener( new PredefinedQueryListener( this ) );

        return queryComp;
    }

    /**
     * @param tabFolder
     * @return The update tab
     */

    protected Composite createUpdateTab( TabFolder tabFolder )
    {
        Composite updateComp = new Composite( tabFolder, SWT.NONE );

        updateComp.setLayoutData(
                        GridDataBuilder.defaults()
                            .setAlignment(SWT.FILL, SWT.FILL)
                            .setSpan(1, 1)
                            .setGrab(true, true)
                            .create());

        updateComp.setLayout( PopupHelper.createGridLayout( 1 ) );
        Label label = new Label( updateComp, SWT.WRAP );
        label.setLayoutData(
                        GridDataBuilder.defaults()
                            .setAlignment(SWT.FILL, SWT.FILL)
                            .setGrab(true, false)
                            .create()
                            );
        label.setText( "Update command to be executed on found document(s):" ); //$NON-NLS-1$

        updateText = new CodeEditor( updateComp, SWT.NONE, 25 );
        updateText.setLayoutData(
                        GridDataBuilder.defaults()
                                            .setAlignment( SWT.FILL, SWT.FILL )
                                            .setGrab( true, true )
                                            .create() );

        return updateComp;
    }

    /**
     * Fills the query editor with the query chosen in the predefined query
     * combo.
     */
    protected void applyPredefinedQuery()
    {
        // Cases follow the combo entry order. Index -1, which the reset listener leaves after the
        // user edits the query, matches no case and leaves the editor unchanged.
        switch ( predefinedQueryCombo.getSelectionIndex() ) {
        case 0:
            queryText.setText( TextEscaper.formatJson( "{}" ) ); //$NON-NLS-1$
            break;

        case 1:
            // This text and the selected-document text were already formatted when their setters
            // stored them.
            queryText.setText( collectionQueryText );
            break;

        case 2:
            queryText.setText( selectedDocumentText );
            break;

        }
    }

    // ~ Get/Set methods
    // ...........................................................................................
    public String getQuery()
    {
        return query;
    }

    public String getUpdate()
    {
        return update;
    }

    public void setUpdate(
                    final String originalText )
    {
        // The formatted text goes into the update editor in onDialogCreated; okPressed later
        // overwrites this field with the editor's contents.
        update = TextEscaper.formatJson( originalText );
    }

    public boolean isUpsert()
    {
        return upsert;
    }

    public boolean isMulti()
    {
        return multi;
    }

    protected void validateJsons()
    {
        // The query is checked first. If it fails, the Query tab is shown, the caret is set at the
        // error position, and the update text is not checked at all.
        try {
            jsonValidator.validateJson( queryText.getText() );
        } catch ( final JsonParseException jse ) {
            Dialogs.openInformation(       getShell(),
                                        "JSON Validation", //$NON-NLS-1$
                                        "Query JSON is not valid:\n\n" + //$NON-NLS-1$
                                        jse.getMessage() + " at line " + jse.getLine() + ", col " + jse.getColumn() ); //$NON-NLS-1$

            tabFolder.setSelection( 0 );
            // A zero-length selection at the parser's position places the caret at the error.
            queryText.setSelection( jse.getPosition(), jse.getPosition() );
            queryText.setFocus();

            return;
        }

        try {
            jsonValidator.validateJson( updateText.getText() );
        } catch ( final JsonParseException jse ) {
            Dialogs.openInformation(       getShell(),
                                        "JSON Validation", //$NON-NLS-1$
                                        "Update JSON is not valid:\n\n" + //$NON-NLS-1$
                                        jse.getMessage() + " at line " + jse.getLine() + ", col " + jse.getColumn() ); //$NON-NLS-1$

            // Index 1 is the Update tab, added second in createDialogArea.
            tabFolder.setSelection( 1 );
            updateText.setSelection( jse.getPosition(), jse.getPosition() );
            updateText.setFocus();

            return;
        }

        // Reached only when both texts parse.
        Dialogs.openInformation(       getShell(),
                                    "JSON Validation", //$NON-NLS-1$
                                    "Query and update JSON texts are valid." ); //$NON-NLS-1$
    }

    @Override
    protected void onDialogCreated()
    {
        // Runs after the controls exist, so the editors can be filled. For example, with scope
        // ALL, index 0 is selected and the query editor gets the formatted "{}".
        applyPredefinedQuery();
        updateText.setText( update );

        try {
            // Any exception while moving focus is swallowed, so it cannot stop the dialog from
            // opening.
            updateText.getViewer().getTextWidget().setFocus();
        } catch ( Exception e ) {
            // do nothing
        }
    }

    /**
     * Must be called before the controls are built, because createQueryTab decides from this text
     * whether the third combo entry exists.
     */
    public void setSelectedDocumentText( String text )
    {
        selectedDocumentText = TextEscaper.formatJson( text );
    }

    public void setCollectionQueryText( String text )
    {
        // Shown in the query editor when combo entry 1 is chosen.
        collectionQueryText = TextEscaper.formatJson( text );
    }

    /**
     * Read only in createQueryTab, so a scope set after the controls exist does not change the
     * combo.
     */
    public void setScope( UpdateScope scope )
    {
        this.scope = scope;
    }
}
