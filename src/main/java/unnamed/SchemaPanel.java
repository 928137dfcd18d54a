/*
 * A panel for choosing a database table. Picking a target runs showTable, which clears the chosen
 * table and loads tables into a SchemaTree, and SchemaTreeListener stores the table the user
 * selects in the tree. validate refuses to pass until a table is set, and performFinish turns that
 * table into a SqlTableTarget, which getSchema and createView then return.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class SchemaPanel extends BasePanel {
    SchemaTree schemaTree;
    private SqlTableTarget schema;
    TableInfo2 table = null;

    protected SchemaPanel(String s, ConnectionListController connectionListController, PropertyStore propertyStore) {
        super(connectionListController, s, propertyStore);
    }

    @Override
    protected void createContent(Composite parent) {

        Composite tablesWrapper = new Composite(parent, SWT.NONE);
        tablesWrapper.setLayoutData(
                GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setSpan(2, 1).create());
        // Zero-margin two-column grid holding the target controls row and the tree.
        tablesWrapper.setLayout(GridLayoutBuilder.empty().setColumns(2).setMargins(0, 0).setMarginsAll(0, 0, 0, 0).setEqualWidth(false).create());

        Composite composite2 = new Composite(tablesWrapper, SWT.NONE);
        composite2
                .setLayoutData(
                        GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).setSpan(2, 1).create());
        composite2
                .setLayout(GridLayoutBuilder.empty().setColumns(3).setMargins(0, 0).setMarginsAll(0, 0, 0, 0).setEqualWidth(false).create());

        createTargetControls(composite2);

        createTreePanel(tablesWrapper);

        Composite bottom = new Composite(parent, SWT.NONE);
        bottom.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(2).create());
        bottom.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());

        createModeControls(bottom);
    }

    protected void createTreePanel(Composite composite) {
        schemaTree = new SchemaTree(composite);
        schemaTree.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        // Changes to the tree selection update table through SchemaTreeListener.
        schemaTree.getTree().addSelectionListener(new SchemaTreeListener(this));
    }

    protected void showTable(QueryExecution queryExecution) {

        // Clearing table first means validate fails until a table is picked from the newly loaded
        // tree.
        table = null;
        schemaTree.loadTables(queryExecution);
    }

    @Override
    public String validate() {
        if (table == null) {
            return "Please select a table";
        }
        return super.validate();
    }

    protected SqlTableTarget createSchema() {
        return SqlTableTarget.create(table);
    }

    @Override
    public boolean performFinish() {
        boolean superBool = super.performFinish();
        // The schema is only built when the base finish succeeds; otherwise it is reset to null.
        schema = superBool ? this.createSchema() : null;
        return superBool;
    }

    public SqlTableTarget getSchema() {
        return schema;
    }

    @Override
    protected void onTargetSelected(Object item) {
        // Targets passed here must be QueryExecution instances, or the cast fails.
        showTable((QueryExecution) item);
    }

    @Override
    public DocumentSource createView() {
        // Null until performFinish has succeeded.
        return getSchema();
    }
}
