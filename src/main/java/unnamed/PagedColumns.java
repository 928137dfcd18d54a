/*
 * Pages a long list of columns through the wrapped grid (delegate), showing a window sized by
 * maxVisible. replaceRows stores the full list and rebuilds the lookup maps, and a ColumnWindow
 * picks the slice to show. refresh pushes that slice to the delegate with "(N more...)"
 * placeholder columns at either end. Selecting or trying to edit a placeholder calls showNext or
 * showPrevious, which shift the window, refresh and notify the Updatable listeners. Indexes given
 * to findRow and selectCell, and returned by indexOfColumn, are positions in the full list.
 */
package unnamed;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class PagedColumns extends AbstractColumnList {
    private final int maxVisible;
    /**
     * Full column list in insertion order; refresh skips and limits over it to cut out the
     * window's slice.
     */
    private final LinkedHashSet items = new LinkedHashSet();
    /**
     * Columns grouped by getName for getRowsMatching; several columns may share one name.
     */
    private final ListMultimap itemsByName;
    /**
     * Maps a full-list position to its column and back; findRow reads it forward and indexOfColumn
     * reads it through inverse(). HashBiMap.put throws IllegalArgumentException when a column is
     * already bound to another position, so replaceRows needs distinct columns.
     */
    private final BiMap indexByItem;
    private final List listeners;
    /**
     * Column last passed to addColumn; refresh re-adds it after each rebuild, and replaceRows
     * clears it.
     */
    private ColumnSpec selectedItem;
    /**
     * Column remembered by showNext or showPrevious before the shift, so refresh can find it in
     * the new slice.
     */
    private ColumnSpec anchorItem;
    /**
     * Starts as a one-column window; replaceRows swaps in one sized for the real column count.
     */
    private ColumnWindow window;
    private Collection headers;

    private PagedColumns(GridView grid, int maxVisible) {
        super(grid);
        this.itemsByName = ArrayListMultimap.create();
        this.indexByItem = HashBiMap.create();
        this.listeners = new ArrayList();
        this.window = new ColumnWindow();
        this.headers = Lists.newArrayList();
        this.maxVisible = Math.max(1, maxVisible);
    }

    public static PagedColumns create(GridView grid, int maxVisible) {
        return new PagedColumns(grid, maxVisible);
    }

    public void addListener(Updatable listener) {
        this.listeners.add(listener);
    }

    public WindowSnapshot saveWindow() {
        WindowSnapshot snapshot = new WindowSnapshot();
        snapshot.window = new ColumnWindow(this.window);
        return snapshot;
    }

    public boolean canScroll() {
        return this.window.hasLeftHidden() || this.window.hasRightHidden();
    }

    public void restoreWindow(WindowSnapshot snapshot) {
        if (snapshot == null) {
            // With no snapshot the current window goes back to the first column; a snapshot's
            // position is clamped to the current column count by copyFrom.
            this.window.setStart(0);
        } else {
            this.window.copyFrom(snapshot.window);
        }

        this.refresh(0);
    }

    // direction is 131072 after paging right, 16384 after paging left, 0 otherwise
    private void refresh(int direction) {
        List visible = (List) this.items.stream().skip((long) this.window.getStart()).limit((long) this.window.getLength()).collect(Collectors.toList());
        if (this.window.hasLeftHidden()) {
            visible.add(0, this.createMoreLeftColumn(this.window.getLeftHidden()));
        }

        if (this.window.hasRightHidden()) {
            visible.add(this.createMoreRightColumn(this.window.getRightHidden()));
        }

        // Scroll position, selected row and focused column are read before replaceRows and applied
        // after it, so they survive the rebuild.
        int topIndex = this.delegate.getTopIndex();
        int selectionIndex = this.delegate.getSelectionIndex();
        Optional focused = this.delegate.getFocusedCell();
        this.delegate.replaceRows(this.headers, visible);
        this.delegate.scrollToRow(topIndex);
        this.addColumn(this.selectedItem);
        if (this.anchorItem != null) {
            // For example, an anchor at index 2 of a six-entry list: paging right removes entries
            // 0 and 3, and paging left removes entries 5 and 1.
            int anchorIndex = visible.indexOf(this.anchorItem);
            if (anchorIndex >= 0) {
                if (direction == 131072) {
                    this.removeColumn((ColumnSpec) visible.get(0));
                    this.removeColumn((ColumnSpec) visible.get(Math.min(visible.size() - 1, anchorIndex + 1)));
                } else if (direction == 16384) {
                    this.removeColumn((ColumnSpec) visible.get(visible.size() - 1));
                    this.removeColumn((ColumnSpec) visible.get(Math.max(0, anchorIndex - 1)));
                }
            }
        }

        // Focus goes back to the same column at its new delegate position, or -1 when that column
        // is no longer shown.
        this.delegate.selectCell(selectionIndex, (Integer) focused.map((Function<ColumnSpec, Integer>) this.delegate::indexOfColumn).orElse(-1));
    }

    private ColumnSpec createMoreRightColumn(int hiddenCount) {
        ColumnSpec column = new ViewColumn();
        column.setText("(" + hiddenCount + " more...)");
        column.setEditorSource(new ShowNextEditor(this));
        column.setSelectionHandler(new ShowNextAction(this));
        column.setWidth(100);
        column.setAlignment(16777216);
        column.setLabelSource(new ShowNextLabelProvider(this));
        return column;
    }

    final void showNext() {
        // When the trailing placeholder is shown, delegate index count minus 2 is the last real
        // column, and it becomes the anchor.
        this.anchorItem = (ColumnSpec) this.delegate.findRow(this.delegate.getColumnCount() - 2).orElse(null);
        this.window.shiftRight();
        this.refresh(131072);
        this.notifyListeners();
    }

    private ColumnSpec createMoreLeftColumn(int hiddenCount) {
        ColumnSpec column = new ViewColumn();
        column.setText("(" + hiddenCount + " more...)");
        column.setEditorSource(new ShowPreviousEditor(this));
        column.setSelectionHandler(new ShowPreviousAction(this));
        column.setWidth(100);
        column.setAlignment(16777216);
        column.setLabelSource(new ShowPreviousLabelProvider(this));
        return column;
    }

    final void showPrevious() {
        // Index 1 is the first real column after the leading placeholder.
        this.anchorItem = (ColumnSpec) this.delegate.findRow(1).orElse(null);
        this.window.shiftLeft();
        this.refresh(16384);
        this.notifyListeners();
    }

    public void replaceRows(Collection headers, Collection columns) {
        this.headers = headers;
        this.selectedItem = null;
        this.anchorItem = null;
        this.itemsByName.clear();
        this.items.clear();
        this.indexByItem.clear();
        int index = 0;

        ColumnSpec column;
        for (Iterator iterator = columns.iterator(); iterator.hasNext(); ++index) {
            column = (ColumnSpec) iterator.next();
            this.items.add(column);
            this.indexByItem.put(index, column);
            this.itemsByName.put(column.getName(), column);
        }

        ColumnWindow previous = this.window;
        // Page of maxVisible with a margin of half a page rounded up, e.g. 3 for 5, over the new
        // column count; copyFrom keeps the previous position where it still fits.
        this.window = new ColumnWindow(this.maxVisible, (int) Math.ceil((double) this.maxVisible / 2.0D), this.items.size());
        this.window.copyFrom(previous);
        this.refresh(0);
    }

    public int getColumnCount() {
        return this.items.size();
    }

    public Collection getRowsMatching(String name) {
        return this.itemsByName.get(name);
    }

    public Optional findRow(int index) {
        if (index >= 0 && index < this.items.size()) {
            return Optional.ofNullable(this.indexByItem.getOrDefault(index, null));
        } else {
            return Optional.empty();
        }
    }

    public void addColumn(ColumnSpec column) {
        this.selectedItem = column;
        this.delegate.addColumn(column);
    }

    private boolean isVisible(ColumnSpec column) {
        return this.delegate.indexOfColumn(column) >= 0;
    }

    /**
     * columnIndex is a position in the full list. A column not shown first recentres the window on
     * itself, and only that case notifies listeners.
     */
    public void selectCell(int row, int columnIndex) {
        if (this.findRow(columnIndex).isPresent()) {
            ColumnSpec column = (ColumnSpec) this.findRow(columnIndex).get();
            if (this.isVisible(column)) {
                this.delegate.selectCell(row, this.delegate.indexOfColumn(column));
            } else {
                this.window.centerOn(columnIndex);
                this.refresh(0);
                if (this.isVisible(column)) {
                    this.delegate.selectCell(row, this.delegate.indexOfColumn(column));
                }

                this.notifyListeners();
            }
        }
    }

    private void notifyListeners() {
        this.listeners.forEach((Consumer<Updatable>) Updatable::update);
    }

    public Optional getFocusedCell() {
        // Only columns from the full list count, so focus on a placeholder gives an empty result.
        return this.toVisibleList(this.delegate.getFocusedCell()).stream().findFirst();
    }

    private List toVisibleList(Optional focused) {
        return (List) focused.map((Function<ColumnSpec, List>) (column) -> {
            return this.filterVisible(Lists.newArrayList(new ColumnSpec[]{column}));
        }).orElse(Collections.emptyList());
    }

    private List filterVisible(Collection columns) {
        return (List) columns.stream().filter(this.items::contains).collect(Collectors.toList());
    }

    public int indexOfColumn(ColumnSpec column) {
        // Returns -1 for placeholder columns and for anything else not in the full list.
        return (Integer) this.indexByItem.inverse().getOrDefault(column, -1);
    }

    public void setFilter(PropertyStore store) {
        this.delegate.setFilter(store);
    }
}
