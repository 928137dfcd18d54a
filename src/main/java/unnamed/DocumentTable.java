/*
 * Shows match summaries in a table with two document-count columns and one column per match field
 * from the comparison settings, beside a Show Documents button that starts disabled. The viewer
 * uses an ArrayContentProvider, so each element passed to setItems becomes a row. Pressing the
 * button or double-clicking calls openMatchDialog, which opens a modal MultipleMatchDialog for the
 * first selected row when its data is a MatchSummary.
 */
package unnamed;

import java.util.Collection;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class DocumentTable extends Composite {
    private final ComparisonResultView resultView;
    Table table;
    TableViewer viewer;
    final Button showButton;
    /**
     * Starts null; kept here for the column sort listeners, which are each given this table.
     */
    TableColumn sortColumn = null;
    BsonValueFormatter rowSorter = new BsonValueFormatter();

    // Cycles the SWT sort direction: UP -> DOWN -> NONE -> UP
    static int cycleSortFlag(int currentFlag) {
        // Trace: 1024 gives 128, 128 gives 0, 0 gives 1024, and any other value falls through to
        // 0.
        if (currentFlag == 1024) {
            return 128;
        }
        if (currentFlag == 128) {
            return 0;
        }
        return currentFlag == 0 ? 1024 : 0;
    }

    public DocumentTable(Composite parent, ComparisonResultView resultView) {
        super(parent, 0);
        this.resultView = resultView;
        // Two columns of unequal width: the table's container takes the first cell and the button
        // the second, so createTable must run before the button is built.
        setLayout(GridLayoutBuilder.empty().setColumns(2).setEqualWidth(false).create());
        createTable();
        this.showButton = new Button(this, 8);
        this.showButton.setText("Show Documents");
        // Starts disabled; openMatchDialog also returns early when nothing is selected.
        this.showButton.setEnabled(false);
        this.showButton.setLayoutData(GridDataBuilder.fillAll().setAlignment(16777216, 128).create());
        this.showButton.addSelectionListener(new ShowDocumentsListener(this));
    }

    private void createTable() {
        // The table gets its own container because a TableColumnLayout must be set on a composite
        // that holds only the table.
        Composite tableContainer = new Composite(this, 0);
        tableContainer.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 4).setGrab(true, true).create());
        this.table = new Table(tableContainer, 68096);
        this.table.setHeaderVisible(true);
        this.table.setLinesVisible(true);
        TableColumn sourceCountColumn = new TableColumn(this.table, 0);
        sourceCountColumn.setText("# Source Documents");
        sourceCountColumn.addSelectionListener(new SortByChildCountListener(this, sourceCountColumn));
        TableColumn firstCountColumn = new TableColumn(this.table, 0);
        firstCountColumn.setText("# Target Documents");
        firstCountColumn.addSelectionListener(new SortBySecondCountListener(this, firstCountColumn));
        // One column per match field, so with 3 match fields the table has 5 columns in all.
        TableColumn[] columns = new TableColumn[this.resultView.getComparisonSettings().getMatchFields().size()];
        for (int i = 0; i < columns.length; i++) {
            FieldSpec spec = this.resultView.getComparisonSettings().getMatchFields().get(i);
            columns[i] = new TableColumn(this.table, 0);
            TableColumn col = columns[i];
            col.setText(StringEscapers.JAVA_ESCAPER.escape(spec.fieldName));
            col.addSelectionListener(new SortByFieldListener(this, col, spec));
        }
        TableColumnLayout tableColumnLayout = new TableColumnLayout();
        // Every column gets weight 1, so the widths are equal: with 5 columns each takes a fifth
        // of the container.
        tableColumnLayout.setColumnData(sourceCountColumn, new ColumnWeightData(1));
        tableColumnLayout.setColumnData(firstCountColumn, new ColumnWeightData(1));
        TableColumn[] tableColumnArr = columns;
        int length = tableColumnArr.length;
        for (int i = 0; i < length; i++) {
            tableColumnLayout.setColumnData(tableColumnArr[i], new ColumnWeightData(1));
        }
        tableContainer.setLayout(tableColumnLayout);
        this.viewer = new ActionTableViewer(this.table);
        // Viewer columns are bound in the same order the table columns were created, so label
        // provider i matches header i.
        TableViewerColumn sourceCountViewerColumn = new TableViewerColumn(this.viewer, sourceCountColumn);
        TableViewerColumn firstCountViewerColumn = new TableViewerColumn(this.viewer, firstCountColumn);
        sourceCountViewerColumn.setLabelProvider(new ChildCountLabelProvider(this));
        firstCountViewerColumn.setLabelProvider(new SecondCountLabelProvider(this));
        for (int i2 = 0; i2 < columns.length; i2++) {
            FieldSpec spec2 = this.resultView.getComparisonSettings().getMatchFields().get(i2);
            new TableViewerColumn(this.viewer, columns[i2]).setLabelProvider(new FieldLabelProvider3(this, spec2));
        }
        this.viewer.setContentProvider(new ArrayContentProvider());
        this.table.addSelectionListener(new SelectionEnableListener(this));
        this.table.addKeyListener(new EnterKeyListener(this));
        this.table.addMouseListener(new DoubleClickOpenListener(this));
    }

    /**
     * Replacing the input rebuilds the rows from the new collection's elements.
     */
    public void setItems(Collection docs) {
        this.viewer.setInput(docs);
    }

    final void openMatchDialog() {
        // Only the first selected row is used; a row whose data is not a MatchSummary is ignored.
        TableItem[] sel = this.table.getSelection();
        if (ArrayUtils.isEmptyArray(sel)) return;
        if (sel[0].getData() instanceof MatchSummary) {
            MatchSummary matchInfo = (MatchSummary) sel[0].getData();
            // The dialog blocks on open, so this returns only after it closes; all four setters
            // must run first because its dialog area reads them.
            MultipleMatchDialog dialog = new MultipleMatchDialog(getShell());
            dialog.setMatchInfo(matchInfo);
            dialog.setSourceSet(this.resultView.getSource());
            dialog.setTargetSet(this.resultView.getTarget());
            dialog.setOptions(this.resultView.getComparisonSettings());
            dialog.open();
        }
    }
}
