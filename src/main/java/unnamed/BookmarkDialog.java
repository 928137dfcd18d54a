/*
 * Shows the saved bookmark records in an editable four-column table and lets the user pick one.
 * createDialogArea builds the table, its viewer and its context menu, and loads
 * QueryRecord.getBookmarks(); the package-visible bookmarkTable and tableViewer are shared with
 * the listener classes, which call selectionChanged, removeSelected and okPressed, so those
 * methods rely on the dialog area already existing. Confirming stores the first selected record
 * for getSelectedBookmark to return after the dialog closes, and removals and name edits are
 * written back through QueryRecord.saveBookmarks.
 */
package unnamed;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class BookmarkDialog extends BaseDialog {

    /**
     * Create the dialog.
     * @param parentShell
     */
    public BookmarkDialog(Shell parentShell) {
        
        super(parentShell);     
        setTitle("Bookmark Manager");
    }

    /**
     * @see BaseDialog#createButtonsForButtonBar(Composite)
     * @param parent
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        
        Button useBookmarkButton = createButton(parent, OK, "&Use Bookmark", true);
        // Starts disabled because nothing is selected when the dialog opens; selectionChanged
        // enables it later.
        useBookmarkButton.setEnabled(false);
        
        createButton(parent, CANCEL, "&Close", false);
    }
    
    /**
     * @see BaseDialog#okPressed()
     */
    @Override
    protected void okPressed() {
     
        TableItem[] selection = bookmarkTable.getSelection();
        
        // With no selection the dialog stays open and selectedBookmark keeps its value.
        if (selection == null || selection.length == 0)
            return;
        
        // Only selection[0] is taken; Enter from BookmarkKeyListener reaches here even with
        // several rows selected, and then the first entry of the selection array wins.
        selectedBookmark = (QueryRecord) selection[0].getData();
        
        super.okPressed();
    }

    /**
     * Create contents of the dialog.
     * @param parent
     */
    @Override
    protected Control createDialogArea(Composite parent) {

        Composite container = (Composite) super.createDialogArea(parent);

        // Size hints of 500x250 with a 400x100 minimum; grabbing in both directions lets the table
        // grow with the dialog.
        container.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.FILL)
                .setHints(500, 250)
                .setGrab(true, true)
                .setMinimumSize(400, 100)
                .create());

        container.setLayout(GridLayoutBuilder.empty()
                .setColumns(1)
                .setEqualWidth(false)
                .setSpacing(10, 10)
                .setMargins(10, 10)
                .create());

        // The table sits alone in its own composite because the TableColumnLayout set on
        // browserPanel below sizes the columns of the single table inside that composite.
        Composite browserPanel = new Composite(container, SWT.NONE);
        browserPanel.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.FILL)
                .setGrab(true, true)
                .create());

        bookmarkTable = new Table(browserPanel, SWT.V_SCROLL
                                                | SWT.BORDER
                                                | SWT.FULL_SELECTION
                                                | SWT.MULTI);
        bookmarkTable.setHeaderVisible(true);
        if (Platform2.isWindows()) {

            bookmarkTable.setLinesVisible(false);
        }
        else {

            bookmarkTable.setLinesVisible(true);
        }
        bookmarkTable.addSelectionListener(new BookmarkSelectionListener(this));
        
        TableColumn tblclmnName = new TableColumn(bookmarkTable, SWT.NONE);
        tblclmnName.setText("Name");
        
        TableColumn tblclmnQuery = new TableColumn(bookmarkTable, SWT.NONE);
        tblclmnQuery.setText("Query");
        
        TableColumn tblclmnProjection = new TableColumn(bookmarkTable, SWT.NONE);
        tblclmnProjection.setText("Projection");
        
        TableColumn tblclmnSort = new TableColumn(bookmarkTable, SWT.NONE);
        tblclmnSort.setText("Sort");
        
        TableColumnLayout tblLayout = new TableColumnLayout();
        // Weights 2:2:1:1 split the width into sixths: at 600 pixels, Name and Query get 200 each
        // and Projection and Sort get 100 each.
        tblLayout.setColumnData(tblclmnName, new ColumnWeightData(2));
        tblLayout.setColumnData(tblclmnQuery, new ColumnWeightData(2));
        tblLayout.setColumnData(tblclmnProjection, new ColumnWeightData(1));
        tblLayout.setColumnData(tblclmnSort, new ColumnWeightData(1));
        
        browserPanel.setLayout(tblLayout);

        tableViewer = new ActionTableViewer(bookmarkTable);
        
        TableViewerColumn nameViewerColumn = new TableViewerColumn(tableViewer, tblclmnName);
        nameViewerColumn.setLabelProvider(new NameLabelProvider(this));

        TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, tblclmnQuery);
        viewerColumn.setLabelProvider(new QueryLabelProvider(this));

        viewerColumn = new TableViewerColumn(tableViewer, tblclmnProjection);
        viewerColumn.setLabelProvider(new ProjectionLabelProvider(this));

        viewerColumn = new TableViewerColumn(tableViewer, tblclmnSort);
        viewerColumn.setLabelProvider(new SortLabelProvider(this));

        // Only the Name column is editable in place; the other columns only display their field.
        nameViewerColumn.setEditingSupport(new BookmarkEditingSupport(tableViewer));
        
        TableViewerFocusCellManager focusCellManager = new TableViewerFocusCellManager(
                tableViewer,
                new CellFocusStrategy(tableViewer));

        tableViewer.setFocusCellManager(focusCellManager);
        
        ActivationStrategy customActStrategy = new ActivationStrategy(tableViewer);

        // Cell editing is activated through the custom ActivationStrategy, with cell focus tracked
        // by the focus cell manager created above.
        TableViewerEditor.create(tableViewer,
                focusCellManager,
                customActStrategy,
                40);
        
        tableViewer.setContentProvider(new ArrayContentProvider());
        // ArrayContentProvider makes one row per bookmark whose data is that element, which is
        // what the label providers and okPressed cast to QueryRecord.
        tableViewer.setInput(QueryRecord.getBookmarks());

        bookmarkTable.addKeyListener(new BookmarkKeyListener(this));

        createContextMenu();

        return container;
    }

    /**
     * Called on selection change. Update controls. 
     */
    final void selectionChanged() {

        TableItem[] selection = bookmarkTable.getSelection();

        getButton(OK).setEnabled(selection != null 
                                 && selection.length == 1);
    }

    /**
     * Create the context menu...
     */
    private void createContextMenu() {

        Menu contextMenu = new Menu(bookmarkTable);
        
        bookmarkTable.setMenu(contextMenu);
        
        // The listener rebuilds the menu items on each showing, so no items are added here.
        contextMenu.addMenuListener(new BookmarkContextMenuListener(this, contextMenu));
    }

    /**
     * Remove the selected bookmarks.
     */
    final void removeSelected() {

        TableItem[] selection = bookmarkTable.getSelection();

        if (selection == null || selection.length == 0)
            return;

        // Each selected record removes itself, and storage is saved once after the loop rather
        // than once per record.
        for (TableItem item : selection) {

            if (item.getData() instanceof QueryRecord) {

                ((QueryRecord)item.getData()).removeBookmark();
            }
        }

        // update the storage...
        QueryRecord.saveBookmarks();

        // Rebuilds the rows from the viewer's input with label updates, then re-runs
        // selectionChanged so the OK button follows whatever selection remains.
        tableViewer.refresh(true, true);
        
        selectionChanged();
    }

    /**
     * @return the bookmark the user selected
     */
    public QueryRecord getSelectedBookmark() {
        // Null when the dialog was cancelled or closed without a successful okPressed.
        return selectedBookmark;
    }

    /** local member references. */
    private QueryRecord selectedBookmark = null;
    /**
     * Package-visible so the key, menu and selection listeners can read the selection and select
     * all rows.
     */
    Table bookmarkTable;
    ActionTableViewer tableViewer;
}
