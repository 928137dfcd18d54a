/*
 * Edits one privilege in a modal dialog: a resource tab chooses a database/collection, the cluster
 * or any resource, and an actions tab moves actions between an available table and an assigned
 * table. refresh and loadResourceSelection read client, privilege and assignedActions, so
 * setClient and setPrivilege must have been called before refresh runs. refresh fills the database
 * combo, then restores the resource radios and fills both tables. The listener classes in this
 * package call back into assignSelected, unassignSelected and loadCollections and read the
 * package-private widget fields directly. okPressed writes the chosen resource into privilege,
 * which getPrivilege returns.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class PrivilegeDialog extends BaseDialog {
    /**
     * Source of the full action list, read through getDefaultList(client) each time the available
     * table is rebuilt.
     */
    ServiceCallbacks actionCatalog;
    ServerConnection client;
    protected TabFolder tabFolder;
    protected TabItem resourceTab;
    protected TabItem actionsTab;
    protected Privilege privilege;
    Button anyResourceButton;
    Button databaseResourceButton;
    Button clusterResourceButton;
    Composite databaseComposite;
    Combo collectionCombo;
    Combo databaseCombo;
    TableViewer availableViewer;
    TableViewer assignedViewer;
    /**
     * Inputs of the available and assigned viewers; assignSelected and unassignSelected move
     * actions between these lists and then refresh the tables.
     */
    List availableActions;
    List assignedActions;

    protected PrivilegeDialog(Shell parentShell, ServiceCallbacks actionCatalog) {
        super(parentShell);
        this.actionCatalog = actionCatalog;
        // With block-on-open, open() returns only after the dialog closes, so the caller can read
        // getPrivilege right after it.
        this.setBlockOnOpen(true);
        this.setShellStyle(SWT.CLOSE | SWT.RESIZE | SWT.TITLE | SWT.APPLICATION_MODAL);
    }
    
    public void setClient(ServerConnection client) {
        this.client = client;
    }
    
    /**
     * The dialog edits the object returned by clone(), and assignedActions is the list that
     * object's getActions returned, so assigning and unassigning change that list.
     */
    public void setPrivilege(Privilege newPrivilege) {
        try {
            this.privilege = (Privilege) newPrivilege.clone();
        } catch (RuntimeException e) {
        }
        this.assignedActions = this.privilege.getActions();
    }

    /**
     * Sets exactly one resource radio from the privilege's resource, then fills both action
     * tables.
     */
    private void loadResourceSelection() {
        if (this.privilege.getResource().isAnyResource()) {
            this.anyResourceButton.setSelection(true);
        } else if (this.privilege.getResource().isCluster()) {
            this.clusterResourceButton.setSelection(true);
        } else {
            this.databaseResourceButton.setSelection(true);
            String database = this.privilege.getResource().getDatabase();
            String collection = this.privilege.getResource().getCollection();
            // The database text goes in before loadCollections, and the collection text only after
            // it, because loadCollections clears the collection combo and would wipe a value set
            // earlier.
            this.databaseCombo.setText(database);
            this.loadCollections(database);
            this.collectionCombo.setText(collection);
        }
        // The database and collection fields are enabled only while the database radio is
        // selected.
        this.setEnabledRecursive(this.databaseComposite, this.databaseResourceButton.getSelection());
        this.assignedViewer.setInput(this.assignedActions);
        this.assignedViewer.refresh(true);
        // Runs after the assigned input is set, since the available list is computed by
        // subtracting assignedActions.
        this.refreshAvailableActions();
    }

    /**
     * Reads the combos' text rather than a selected index, so a typed name counts too; an empty
     * text is passed to PrivilegeFactory.of as it is.
     */
    private void saveResourceSelection() {
        if (this.anyResourceButton.getSelection()) {
            this.privilege.setResource(PrivilegeFactory.forAnyResource());
        } else if (this.clusterResourceButton.getSelection()) {
            this.privilege.setResource(PrivilegeFactory.forCluster());
        } else {
            this.privilege.setResource(PrivilegeFactory.of(this.databaseCombo.getText(), this.collectionCombo.getText()));
        }
    }

    public Privilege getPrivilege() {
        return this.privilege;
    }

    @Override
    protected void refresh() {
        // The blank first entry lets the user leave the database empty.
        this.databaseCombo.removeAll();
        this.databaseCombo.add("");
        Iterator databaseNames;
        String element;
        // Each name is cast in the body and added in the loop's update clause, so every database
        // name lands after the blank entry, in iteration order.
        for (databaseNames = this.client.getDatabaseNames().iterator(); databaseNames.hasNext(); this.databaseCombo.add(element)) {
            element = (String) databaseNames.next();
        }
        // Runs after the combo is filled, so the restored selection and tables reflect the current
        // connection.
        loadResourceSelection();
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite dialogComposite = (Composite) super.createDialogArea(parent);
        GridData dialogLayout = GridDataBuilder.defaults().setAlignment(GridData.FILL, GridData.FILL).setGrab(true, true).setMinimumSize(500, 400).create();
        dialogComposite.setLayoutData(dialogLayout);
        // Two columns; the tab folder below spans both.
        dialogComposite.setLayout(GridLayoutBuilder.defaultSpacing().setMarginsAll(10, 10, 10, 10).setColumns(2).create());
        
        this.tabFolder = new TabFolder(dialogComposite, SWT.NONE);
        this.tabFolder.setLayoutData(GridDataBuilder.defaults().setAlignment(GridData.FILL, GridData.FILL).setSpan(2, 1).setGrab(true, true).create());
        
        // Each tab item is created before its create method runs, because createResourceTab and
        // createActionsTab attach their content to resourceTab and actionsTab.
        this.resourceTab = new TabItem(this.tabFolder, SWT.NONE);
        this.resourceTab.setText("Resource");
        createResourceTab();

        this.actionsTab = new TabItem(this.tabFolder, SWT.NONE);
        this.actionsTab.setText("Actions");
        createActionsTab();
        
        dialogComposite.pack(true);
        return dialogComposite;
    }

    private void createResourceTab() {
        Composite tab = new Composite(this.tabFolder, SWT.NONE);
        this.resourceTab.setControl(tab);
        tab.setLayout(GridLayoutBuilder.defaultSpacing().setMarginsAll(10, 10, 10, 10).setColumns(2).create());
        
        this.databaseResourceButton = new Button(tab, SWT.RADIO);
        this.databaseResourceButton.setLayoutData(GridDataBuilder.fillAll().setSpan(2, 1).create());
        this.databaseResourceButton.setText("Resource: Database/Collection");
        
        this.databaseComposite = new Composite(tab, SWT.NONE);
        this.databaseComposite.setLayoutData(GridDataBuilder.fillAll().setSpan(2, 1).setGrab(true, false).create());
        this.databaseComposite.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(2).setMarginsAll(25, 0, 0, 0).create());

        new Label(this.databaseComposite, SWT.NONE).setText("Database:");
        this.databaseCombo = new Combo(this.databaseComposite, SWT.DROP_DOWN);
        this.databaseCombo.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setAlignment(SWT.FILL, SWT.CENTER).create());
        // Only the database combo has a listener; picking a database repopulates the collection
        // combo.
        this.databaseCombo.addSelectionListener(new DatabaseComboListener(this));
        
        new Label(this.databaseComposite, SWT.NONE).setText("Collection:");
        this.collectionCombo = new Combo(this.databaseComposite, SWT.DROP_DOWN);
        this.collectionCombo.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setAlignment(SWT.FILL, SWT.CENTER).create());
        
        // The cluster and any-resource radios sit in their own composites next to an info button,
        // so the three radios have different parents.
        Composite clusterComposite = new Composite(tab, SWT.NONE);
        clusterComposite.setLayoutData(GridDataBuilder.fillAll().setSpan(2, 1).create());
        clusterComposite.setLayout(PopupHelper.createGridLayout(2));
        
        this.clusterResourceButton = new Button(clusterComposite, SWT.RADIO);
        this.clusterResourceButton.setText("Resource: Cluster");
        PopupHelper.createInfoButton(clusterComposite, "Use the \"Cluster\" resource for actions that affect the state of the system "
                + "Rather than act on specific set of databases or collections. Examples of such actions are shutdown, "
                + "replSetReconfig, and addShard.", 400);
        
        Composite anyResourceComposite = new Composite(tab, SWT.NONE);
        anyResourceComposite.setLayoutData(GridDataBuilder.fillAll().setSpan(2, 1).create());
        anyResourceComposite.setLayout(PopupHelper.createGridLayout(2));
        
        this.anyResourceButton = new Button(anyResourceComposite, SWT.RADIO);
        this.anyResourceButton.setText("Resource: Any Resource (anyResource)");
        PopupHelper.createInfoButton(anyResourceComposite, "The internal resource \"anyResource\" gives access to every resource in "
                + "the system and is intended for internal use. Do not use this resource, other than in exceptional circumstances.", 400);
        
        // SWT makes radios exclusive only among siblings of one parent, and these three have
        // different parents, so one shared listener clears the other two by hand.
        ResourceRadioListener resourceRadioListener = new ResourceRadioListener(this);
        this.databaseResourceButton.addSelectionListener(resourceRadioListener);
        this.clusterResourceButton.addSelectionListener(resourceRadioListener);
        this.anyResourceButton.addSelectionListener(resourceRadioListener);
    }

    /**
     * Clears the collection combo, adds a blank entry, then every collection name of the given
     * database; a null list leaves just the blank entry.
     */
    final void loadCollections(String databaseName) {
        this.collectionCombo.removeAll();
        this.collectionCombo.add("");
        List collections = this.client.getCollectionNames(databaseName, true, null);
        if (null != collections) {
            Iterator it = collections.iterator();
            while (it.hasNext()) {
                String collectionName = (String) it.next();
                this.collectionCombo.add(collectionName);
            }
        }
    }

    private void createActionsTab() {
        Composite actionsComposite = new Composite(this.tabFolder, SWT.NONE);
        this.actionsTab.setControl(actionsComposite);
        // Three columns: available table, button column, assigned table.
        GridLayout gridLayout = GridLayoutBuilder.defaultSpacing().setMarginsAll(10, 10, 10, 10).setColumns(3).create();
        actionsComposite.setLayout(gridLayout);
        
        new Label(actionsComposite, SWT.NONE).setText("Available Actions:");
        // The empty label fills the middle header cell so "Assigned Actions:" lands above the
        // right-hand table.
        new Label(actionsComposite, SWT.NONE);
        new Label(actionsComposite, SWT.NONE).setText("Assigned Actions:");
        
        this.availableViewer = createActionViewer(actionsComposite);
        this.availableViewer.addOpenListener(new AssignOpenListener(this));
        
        Composite buttonArea = new Composite(actionsComposite, SWT.NONE);
        buttonArea.setLayoutData(GridDataBuilder.fillAll().setGrab(false, true).setAlignment(SWT.CENTER, SWT.CENTER).create());
        buttonArea.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(1).create());
        
        Button button = new Button(buttonArea, SWT.PUSH);
        button.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).create());
        button.setText(">");
        button.addSelectionListener(new AssignButtonListener(this));
        
        Button button1 = new Button(buttonArea, SWT.PUSH);
        button1.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).create());
        button1.setText("   <   ");
        button1.addSelectionListener(new UnassignButtonListener(this));
        
        this.assignedViewer = createActionViewer(actionsComposite);
        this.assignedViewer.addOpenListener(new UnassignOpenListener(this));
        
        new Label(actionsComposite, SWT.HORIZONTAL | SWT.SEPARATOR).setLayoutData(GridDataBuilder.fillAll().setSpan(3, 1).create());

        Text descriptionText = new Text(actionsComposite, SWT.BORDER | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
        // Width hint 0 keeps the text from widening the dialog; the height is three scaled line
        // heights.
        descriptionText.setLayoutData(GridDataBuilder.fillAll().setSpan(3, 1).setHints(0, 3 * SwtUtils.scale(descriptionText.getLineHeight())).create());
        // One listener serves both tables, so selecting in either one shows the action's
        // description.
        ActionDescriptionListener descriptionListener = new ActionDescriptionListener(this, descriptionText);
        this.availableViewer.addSelectionChangedListener(descriptionListener);
        this.assignedViewer.addSelectionChangedListener(descriptionListener);
    }
    
    /**
     * Moves every selected assigned action back to the available list; an empty selection does
     * nothing.
     */
    final void unassignSelected() {
        IStructuredSelection sel = (IStructuredSelection) this.assignedViewer.getSelection();
        if (sel.size() == 0) {
            return;
        } else {
            Iterator it = sel.toList().iterator();
            while (it.hasNext()) {
                Action2 action = (Action2)it.next();
                // Only actions not yet in availableActions move, so a repeated move never
                // duplicates an available row; such an action stays assigned.
                if (!this.availableActions.contains(action)) {
                    this.availableActions.add(action);
                    this.assignedActions.remove(action);
                }
            }
            // Only the table that gained rows also updates labels; the shrinking one just drops
            // rows.
            this.assignedViewer.refresh(false);
            this.availableViewer.refresh(true);
        }
    }

    /**
     * Mirror of unassignSelected: moves every selected available action into assignedActions; with
     * none selected nothing changes.
     */
    final void assignSelected() {
        IStructuredSelection sel = (IStructuredSelection)this.availableViewer.getSelection();
        if (sel.size() == 0) {
            return;
        } else {
            Iterator it = sel.toList().iterator();
            while (it.hasNext()) {
                Action2 action = (Action2)it.next();
                // An action already assigned is skipped and stays in the available list, so
                // assignedActions never gets a duplicate through this path.
                if (!this.assignedActions.contains(action)) {
                    this.assignedActions.add(action);
                    this.availableActions.remove(action);
                }
            }
            this.assignedViewer.refresh(true);
            this.availableViewer.refresh(false);
        }
    }

    /**
     * Builds one multi-select, single-column, headerless table that sorts its rows by label text
     * and takes a List as input.
     */
    protected TableViewer createActionViewer(Composite parent) {
        // The table gets its own composite because TableColumnLayout must be the layout of the
        // table's parent.
        Composite tableArea = new Composite(parent, SWT.NONE);
        tableArea.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());
        Table table = new Table(tableArea, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        table.setHeaderVisible(false);
        table.setLinesVisible(false);
        TableColumn tableColumn = new TableColumn(table, SWT.NONE);
        TableColumnLayout tableLayout = new TableColumnLayout();
        // A single column with weight 1 takes the whole table width as the table resizes.
        tableLayout.setColumnData(tableColumn, new ColumnWeightData(1));
        tableArea.setLayout(tableLayout);
        ActionTableViewer viewer = new ActionTableViewer(table);
        // Binds the viewer to the existing column so the label provider set next fills that
        // column.
        new TableViewerColumn(viewer, tableColumn);
        viewer.setLabelProvider(new ActionLabelProvider(this));
        // ViewerSorter compares the label text, so rows appear in order of action name as given by
        // ActionLabelProvider.
        viewer.setSorter(new ViewerSorter());
        viewer.setContentProvider(new ArrayContentProvider());
        
        return viewer;
    }
    
    // Available actions are all known actions minus those already assigned.
    private void refreshAvailableActions() {
        // removeAll matches by equals; for example defaults [find, insert, remove] minus assigned
        // [insert] leaves [find, remove].
        List available = this.actionCatalog.getDefaultList(this.client);
        available.removeAll(this.assignedActions);
        this.availableActions = available;
        this.availableViewer.setInput(this.availableActions);
        this.availableViewer.refresh(true);
    }
    
    @Override
    protected void okPressed() {
        // Runs before super.okPressed because that closes the dialog and disposes the radios and
        // combos this reads.
        saveResourceSelection();
        super.okPressed();
    }
}
