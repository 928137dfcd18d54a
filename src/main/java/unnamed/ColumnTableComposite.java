/*
 * Wraps an SWT Table and its JFace viewer so the whole table can be thrown away and rebuilt
 * whenever the column set changes. replaceRows stores the rows, rebuild saves the old column sizes
 * and disposes the old table before making a new one, createColumn binds one column per
 * ColumnSpec, and applyColumnWidths restores sizes kept in a PropertyStore. Sort direction, grid
 * lines, header, drag support, comparator and listeners are held in fields so applyState can
 * replay them onto each new table. Table events reach the registered TableListeners through
 * forwarder classes that read the shared listener set.
 */
package unnamed;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Table composite widget.
 * <p>
 * Contrary to a TableViewer instance, this widget allows columns to be dynamically replaced and modified. This class also manages
 * {@link PropertyStore} based column resizing.
 */
public final class ColumnTableComposite extends Composite implements GridView {

    /**
     * Both are fixed at construction; weighted chooses, everywhere below, between
     * TableColumnLayout weights and fixed pixel widths.
     */
    private final boolean multiSelect;
    private final boolean weighted;

    /**
     * Four indexes over the same bindings, cleared together in rebuild: the two maps compare keys
     * by identity, so a lookup needs the exact spec or widget instance, and the name multimap may
     * hold several specs per name.
     */
    private final List<ColumnBinding> columns           = new ArrayList<>();
    private final Map<ColumnSpec, ColumnBinding>           columnsByModel   = new IdentityHashMap<>();
    private final Map<TableColumn, ColumnBinding>           columnsByWidget   = new IdentityHashMap<>();
    private final ListMultimap<String, ColumnSpec> columnsByName = ArrayListMultimap.create();
    /**
     * Package visible because the forwarders iterate it; it is never cleared, so listeners outlive
     * every rebuild.
     */
    final Set<TableListener> listeners  = new HashSet<>();

    Table table;
    private ActionTableViewer viewer;
    Menu popupMenu = null;

    /**
     * Hold the last applied values so applyState can replay them on a new table; on the first
     * build they are still 0, false, false and null.
     */
    private int sortDirection;
    private boolean linesVisible;
    private boolean headerVisible;
    private Collection input;
    private DragConfig dragConfig;
    private PropertyStore preferences;
    Comparator comparator;
    private TableColumnLayout columnLayout;

    /**
     * Create new {@link ColumnTableComposite}.
     *
     * @param parent      parent
     * @param style       style
     * @param multiSelect whether to enable multi select
     * @param weighted    when {@code true}, columns are auto weighted; when {@code false}, columns grab their preferred width
     */
    private ColumnTableComposite(Composite parent, int style, boolean multiSelect, boolean weighted) {
        super(parent, style);
        this.multiSelect = multiSelect;
        this.weighted = weighted;

        setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GREEN));
        // Weighted tables get a TableColumnLayout once the columns are known.
        if (!weighted)
            setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).setSpacing(0, 0).setMargins(0, 0).setMarginsAll(0, 0, 0, 0).create());

        // Building a first, column-less table here leaves table and viewer non-null before any
        // public method runs.
        rebuild();
    }

    public static ColumnTableComposite create(Composite parent, int style, boolean multiSelect) {
        return new ColumnTableComposite(parent, style, multiSelect, false);
    }

    public static ColumnTableComposite createWeighted(Composite parent, int style, boolean multiSelect) {
        return new ColumnTableComposite(parent, style, multiSelect, true);
    }

    /** Fully rebuild table */
    private void rebuild() {
        // If already exists, read out state and dispose it
        if (!SwtUtils.isNullOrDisposed(table)) {
            // Persist the current column widths
            columns.forEach(cw -> {
                // Weighted columns store their current pixel width as the new weight; fixed
                // columns pass it through SwtUtils.unscaleX, while removeRow applies
                // SwtUtils.scaleWidth when writing a width back.
                if (weighted)
                    cw.spec.setWeight(cw.column.getWidth());
                else
                    cw.spec.setWidth(SwtUtils.unscaleX(cw.column.getWidth()));
                saveColumnWidth(cw.spec);
            });
            // Disposing the table also disposes its TableColumns, so every binding now points at
            // dead widgets and the indexes are cleared next.
            table.dispose();
        }
        columnsByWidget.clear();
        columns.clear();
        columnsByName.clear();
        columnsByModel.clear();
        // The popup menu belongs to the table's shell rather than to the table, so it outlives the
        // table's disposal and is disposed here.
        if (!SwtUtils.isNullOrDisposed(popupMenu))
            popupMenu.dispose();
        table = null;
        popupMenu = null;
        viewer = null;

        // Build new table
        final int flags = SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION | (multiSelect ? SWT.MULTI : SWT.SINGLE);
        table = new Table(this, flags);
        // Weighted tables are laid out by the TableColumnLayout of this composite.
        if (!weighted)
            table.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());
        viewer = new ActionTableViewer(table);

        table.addListener(SWT.EraseItem, new DetailClearListener(this));

        // The focus cell manager is shared with the cell editor created below, which is how
        // getFocusedCell later finds the focused cell.
        TableViewerFocusCellManager focusCellManager = new TableViewerFocusCellManager(viewer, new CellFocusStrategy(viewer));
        viewer.setFocusCellManager(focusCellManager);
        ColumnViewerToolTipSupport.enableFor(viewer);

        ActivationStrategy activationSupport = new ActivationStrategy(viewer);
        TableViewerEditor.create(viewer, focusCellManager, activationSupport, 40);

        viewer.setContentProvider(new CollectionContentProvider(this));

        // Create context menu
        popupMenu = new Menu(table);
        table.setMenu(popupMenu);

        // Must come last: it registers listeners on the table and popupMenu made above and sets
        // the stored input on the new viewer.
        applyState();
    }

    private void applyState() {
        // Apply state
        setSortDirection(sortDirection);
        setLinesVisible(linesVisible);
        setHeaderVisible(headerVisible);
        viewer.setInput(input);
        if (dragConfig != null)
            addDragSupport(dragConfig.operations, dragConfig.transfers, dragConfig.adapter);
        if (comparator != null)
            setComparator(comparator);
        listeners.forEach(this::addGridListener);

        // Register listeners
        popupMenu.addMenuListener(new PopupMenuAdapter(this));
        table.addFocusListener(new FocusForwarder(this));
        table.addMouseListener(new MouseForwarder(this));
        table.addKeyListener(new KeyForwarder(this));
        table.addSelectionListener(new SelectionForwarder(this));
    }

    /**
     * Every rebuild replaces the viewer, so a reference kept across replaceRows points at the
     * disposed table.
     */
    public TableViewer getViewer() {
        return viewer;
    }

    @Override
    public void setLinesVisible(boolean show) {
        this.linesVisible = show;
        this.table.setLinesVisible(show);
    }

    @Override
    public void setHeaderVisible(boolean show) {
        this.headerVisible = show;
        this.table.setHeaderVisible(show);
    }

    @Override
    public void addGridListener(TableListener listener) {
        // Takes effect at once because the forwarders read this set per event; adding one listener
        // twice keeps one entry.
        this.listeners.add(listener);
    }

    @Override
    public void removeGridListener(TableListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public void setSortDirection(int sortDirection) {
        this.sortDirection = sortDirection;
        table.setSortDirection(sortDirection);
    }

    @Override
    public void setComparator(Comparator comparator) {
        // Null is ignored while no comparator is set and rejected once one is; a non-null value
        // replaces the field, which the delegating comparator reads on each comparison.
        if (comparator == null) {
            if (this.comparator != null)
                throw new IllegalStateException("Once a comparator has been set, it cannot be removed.");
            return;
        }
        this.comparator = comparator;
        viewer.setComparator(new DelegatingViewerComparator(this));
    }

    public void addDragSupport(int operations, Transfer[] transferTypes, DragSourceAdapter listener) {
        dragConfig = new DragConfig(operations, transferTypes, listener);
        viewer.addDragSupport(dragConfig.operations, dragConfig.transfers, dragConfig.adapter);
    }

    @Override
    public int getRowCount() {
        return table.getItemCount();
    }

    @Override
    public DataHolder getRow(int row) {
        return rowOf(table.getItem(row));
    }

    private DataHolder rowOf(TableItem item) {
        // The item's data is read when getData is called, not when the holder is made.
        return () -> item.getData();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    /**
     * Returns the specs registered under this name in createColumn, as a live Guava list view,
     * empty for an unknown name.
     */
    @Override
    public Collection getRowsMatching(String key) {
        return columnsByName.get(key);
    }

    @Override
    public Optional<ColumnSpec> findRow(int colIdx) {
        // Indexes follow column creation order; out-of-range values give an empty Optional instead
        // of SWT's range error.
        if (colIdx < 0 || colIdx >= table.getColumnCount())
            return Optional.empty();
        return findColumn(table.getColumn(colIdx)).map(c -> c.spec);
    }

    @Override
    public int getSelectionIndex() {
        return table.getSelectionIndex();
    }

    @Override
    public int getTopIndex() {
        return table.getTopIndex();
    }

    /**
     * A column outside the valid range selects the whole row's element, e.g. selectCell(2, -1) on
     * five rows selects row 2's data; a row out of range clears the selection; otherwise the
     * viewer selects the single cell.
     */
    @Override
    public void selectCell(int row, int col) {
        if (col < 0 || col >= getColumnCount()) {
            if (row < 0 || row >= getRowCount())
                setRows(Lists.newArrayList());
            else
                setRows(Lists.<Object>newArrayList(getRow(row).getData()));
        } else {
            if (row < 0 || row >= getRowCount())
                setRows(Lists.newArrayList());
            else
                viewer.selectCell(row, col);
        }
        table.redraw();
    }

    @Override
    public void scrollToRow(int row) {
        table.setTopIndex(row);
    }

    /**
     * Copies the spec's text, size, alignment and its label, header-click and editor sources onto
     * its bound column; a spec not bound by createColumn throws IllegalArgumentException.
     */
    @Override
    public void removeRow(ColumnSpec spec) {
        ColumnBinding wrapper = findWrapper(spec).orElseThrow(() -> new IllegalArgumentException("Column needs to be added first."));
        final CellLabelSource cellLabelSource = spec.getLabelSource();
        final ColumnSelectionHandler selectionHandler = spec.getSelectionHandler();
        final CellEditorSource editorSource = spec.getEditorSource();
        wrapper.column.setText(spec.getText());

        // Weighted mode needs columnLayout, which replaceRows creates before any column is bound.
        if (weighted)
            columnLayout.setColumnData(wrapper.column, new ColumnWeightData(spec.getWeight()));
        else
            wrapper.column.setWidth(SwtUtils.scaleWidth(spec.getWidth()));
        wrapper.column.setAlignment(spec.getAlignment());
        wrapper.viewerColumn.setLabelProvider(new DelegatingLabelProvider(this, cellLabelSource));

        // Removing the previous adapter keeps one header listener per column, though createColumn
        // and applyColumnWidths both call this method.
        if (wrapper.selectionAdapter != null)
            wrapper.column.removeSelectionListener(wrapper.selectionAdapter);
        wrapper.column.addSelectionListener(wrapper.selectionAdapter = new ColumnSelectionAdapter(this, selectionHandler));

        wrapper.viewerColumn.setEditingSupport(new CellEditingSupport(this, viewer, editorSource));
    }

    @Override
    public Font getFont() {
        return table.getFont();
    }

    @Override
    public void removeColumn(ColumnSpec spec) {
        // Scrolls the table so the spec's column is visible; unknown specs are ignored.
        findWrapper(spec).ifPresent(w -> {
            table.showColumn(w.column);
        });
    }

    @Override
    public void addColumn(ColumnSpec spec) {
        findWrapper(spec).ifPresent(w -> {
            // Marks the spec's column as the table's sort column; unknown specs are ignored.
            table.setSortColumn(w.column);
        });
    }

    private Optional<ColumnBinding> findColumn(TableColumn col) {
        return Optional.ofNullable(columnsByWidget.getOrDefault(col, null));
    }

    private Optional<ColumnBinding> findWrapper(ColumnSpec spec) {
        return Optional.ofNullable(columnsByModel.getOrDefault(spec, null));
    }

    @Override
    public void refreshRow() {
        viewer.refresh();
    }

    private void createColumn(ColumnSpec spec) {
        TableViewerColumn viewerColumn;
        if (weighted) {
            TableColumn column = new TableColumn(table, SWT.NONE);
            viewerColumn = new TableViewerColumn(viewer, column);
        } else {
            viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
        }

        // The index is the count of columns bound so far, so the first spec gets 0, the second 1.
        final ColumnBinding cwrap = new ColumnBinding(spec, viewerColumn, columns.size());
        columnsByModel.put(cwrap.spec, cwrap);
        columnsByWidget.put(cwrap.column, cwrap);
        columns.add(cwrap);
        // Specs with a null name are bound but cannot be found through getRowsMatching.
        if (spec.getName() != null)
            columnsByName.put(spec.getName(), spec);

        // populate the column widget from the spec
        removeRow(spec);
    }

    @Override
    public void replaceRows(Collection rows, Collection columnSpecs) {
        // Stored before rebuild so applyState hands the rows to the new viewer; they are set again
        // once the columns exist.
        this.input = rows;
        rebuild();
        if (weighted) {
            // A new layout per call; removeRow gives it each column's weight, and it is installed
            // only after every column is bound.
            columnLayout = new TableColumnLayout();
        }
        ((Collection<ColumnSpec>) columnSpecs).forEach(this::createColumn);
        applyColumnWidths();
        viewer.setInput(rows);

        if (weighted) {
            setLayout(columnLayout);
        }

        layout(true, true);
    }

    @Override
    public void addRowData(Object row) {
        viewer.update(row, null);
    }

    @Override
    public void removeRowData(Object row) {
        viewer.refresh(row, true, true);
    }

    @Override
    public boolean setFocus() {
        return table.setFocus();
    }

    @Override
    public DataHolder[] getSelectedRows() {
        return Arrays.stream(table.getSelection()).map(this::rowOf).collect(Collectors.toList()).toArray(new DataHolder[0]);
    }

    @Override
    public int getSelectedRowCount() {
        return table.getSelectionCount();
    }

    @Override
    public Optional getFocusedCell() {
        // Returns the focused cell's column spec, not its row, or empty when no cell has focus.
        ViewerCell focusCell = viewer.getColumnViewerEditor().getFocusCell();
        if (focusCell != null)
            return findRow(focusCell.getColumnIndex());
        return Optional.empty();
    }

    @Override
    public void setRows(Collection rows) {
        // Selects these elements and reveals them; an empty collection clears the selection.
        viewer.setSelection(new StructuredSelection(rows.toArray()), true);
    }

    @Override
    public int indexOfColumn(ColumnSpec col) {
        return findWrapper(col).map(c -> c.index).orElse(-1);
    }

    /** Set preferences store that will persist column widths and automatically try to restore them. */
    @Override
    public void setFilter(PropertyStore preferences) {
        // Stored sizes are applied to the current columns at once and again after every
        // replaceRows.
        this.preferences = preferences;
        applyColumnWidths();
    }

    /**
     * Each column is looked up under TextUtils.toKey of its header text, with the spec's current
     * value as default, then pushed to the widget via removeRow; e.g. a stored 120 for a fixed
     * column sets the spec width to 120 and the widget to SwtUtils.scaleWidth(120). Columns with
     * equal header text share one key.
     */
    private void applyColumnWidths() {
        if (preferences == null)
            return;

        // Restore the stored column sizes
        for (int i = 0; i < table.getColumnCount(); i++) {
            findRow(i).ifPresent(c -> {
                if (weighted)
                    c.setWeight(preferences.getInteger(TextUtils.toKey(c.getText()), c.getWeight()));
                else
                    c.setWidth(preferences.getInteger(TextUtils.toKey(c.getText()), c.getWidth()));
                removeRow(c);
            });
        }
    }

    private void saveColumnWidth(ColumnSpec spec) {
        if (preferences == null)
            return;

        // Uses the same header-text key that applyColumnWidths reads; the store is written once
        // per saved column.
        if (weighted)
            preferences.setProperty(TextUtils.toKey(spec.getText()), spec.getWeight());
        else
            preferences.setProperty(TextUtils.toKey(spec.getText()), spec.getWidth());
        preferences.write();
    }
}
