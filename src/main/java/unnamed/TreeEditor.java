/*
 * Shows nested document data as an editable SWT table and keeps a stack of navigation frames, so
 * the user can drill into objects and arrays and step back out. Each frame is a Field2 whose value
 * is a ColumnInfo3 holding a breadcrumb label, the value on display, a path offset, a sort state
 * and saved column widths. drillInto, openArray and setRoot change the stack, while popTo, goBack,
 * reloadWith and selectDocument trim it. Each change ends in refreshView, which derives columns
 * and their types from the top frame through computeColumns, then disposes and rebuilds the table
 * in rebuildTable. Key presses, edits and additions are passed to the DocumentController, gated by
 * the flags that computeMenuState sets.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Every entry in frames is a Field2 whose getValue() is a ColumnInfo3; frameAt and frameOf rely on
 * that cast. The last entry is the frame on display. setRoot always resets the stack to a single
 * root frame, and most methods assume at least one frame exists.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class TreeEditor extends Composite implements DocumentEditActions {

    private static final int MAX_STRING_LENGTH = 256;

    // Read by refreshView, which moves keyboard focus to the new table only while this is true.
    private boolean focusOnRefresh = true;
    // Number of leading synthetic columns (document id and/or array index) that come before the
    // field columns, from 0 to 2. getFocusColumnName subtracts it and getColumnIndex adds it.
    protected int columnOffset = 0;
    // Field column names for the top frame, in display order, rebuilt by computeColumns on every
    // refresh.
    protected ArrayList columnNames;
    // Maps each column name to a HashMap from BsonType to how many rows hold that name with that
    // type.
    protected HashMap columnTypeCounts;
    // Non-null only while addColumn runs its refreshView, so a column that no row has yet still
    // gets built.
    protected String newColumnName = null;
    protected ArrayList frames = new ArrayList();
    protected final DocumentController listener;
    protected final ValueCodec2 model;
    protected final CellEditorFactory editSupport;
    protected final boolean multiSelect;
    protected final MenuActions sorter;
    protected boolean sortNames = false;
    protected boolean skipDefaultColumn = false;
    protected boolean showFilter = true;
    // Starts from the application-wide setting and changes only through setShowNulls.
    protected boolean showNulls = AppSettings.getInstance().isShowNullsByDefault();
    // Set from the model's dialect name in the constructor. At root level, computeColumns moves
    // this column to the front.
    protected String defaultColumn = "";
    // The document list last given to setRoot (or an empty one from openArray); selectDocument
    // looks documents up here by key.
    protected DocumentList root = null;
    // Column name to the single BsonType chosen for it by computeColumns; read through
    // getColumnType.
    protected HashMap columnTypes;
    protected Breadcrumb filterBar = null;
    protected Table table = null;
    protected ActionTableViewer cellViewer = null;
    protected ArrayList columnViewers = new ArrayList();
    protected Menu popupMenu = null;
    protected MenuListener menuListener = null;
    // The three fonts are recreated on each rebuildTable and released by disposeFonts first.
    protected Font italicFont = null;
    protected Font boldFont = null;
    protected Font fontCopy = null;
    protected FocusListener focusListener = null;

    // Only stores collaborators. No widgets exist until setRoot or openArray triggers refreshView,
    // so table-based methods must wait until then.
    public TreeEditor(
        Composite parent,
        DocumentController listener,
        ValueCodec2 model,
        CellEditorFactory editSupport,
        boolean multiSelect,
        MenuActions sorter
    ) {
        super(parent, 0);

        this.listener = listener;
        this.model = model;
        this.editSupport = editSupport;
        this.multiSelect = multiSelect;
        this.defaultColumn = model.getDialectName();
        this.sorter = sorter;
    }

    @Override
    public boolean isReadOnly() {
        return listener.isReadOnly();
    }

    // Returns null for any index outside the stack, including -1. popTo relies on this to detect
    // that the new top has no parent frame.
    protected ColumnInfo3 frameAt(int index) {
        if (index >= frames.size() || index < 0) return null;
        Field2 node = (Field2)frames.get(index);
        return (ColumnInfo3)node.getValue();
    }

    protected ColumnInfo3 frameOf(Field2 node) {
        return (ColumnInfo3)node.getValue();
    }

    // The top frame's offset counts how many leading frames lie before the row level of the
    // current view. It needs a non-empty stack, because frameAt returns null otherwise.
    public int currentOffset() {
        return frameAt(frames.size() - 1).offset;
    }

    public List getFrames() {
        return frames;
    }

    // The local list shadows the field, hence this.frames. Example: five frames with a current
    // offset of 3 return the entries at indexes 3 and 4.
    public List getCurrentRows() {
        List frames = new ArrayList();
        for(int i = currentOffset(); i < this.frames.size(); i++) {
            frames.add(this.frames.get(i));
        }
        return frames;
    }

    // Returns the top value only when it is an ArrayNode; a document list or wrapped object gives
    // null.
    public ArrayNode getCurrentList() {
        Object obj = frameAt(frames.size() - 1).value;
        if (obj instanceof ArrayNode) return (ArrayNode)obj;
        return null;
    }

    // Looks at the frame just before the row level. When that frame is an array or a "$" element
    // frame, the rows are array elements and rebuildTable adds the [Index] column.
    protected boolean isInsideArray() {
        int offset = currentOffset();
        if (offset == 0) return false;
        Field2 node = (Field2)frames.get(offset - 1);
        return node.getType() == BsonType.ARRAY || node.getType() == BsonType.UNSPECIFIED_ARRAY_ELEMENT;
    }

    // Tests the Field2 type given at push time. drillInto on an array value and openArray both
    // push ARRAY frames.
    public boolean isTopArray() {
        Field2 node = (Field2)frames.get(frames.size() - 1);
        return node.getType() == BsonType.ARRAY;
    }

    // True for the root collection frame and for frames expanded in place by drillInto's final
    // branch, which reuse the parent's value.
    public boolean isTopDocument() {
        Field2 node = (Field2)frames.get(frames.size() - 1);
        ColumnInfo3 frame = (ColumnInfo3)node.getValue();
        return frame.value instanceof DocumentList;
    }

    // True for ARRAY frames and also for "$" element frames, since both keep an ArrayNode as their
    // value.
    protected boolean isTopArrayValue() {
        Field2 node = (Field2)frames.get(frames.size() - 1);
        ColumnInfo3 frame = (ColumnInfo3)node.getValue();
        return frame.value instanceof ArrayNode;
    }

    // Linear scan of the table rows comparing document ids. Returns 0, the first row, when the top
    // value is not a DocumentList, when the node has no match, or when row ids are null.
    protected int rowIndexOf(DocumentNode node) {
        Object obj = frameAt(frames.size() - 1).value;
        if (obj instanceof DocumentList) {
            int count = table.getItemCount();
            for (int i = 0; i < count; i++) {
                TableItem row = table.getItem(i);
                Object data = row.getData();
                if (data instanceof DocumentNode) {
                    DocumentNode other = (DocumentNode)data;
                    if (other.getId() != null)
                        if (other.getId().equals(node.getId())) return i;
                }
            }
        }
        return 0;
    }

    // The map is cleared first, so widths of columns no longer shown are dropped. The id and index
    // columns use reserved keys. Field columns are keyed by header text. Example: with
    // columnOffset 2, column 0 goes under "$-id-$", column 1 under "$-index-$", and columns 2
    // onward under their headers.
    protected void saveColumnWidths() {
        Field2 node = (Field2) frames.get(frames.size() - 1);
        ColumnInfo3 frame = frameOf(node);
        frame.extras.clear();
        int count = table.getColumnCount();
        if ( columnOffset > 0 && count > 0 )
            frame.extras.put("$-id-$", table.getColumn(0).getWidth());
        if (columnOffset > 1 && count > 1)
            frame.extras.put("$-index-$", table.getColumn(1).getWidth());
        for (int i = columnOffset; i < count; i++) {
            TableColumn column = table.getColumn(i);
            frame.extras.put(column.getText(), column.getWidth());
        }
    }

    // True when the focused cell holds an object or an array, which are the values drillInto can
    // open.
    public boolean isExpandable() {
        Field2 value = getSelectedValue();
        if (value == null) {
            return false;
        }
        if (value instanceof ObjectNode) {
            return true;
        }
        if (value instanceof ArrayNode) {
            return true;
        }
        return false;
    }

    // Only an object in the focused cell qualifies, and then only when the top value is an array,
    // array-backed or a document list. A NodeWrapper top frame fails all three checks.
    public boolean canAddColumn() {
        Field2 value = getSelectedValue();
        if (value == null) {
            return false;
        }
        if (!(value instanceof ObjectNode)) {
            return false;
        }
        if (isTopArray()) {
            return true;
        }
        if (isTopDocument()) {
            return true;
        }
        if (isTopArrayValue()) {
            return true;
        }
        return false;
    }

    // Pushes one frame for the focused cell's value. An array gets its own ARRAY frame listing its
    // elements. With lockNesting, an object is wrapped in a NodeWrapper and shown alone. Without
    // it, an object inside a top array opens a "$" frame whose columns are the elements' fields.
    // Any other object expands in place: the rows stay the same, and each row shows the fields of
    // the nested object. The sorter, refresh and selection are then adjusted.
    public void drillInto(boolean lockNesting) {
        Field2 value = getSelectedValue();
        Field2 item = getSelectedItem();
        if (value == null || item == null) {
            return;
        }
        Field2 node = (Field2) frames.get(frames.size() - 1);
        ColumnInfo3 frame = frameOf(node);
        ColumnInfo3 column = new ColumnInfo3();
        // Widths are stored on the outgoing frame before the push, so popTo can bring them back
        // later.
        saveColumnWidths();
        if (value == null) {
            return;
        }
        SortState firstColumn;
        int selectIndex;
        int hScroll;
        int selectColumn;
        if (!(value instanceof ObjectNode)) {
            if (value instanceof ArrayNode) {
                column.label = value.getName() + " (array)";
                if (isTopArray()) {
                    column.label = "element " + column.label;
                } else if (isTopArrayValue()) {
                    column.label = "{element " + item.getName() + "} " + column.label;
                } else if (isTopDocument()) {
                    column.label = "{selected doc} " + column.label;
                }
                column.value = value;
                // Set to the stack size after the push, so no frames lie past the row level and
                // the array's elements become the rows.
                column.offset = frames.size() + 1;
                column.extras.put("$-id-$", table.getColumn(0).getWidth());
                column.sort = frame.sort.copyState();
                Field2 field = new Field2(node, value.getName(), BsonType.ARRAY, column);
                frames.add(field);
                // An array frame starts with no active or default sort in the comparator.
                if (this.sorter != null) {
                    this.sorter.setSortState(null);
                    this.sorter.setDefaultSortState(null);
                }
                refreshView();
                cellViewer.selectCell(0, 0);
            }
            return;
        }
        // The frame keeps the array itself as its value. The name "$" marks it as standing for
        // every element, and the row position carries over.
        if (isTopArray() && !lockNesting) {
            column.label = "element objects (\"$\")";
            column.value = frame.value;
            column.offset = frames.size() + 1;
            column.sort = frame.sort.copyState();
            Field2 field = new Field2(
                node, "$", BsonType.UNSPECIFIED_ARRAY_ELEMENT, column
            );
            frames.add(field);
            firstColumn = frame.sort;
            selectColumn = 1;
            selectIndex = table.getSelectionIndex();
            // Distance of the selection from the first visible row. Example: row 40 selected with
            // row 30 at the top gives 10, and after the refresh the top index becomes the new
            // selection index minus 10.
            hScroll = selectIndex - table.getTopIndex();
        } else if (isTopArray() && lockNesting) {
            // The three locked branches each show the single chosen object through a NodeWrapper.
            // They start with a fresh sort and select the first cell.
            NodeWrapper wrapper = new NodeWrapper((ObjectNode)value);
            column.label = "element " + value.getName();
            column.value = wrapper;
            column.offset = frames.size() + 1;
            Field2 field = new Field2(
                node, value.getName(), BsonType.OBJECT, column
            );
            frames.add(field);
            firstColumn = new SortState();
            selectColumn = 0;
            selectIndex = 0;
            hScroll = selectIndex;
        } else if (isTopDocument() && lockNesting) {
            NodeWrapper wrapper = new NodeWrapper((ObjectNode)value);
            column.label = "{selected doc} " + value.getName();
            column.value = wrapper;
            column.offset = frames.size() + 1;
            Field2 field = new Field2(
                node, value.getName(), BsonType.OBJECT, column
            );
            frames.add(field);
            firstColumn = new SortState();
            selectColumn = 0;
            selectIndex = 0;
            hScroll = selectIndex;
        } else if (isTopArrayValue() && lockNesting) {
            NodeWrapper wrapper = new NodeWrapper((ObjectNode)value);
            column.label = "{element " + item.getName() + "} " + value.getName();
            column.value = wrapper;
            column.offset = frames.size() + 1;
            Field2 field = new Field2(
                node, value.getName(), BsonType.OBJECT, column
            );
            frames.add(field);
            firstColumn = new SortState();
            selectColumn = 0;
            selectIndex = 0;
            hScroll = selectIndex;
        } else {
            column.label = value.getName();
            column.value = frame.value;
            column.offset = frame.offset;
            column.sort = frame.sort.copyState();
            Field2 field = new Field2(
                node, value.getName(), BsonType.OBJECT, column
            );
            frames.add(field);
            firstColumn = frame.sort;
            // Checked after the push, so it tests the new frame, whose value is the parent's. An
            // array-backed view starts on column 1 instead of column 0.
            if (isTopArrayValue()) {
                selectColumn = 1;
            } else {
                selectColumn = 0;
            }
            selectIndex = table.getSelectionIndex();
            hScroll = selectIndex - table.getTopIndex();
        }
        column.extras.put("$-id-$", table.getColumn(0).getWidth());
        // The comparator sorts by the new frame's state and falls back to the parent's state as
        // its default.
        if (this.sorter != null) {
            this.sorter.setSortState(column.sort);
            this.sorter.setDefaultSortState(firstColumn);
        }
        refreshView();
        cellViewer.selectCell(selectIndex, selectColumn);
        // Restores the earlier distance between the selection and the first visible row, never
        // scrolling above row 0.
        table.setTopIndex(Math.max(0, table.getSelectionIndex() - hScroll));
    }

    // Starts a view on the wrapper's first element as an array frame. The root becomes an empty
    // list, and skipDefaultColumn stays true afterwards, so no document id column is built from
    // then on.
    public void openArray(WrapperValue root) {
        ColumnInfo3 frame = new ColumnInfo3();
        frame.label = "Array";
        if (!Strings.isNullOrEmpty(root.getFirstElement().getName()))
            frame.label = frame.label + "(" + root.getFirstElement().getName() + ")";
        frame.value = root.getFirstElement();
        frame.offset = frames.size() + 1;
        Field2 node = new Field2(root.getFirstElement().getName(), BsonType.ARRAY, frame);
        frames.add(node);
        this.root = new DocumentList("");
        this.skipDefaultColumn = true;
        this.sorter.setSortState(null);
        this.sorter.setDefaultSortState(null);
        refreshView();
        cellViewer.selectCell(0, 0);
    }

    // Removes frames until the one at index offset is on top. Example: with four frames, popTo(1,
    // false) removes indexes 3 and 2 and leaves two. The document and name of the last frame
    // removed are kept, so that document's row and that field's column can be selected again. With
    // force set, the view refreshes even when nothing was popped.
    protected void popTo(int offset, boolean force) {
        boolean dirty = false;
        int selectIndex = table.getSelectionIndex();
        int column = getFocusColumn();
        // Turns the target index into the stack size the loop stops at.
        offset++;
        int hScroll = selectIndex - table.getTopIndex();
        ColumnInfo3 frame = frameAt(frames.size() - 1);
        String column2 = "";
        DocumentNode node = null;
        Field2 value = getSelectedItem();
        if (value != null) node = value.getDocument();
        // Each pass overwrites column2 and node, so they end up from the frame directly above the
        // new top.
        for (;frames.size() > offset;) {
            frame = frameAt(frames.size() - 1);
            column2 = ((Field2)frames.get(frames.size() - 1)).getName();
            if (frame.value instanceof ArrayNode) {
                ArrayNode array = (ArrayNode)frame.value;
                node = array.getDocument();
            } else if (frame.value instanceof NodeWrapper) {
                NodeWrapper wrapper = (NodeWrapper)frame.value;
                node = wrapper.getNode().getDocument();
            }
            dirty = true;
            frames.remove(frames.size() - 1);
        }
        if (!dirty && !force) return;
        // The sort indicator comes from the new top frame, and the default comes from its parent.
        // When only the root remains, frameAt returns null and the default is cleared.
        if (sorter != null) {
            sorter.setSortState(frameAt(frames.size() - 1).sort);
            ColumnInfo3 parent = frameAt(frames.size() - 2);
            if (parent != null) sorter.setDefaultSortState(parent.sort);
            else sorter.setDefaultSortState(null);
        }
        refreshView();
        // Back at a document list, this selects the popped field's column on the row of the
        // document it came from. A top array selects column 2 on the old row index, and any other
        // view selects the first cell.
        if (isTopDocument()) {
            if (!column2.isEmpty()) column = getColumnIndex(column2);
            if (node != null) selectIndex = rowIndexOf(node);
            cellViewer.selectCell(selectIndex, column);
        } else if (this.isTopArray()) {
            cellViewer.selectCell(selectIndex, 2);
        } else {
            cellViewer.selectCell(0, 0);
        }
        table.setTopIndex(Math.max(0, table.getSelectionIndex() - hScroll));
    }

    // Does nothing with one frame. Otherwise it pops only the top frame.
    public void goBack() {
        if (frames.size() < 2) return;
        popTo(frames.size() - 2, false);
    }

    public boolean canGoBack() {
        return frames.size() > 1;
    }

    // Walks the frames from index 1, looking up each nested array or wrapped object again by path
    // in the new document. It stops at the first frame whose path no longer resolves to the same
    // kind. popTo(i - 1, true) keeps frames 0 through i - 1 and always refreshes. Example: of
    // frames 0 to 3, frame 2 fails, so frames 0 and 1 remain. When every frame resolves, nothing
    // is popped but the view still refreshes.
    public void reloadWith(DocumentNode document) {
        saveColumnWidths();
        int i = 1;
        while (i < frames.size()) {
            ColumnInfo3 frame = frameAt(i);
            // collection levels are kept as they are, nested levels are re-resolved in the new document
            if (!(frame.value instanceof DocumentList)) {
                if (frame.value instanceof ArrayNode) {
                    ArrayNode node = (ArrayNode)frame.value;
                    Field2 field = document.findNode(node.getPath(), 0);
                    if (field == null || !(field instanceof ArrayNode)) {
                        break;
                    }
                    // Array frames take the new node directly, while wrapper frames are updated in
                    // place through setNode.
                    frame.value = field;
                } else if (frame.value instanceof NodeWrapper) {
                    NodeWrapper wrapper = (NodeWrapper)frame.value;
                    Field2 field = document.findNode(wrapper.getNode().getPath(), 0);
                    if (field == null || !(field instanceof ObjectNode)) {
                        break;
                    }
                    wrapper.setNode((ObjectNode)field);
                }
            }
            i++;
        }
        popTo(i - 1, true);
    }

    // Refreshes only when a frame exists, because refreshView reads the top frame.
    public void setSortNames(boolean on) {
        sortNames = on;
        if (frames.size() > 0) refreshView();
    }

    // This setter and the next three only store the flag, which takes effect at the next
    // refreshView.
    public void setSkipDefaultColumn(boolean on) {
        skipDefaultColumn = on;
    }

    public void setDefaultColumn(String name) {
        defaultColumn = name;
    }

    public void setShowFilter(boolean show) {
        showFilter = show;
    }

    public void setShowNulls(boolean show) {
        showNulls = show;
    }

    // For each row, findNode follows the frame path from the current offset to the value the view
    // shows. Only ObjectNode results add columns, one per field name, and count that field's type.
    // Example: "age" as STRING in two rows and OBJECT_ID in one gives counts {STRING: 2,
    // OBJECT_ID: 1}.
    private void collectColumns(List nodes, Set columnSet) {
        int offset = currentOffset();
        for (Field2 node : (List<Field2>) nodes) {
            Field2 child = node.findNode(frames, offset);
            if (child == null) continue;
            if (!(child instanceof ObjectNode)) continue;
            ObjectNode record = (ObjectNode)child;
            for (Field2 field : (List<Field2>) record.getFields()) {
                columnSet.add(field.getName());
                HashMap locals = (HashMap)columnTypeCounts.get(field.getName());
                if (locals == null) {
                    locals = new HashMap();
                    columnTypeCounts.put(field.getName(), locals);
                }
                Integer outs = (Integer)locals.get(field.getType());
                if (outs == null) outs = 1;
                else outs++;
                locals.put(field.getType(), outs);
            }
        }
        // The pending column from addColumn gets a single STRING count, so computeColumns gives it
        // the STRING type.
        if (newColumnName != null) {
            columnSet.add(newColumnName);
            HashMap locals = new HashMap();
            locals.put(BsonType.STRING, 1);
            columnTypeCounts.put(newColumnName, locals);
        }
    }

    // A TreeSet sorts column names when sortNames is on; otherwise a LinkedHashSet keeps
    // first-seen order. A top array gets a single column named "" that holds the element values
    // themselves. Other views gather the fields of the object each row resolves to. At root level,
    // the default column is moved to the front, and then each column gets its chosen type.
    protected void computeColumns() {
        Set columnSet = null;
        if (sortNames) columnSet = new TreeSet();
        else columnSet = new LinkedHashSet();
        columnTypeCounts = new HashMap();
        Object object = frameAt(frames.size() - 1).value;
        if (object instanceof DocumentList) {
            DocumentList list = (DocumentList)object;
            collectColumns(list.getDocuments(), columnSet);
        } else if (object instanceof ArrayNode) {
            ArrayNode array = (ArrayNode)object;
            if (isTopArray()) {
                columnSet.add("");
                HashMap locals = new HashMap();
                columnTypeCounts.put("", locals);
                for (Field2 value : (List<Field2>) array.getElements()) {
                    Integer outs = (Integer)locals.get(value.getType());
                    if (outs == null) outs = 1;
                    else outs++;
                    locals.put(value.getType(), outs);
                }
            } else {
                collectColumns(array.getElements(), columnSet);
            }
        } else if (object instanceof NodeWrapper) {
            NodeWrapper wrapper = (NodeWrapper)object;
            collectColumns(wrapper.getFields(), columnSet);
        }
        if (frames.size() == 1) {
            // The default column is removed whether or not it comes back, so skipDefaultColumn
            // hides it entirely. It is re-added at index 0 only when some row had it.
            boolean first = columnSet.remove(defaultColumn);
            columnNames = new ArrayList(columnSet);
            if (!skipDefaultColumn && first) {
                columnNames.add(0, defaultColumn);
            }
        } else {
            columnNames = new ArrayList(columnSet);
        }
        columnTypes = new HashMap();
        for (String column : (List<String>) columnNames) {
            HashMap locals = (HashMap)columnTypeCounts.get(column);
            // A name without counts is given STRING.
            if (locals == null) {
                columnTypes.put(column, BsonType.STRING);
            } else {
                // the most frequent type the model accepts wins
                BsonType bestType = null;
                int bestScore = 0;
                for (BsonType outs : (Set<BsonType>) locals.keySet()) {
                    // Types the model does not accept for a column are left out of the choice.
                    if (!model.matchesType("", outs)) continue;
                    Integer score = (Integer)locals.get(outs);
                    // The comparison is strict, so a tie keeps whichever type the HashMap
                    // iteration reached first. Example: {STRING: 2, OBJECT_ID: 1}, both accepted,
                    // picks STRING. When no type is accepted, the column falls back to STRING.
                    if (score > bestScore) {
                        bestType = outs;
                        bestScore = score;
                    }
                }
                if (bestType != null) {
                    columnTypes.put(column, bestType);
                } else {
                    columnTypes.put(column, BsonType.STRING);
                }
            }
        }
    }

    public void setFocusOnRefresh(boolean on) {
        focusOnRefresh = on;
    }

    public boolean isFocusOnRefresh() {
        return focusOnRefresh;
    }

    // Rejects a name that already has a type. The new column lasts for a single refreshView, so a
    // later refresh drops it unless a row has gained that field. When a row was selected, focus
    // moves to the new column on the same row index.
    public void addColumn(String name) {
        if (columnTypes.containsKey(name)) {
            Dialogs.openInformation(getShell(), "Add Table Column", "Key already exists");
            return;
        }
        Field2 value = getSelectedItem();
        newColumnName = name;
        int updateIndex = table.getSelectionIndex();
        refreshView();
        newColumnName = null;
        if (value != null) {
            int columnIndex = getColumnIndex(name);
            cellViewer.selectCell(updateIndex, columnIndex);
        }
    }

    // Throws away the old breadcrumb and table and builds them again for the current stack, with
    // one breadcrumb entry per frame. Columns come in this order: document id (nested views unless
    // skipped), [Index] (rows are array elements), then one column per name in columnNames. Each
    // width is restored from the top frame's extras or set to a scaled default. Listeners, drag
    // support, the menu, fonts and cell editing are then attached.
    protected void rebuildTable() {
        if (filterBar != null) {
            filterBar.dispose();
            filterBar = null;
        }
        if (table != null) {
            table.dispose();
            // refreshItem checks for a null viewer, so this is cleared together with the disposed
            // table.
            cellViewer = null;
        }
        setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).setSpacing(0, 0).setMargins(0, 0).setMarginsAll(0, 0, 0, 0).create());
        if (showFilter) {
            filterBar = new Breadcrumb(this, new CellChangeHandler(this));
            filterBar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
            for (Field2 node : (List<Field2>) frames) {
                ColumnInfo3 column = frameOf(node);
                filterBar.push(column.label, ImageLoader.getTypeImage(node.getType()));
            }
        }
        int flags = SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL;
        if (multiSelect) flags |= SWT.MULTI;
        else flags |= SWT.SINGLE;
        table = new Table(this, flags);
        table.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());
        cellViewer = new ActionTableViewer(table);
        table.addListener(SWT.EraseItem, new DetailMaskListener(this));
        if (focusListener != null) table.addFocusListener(focusListener);
        // Cleared so that attachEditors can pair position i of columnViewers with
        // columnNames.get(i); synthetic columns are never added.
        columnViewers.clear();
        ColumnInfo3 top = frameAt(frames.size() - 1);
        TableViewerColumn column;
        if (frames.size() > 1 && !skipDefaultColumn) {
            columnOffset = 1;
            column = new TableViewerColumn(cellViewer, 0);
            TableColumn tableColumn = column.getColumn();
            tableColumn.setText("{Document id}");
            if (top.extras.containsKey("$-id-$")) {
                tableColumn.setWidth((int)top.extras.get("$-id-$"));
            } else {
                tableColumn.setWidth(SwtUtils.scale(125));
            }
            column.setLabelProvider(new ObjectLabelProvider(this));
            if (isTopDocument()) {
                tableColumn.addSelectionListener(
                    new IdSortListener(this, top, tableColumn)
                );
            }
        } else {
            columnOffset = 0;
        }
        boolean isTopArray = isTopArray();
        if (isInsideArray()) {
            columnOffset++;
            column = new TableViewerColumn(cellViewer, 0);
            TableColumn tableColumn = column.getColumn();
            tableColumn.setAlignment(SWT.RIGHT);
            tableColumn.setText("[Index]");
            if (top.extras.containsKey("$-index-$")) {
                tableColumn.setWidth((int)top.extras.get("$-index-$"));
            } else {
                tableColumn.setWidth(SwtUtils.scale(45));
            }
            column.setLabelProvider(new NameLabelProvider4(this));
            tableColumn.addSelectionListener(
                new ArrayIndexSortListener(this, top, tableColumn)
            );
        }
        for (String column2 : (List<String>) columnNames) {
            column = new TableViewerColumn(cellViewer, 0);
            TableColumn tableColumn = column.getColumn();
            tableColumn.setText(StringEscapers.JAVA_ESCAPER.escape(column2));
            if (top.extras.containsKey(column2))
                tableColumn.setWidth((int)top.extras.get(column2));
            else {
                // A top array's single value column fills the client width minus 180 scaled
                // pixels, and is never narrower than 125. Example: 800 wide at scale 1 gives 620.
                if (isTopArray)
                    tableColumn.setWidth(Math.max(
                        getClientArea().width - SwtUtils.scale(180), SwtUtils.scale(125)
                    ));
                else
                    tableColumn.setWidth(SwtUtils.scale(125));
            }
            column.setLabelProvider(new ValueLabelProvider4(this, isTopArray, column2));
            // A top array sorts by element value. Document lists and array-backed views sort by
            // field, and only when a sorter exists.
            if (isTopArray())
                tableColumn.addSelectionListener(
                    new ArrayValueSortListener(this, top, tableColumn)
                );
            else if (
                sorter != null && (isTopDocument() || isTopArrayValue())
            )
                tableColumn.addSelectionListener(
                    new FieldSortListener(this, top, column2, tableColumn)
                );
            columnViewers.add(column);
        }
        cellViewer.setContentProvider(new TableRowContentProvider());
        // Sorting rows goes through the shared MenuActions sorter, which may be null.
        cellViewer.setComparator(sorter);
        ColumnViewerToolTipSupport.enableFor(cellViewer);
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        attachEditors();
        table.addMouseListener(new DoubleClickHandler(this));
        table.setData("@@_3T_COMPONENT_ID_@@", "COLLECTION_VIEW_RESULTS_TABLE_VIEW_TABLE");
        table.addKeyListener(new KeyPressHandler(this));
        table.addSelectionListener(new SelectionHandler2(this));
        int operations = DND.DROP_MOVE | DND.DROP_COPY;
        Transfer[] transferTypes = new Transfer[] { TextTransfer.getInstance() };
        // Drag data is the focused cell value. Whole documents are turned into values with asValue
        // before the text transfer.
        cellViewer.addDragSupport(
            operations,
            transferTypes,
            new DragDataProvider(() ->
                (List) getSelectedList()
                    .stream()
                    .map(value ->
                        value instanceof DocumentNode
                            ?
                                ((DocumentNode)value).asValue()
                            :
                                value
                    )
                    .collect(Collectors.toList()))
        );
        popupMenu = new Menu(table);
        table.setMenu(popupMenu);
        if (menuListener != null) popupMenu.addMenuListener(menuListener);
        // Releases the fonts of the previous build before new ones are created from the new
        // table's font.
        disposeFonts();
        FontData[] fd = table.getFont().getFontData();
        for (FontData data2: fd) { data2.setStyle(SWT.BOLD); }
        boldFont = new Font(this.getDisplay(), fd);
        fd = table.getFont().getFontData();
        for (FontData data2: fd) { data2.setStyle(SWT.ITALIC); }
        italicFont = new Font(this.getDisplay(), fd);
        fontCopy = new Font(this.getDisplay(), fd);
        this.layout(true);
        this.addDisposeListener(new DisposeHandler(this));
        // The focus cell manager tracks the focused cell that getFocusColumn and
        // getFocusColumnName read. Editors open from the keyboard and Tab moves across columns.
        // Which activation strategy applies depends on whether editSupport was given.
        TableViewerFocusCellManager focusCellMgr = new TableViewerFocusCellManager(
            cellViewer, new CellFocusStrategy(cellViewer)
        );
        cellViewer.setFocusCellManager(focusCellMgr);
        TableViewerEditor.create(
            cellViewer,
            focusCellMgr,
            editSupport != null
                ? new ActivationStrategy(cellViewer)
                : new EditorActivationStrategy(this, cellViewer),
            TableViewerEditor.KEYBOARD_ACTIVATION |
                ColumnViewerEditor.TABBING_HORIZONTAL
        );
    }

    // Choosing a different kind of sort resets the direction to NONE before toggling, so a new
    // column starts from the sorter's first direction; the same kind only toggles. The state is
    // written into the frame, so refreshView and popTo can show it again later.
    protected void applySort(
        ColumnInfo3 frame, TableColumn column, SortKind sortKind
    ) {
        if (sorter == null) return;
        if (frame.sort.kind != sortKind) {
            frame.sort.direction = SWT.NONE;
        }
        frame.sort.kind = sortKind;
        frame.sort.direction =
            sorter.toggleDirection(frame.sort.direction);
        sorter.setSortState(frame.sort);
        table.setSortDirection(frame.sort.direction);
        table.setSortColumn(column);
        cellViewer.refresh();
    }

    // Turns key codes and modifier masks into controller calls. Most branches first check a
    // particular flag from computeMenuState and set doit to false only when they act, which leaves
    // unhandled keys to the table's default handling. The branches are tested in order, so the
    // first match wins.
    protected void handleKey(KeyEvent event) {
        DocumentPermissions state = computeMenuState();
        if (event.keyCode == 0x72 && (event.stateMask & SWT.MOD1) > 0) {
            if ((event.stateMask & SWT.SHIFT) > 0) {
                if (state.getAllowSort()) {
                    event.doit = false;
                    listener.refreshSelectedDocument();
                }
            } else {
                event.doit = false;
                listener.refresh();
            }
        } else if (event.keyCode == SWT.F5) {
            event.doit = false;
            listener.refresh();
        } else if (event.keyCode == 0x6b && (event.stateMask & SWT.MOD1) > 0) {
            if (state.getAllowExport()) {
                event.doit = false;
                listener.addTableColumn();
            } else if (state.getAllowPrint()) {
                event.doit = false;
                listener.addElement();
            } else if (state.getAllowExpand()) {
                event.doit = false;
                listener.addField();
            }
        } else if (event.keyCode == SWT.F2 && (event.stateMask & SWT.SHIFT) > 0) {
            if (state.getAllowSelect()) {
                event.doit = false;
                listener.renameSelectedField();
            }
        }else if (event.keyCode == 0x65 && (event.stateMask & SWT.MOD1) > 0) {
            if (state.getAllowExpand()) {
                event.doit = false;
                listener.editValue();
            } else if (state.getAllowCollapse()) {
                event.doit = false;
                listener.addNestedField();
            }
        } else if (event.keyCode == 0x64 && (event.stateMask & SWT.MOD1) > 0) {
            if (state.getAllowRefresh()) {
                event.doit = false;
                listener.insertDocument();
            }
        } else if (event.keyCode == 0x000D) {
            // Drills into the focused value, and holding Shift locks nesting so a single object is
            // shown.
            if (state.getAllowPin() || state.getAllowLock()) {
                event.doit = false;
                boolean doLock = (event.stateMask & SWT.SHIFT) > 0;
                drillInto(doLock);
            }
        } else if (event.keyCode == 0x0008) {
            if (state.getAllowArchive()) {
                event.doit = false;
                goBack();
            }
        } else if (event.keyCode == 0x63 && (event.stateMask & SWT.MOD1) > 0) {
            if (state.getAllowTag() || state.getAllowMove()) {
                event.doit = false;
                if ((event.stateMask & SWT.SHIFT) > 0) {
                    listener.copyDocuments();
                } else if ((event.stateMask & SWT.ALT) > 0) {
                    listener.copySelectionToClipboard(CopyMode.FIELD);
                } else {
                    listener.copySelectionToClipboard(CopyMode.VALUE_AS_TEXT);
                }
            }
        } else if (event.keyCode == 0x63
                && (event.stateMask & SWT.ALT) > 0 && (event.stateMask & SWT.SHIFT) > 0) {
            if (state.getAllowTag()) {
                event.doit = false;
                listener.copySelectionToClipboard(CopyMode.VALUE);
            }
        } else if (event.keyCode == SWT.DEL) {
            if ((event.stateMask & SWT.SHIFT) > 0) {
                if (state.getAllowUpdate()) {
                    event.doit = false;
                    listener.deleteDocument();
                }
            } else if (state.getAllowRefresh()) {
                event.doit = false;
                listener.removeSelected();
            } else if (state.getAllowShare()) {
                event.doit = false;
                listener.removeSelected();
            } else if (state.getAllowPrint()) {
                event.doit = false;
                listener.removeSelected();
            }
        } else if (event.keyCode == SWT.F3) {
            if (state.getAllowInsert()) {
                event.doit = false;
                listener.viewDocumentJson();
            }
        } else if (event.keyCode == 0x6a && (event.stateMask & SWT.MOD1) > 0) {
            if (state.getAllowDelete()) {
                event.doit = false;
                listener.editDocument();
            }
        } else if (event.keyCode == 0x76 && (event.stateMask & SWT.MOD1) > 0) {
            if (state.getAllowClose()) {
                event.doit = false;
                listener.pasteDocuments();
            }
        } else if (event.keyCode == 0x61 && (event.stateMask & SWT.MOD1) > 0) {
            // Selects rows without clearing doit, so the table still gets the key as well.
            selectAll();
        } else if (event.keyCode == 0x75 && (event.stateMask & SWT.MOD1) > 0) {
            if (state.getAllowSave()) {
                event.doit = false;
                listener.updateDocuments(false);
            }
        } else if (event.keyCode == SWT.F8) {
            if (state.getAllowSave()) {
                event.doit = false;
                listener.removeDocuments(false);
            }
        } else if (event.keyCode == 0x67 && (event.stateMask & SWT.MOD1) > 0) {
            event.doit = false;
            listener.openQueryCodeDialog();
        }
    }

    public Table getTable() {
        return table;
    }

    // Builds the flags that handleKey checks. A multi-row selection enables only select, copy,
    // sort and move. With a single selection, value is the selected row and item is the field in
    // the focused cell. Row flags depend on value, and cell flags depend on item. Export and print
    // are opposite each other depending on whether the top frame is an array. Lock, pin and
    // archive follow isExpandable, canAddColumn and canGoBack.
    DocumentPermissions computeMenuState() {
        DocumentPermissions state = new DocumentPermissions(this::isReadOnly);
        boolean hasMultiSelection = hasMultipleSelection();
        state.setAllowSelect(table.getItemCount() > 0);
        if (hasMultiSelection) {
            state.setAllowCopy(true);
            state.setAllowSort(true);
            state.setAllowMove(true);
        } else {
            state.setAllowCopy(true);
            if (isTopDocument()) {
                state.setAllowPaste(true);
            }
            Field2 value = getSelectedItem();
            Field2 item = getSelectedValue();
            String fieldName = getFocusColumnName();
            if (value != null) {
                state.setAllowUpdate(true);
                state.setAllowDelete(true);
                state.setAllowInsert(true);
                state.setAllowEdit(true);
            }
            // Set when a row and a named field column are focused but that row has no such field.
            if (item == null && value != null && !fieldName.isEmpty()) {
                state.setAllowCollapse(true);
            }
            if (item != null) {
                state.setAllowExpand(true);
                state.setAllowTag(true);
            }
            if (item != null && !item.isTerminal()) {
                state.setAllowRename(true);
            }
            // Called even when item is null; the model decides the result in that case.
            state.setAllowComment(model.isNullable(item));
            state.setAllowExport(! isTopArray());
            state.setAllowPrint(! state.getAllowExport());
            state.setAllowLock(isExpandable());
            state.setAllowPin(canAddColumn());
            state.setAllowArchive(canGoBack());
            if (item != null) {
                // A field named like the default column leaves refresh, share and upload
                // disabled.
                if (item.getName().equals(defaultColumn)) return state;
                // Array elements get the refresh flag and other fields get share. Upload is set
                // only for OBJECT_ID and DBREF values.
                if (item.isArrayElement()) {
                    state.setAllowRefresh(true);
                } else {
                    state.setAllowShare(true);
                }
                if (
                    item.getType() == BsonType.OBJECT_ID ||
                        item.getType() == BsonType.DBREF
                ) {
                    state.setAllowUpload(true);
                } else {
                    state.setAllowUpload(false);
                }
            }
        }
        return state;
    }

    // Gives each field column an editor bound to its column name, the frame stack and the current
    // offset. It depends on rebuildTable having just filled columnViewers in columnNames order.
    protected void attachEditors() {
        int index = 0;
        int offset = currentOffset();
        for (String column : (List<String>) columnNames) {
            ((TableViewerColumn)columnViewers.get(index)).setEditingSupport(
                new FieldEditingSupport(
                    this,
                    model,
                    editSupport,
                    column,
                    frames,
                    offset
                )
            );
            index++;
        }
    }

    // Returns null for a name that computeColumns did not type.
    public BsonType getColumnType(String name) {
        return (BsonType)columnTypes.get(name);
    }

    protected void disposeFonts() {
        if (boldFont != null) boldFont.dispose();
        if (italicFont != null) italicFont.dispose();
        if (fontCopy != null) fontCopy.dispose();
    }

    // Replaces the whole stack with one root frame for the given list, labelled "Root Level" when
    // the list has no name. Widths are saved only when the root frame was already on top, and the
    // previous root's extras map is taken over, so root column widths survive a reload. The sort
    // is cleared before refreshing.
    public void setRoot(DocumentList roots) {
        root = roots;
        if (frames.size() == 1) {
            saveColumnWidths();
        }
        ColumnInfo3 prior = frameAt(0);
        frames = new ArrayList();
        ColumnInfo3 column = new ColumnInfo3(
        Strings.isNullOrEmpty(roots.getName())?"Root Level":roots.getName(), roots, 1);
        if (prior != null) column.extras = prior.extras;
        Field2 node = new Field2(roots.getName(), BsonType.COLLECTION, column);
        frames.add(node);
        if (sorter != null) {
            sorter.setSortState(null);
            sorter.setDefaultSortState(null);
        }
        refreshView();
    }

    // Columns must be computed before rebuildTable creates them. The sort indicator is then
    // placed: a FIELD sort on its named column, ID_FIELD on column 0, ARRAY_INDEX on column 1, and
    // any other kind gets none. Last, the top value becomes the viewer input.
    protected void refreshView() {
        computeColumns();
        rebuildTable();
        ColumnInfo3 node = frameAt(frames.size() - 1);
        int column = -1;
        switch (node.sort.kind) {
            case FIELD:
                column = getColumnIndex(node.sort.field);
                break;
            case ID_FIELD:
                column = 0;
                break;
            case ARRAY_INDEX:
                column = 1;
                break;
        }
        // getColumnIndex returns -1 when the sorted field has gone from the columns, and then no
        // indicator is shown.
        if (column >= 0 && sorter != null) {
            TableColumn tableColumn = table.getColumn(column);
            table.setSortColumn(tableColumn);
            table.setSortDirection(node.sort.direction);
        }
        Object value = node.value;
        cellViewer.setInput(value);
        if (focusOnRefresh) table.setFocus();
    }

    public Menu getPopupMenu() {
        return popupMenu;
    }

    // Kept so that each rebuild adds it to the new popup menu as well.
    public void setMenuListener(MenuListener listener) {
        menuListener = listener;
        if (popupMenu != null) popupMenu.addMenuListener(listener);
    }

    public TableViewer getViewer() {
        return cellViewer;
    }

    // At a document list, this refreshes and selects the given document's row in the current focus
    // column. In a nested view it takes the key of the frame's document and looks it up in root.
    // When that lookup fails, it pops frames down to the nearest DocumentList frame and selects
    // the first cell. A nested view whose document is found is left as it is.
    public void selectDocument(DocumentNode document) {
        ColumnInfo3 node = frameAt(frames.size() - 1);
        if (node.value instanceof DocumentList) {
            int rowIndex = table.getSelectionIndex();
            int columnIndex = getFocusColumn();
            refreshView();
            if (document != null)
                rowIndex = rowIndexOf(document);
            cellViewer.selectCell(rowIndex, columnIndex);
        } else {
            Object documentId = null;
            if (node.value instanceof NodeWrapper) {
                NodeWrapper wrapper = (NodeWrapper)node.value;
                documentId = wrapper.getNode().getKey();
            } else if (node.value instanceof ArrayNode) {
                ArrayNode array = (ArrayNode)node.value;
                documentId = array.getKey();
            } else {
                // A top value that is neither a wrapper nor an array rebuilds from the root,
                // leaving documentId null for the lookup that follows.
                setRoot(root);
                cellViewer.selectCell(0, 0);
            }
            DocumentNode value = root.lookupDocument(documentId);
            if (value == null) {
                for (; frames.size() > 1;) {
                    ColumnInfo3 prior = (ColumnInfo3)
                        ((Field2)frames.get(frames.size() - 1)).getValue();
                    if (prior.value instanceof DocumentList) break;
                    frames.remove(frames.size() - 1);
                }
                refreshView();
                cellViewer.selectCell(0, 0);
            }
        }
    }

    // In an array view, it updates the element's previous row and refreshes the element with
    // labels, since editing one element can change the neighbouring rows. Otherwise it updates
    // only the row object: the wrapped node in a single-object view, or the owning document.
    public void refreshItem(Field2 node) {
        if (node == null) return;
        if (cellViewer != null) {
            Object frame = frameAt(frames.size() - 1).value;
            if (isInsideArray()) {
                Field2 other = node.getPreviousRow();
                if (other != null) {
                    cellViewer.update(other, null);
                }
                cellViewer.refresh(node, true, true);
            } else {
                Object value;
                if (frame instanceof NodeWrapper) {
                    NodeWrapper wrapper = (NodeWrapper)frame;
                    value = wrapper.getNode();
                } else {
                    value = node.getDocument();
                }
                cellViewer.update(value, null);
            }
        }
    }

    // Value edits and field removals leave the columns unchanged, so only the affected rows are
    // updated. Every other change rebuilds the table, because the set of columns may change. The
    // focus column, scroll position and widths are kept, and the row comes from the selection or
    // else from the node's document.
    public void onChange(final Field2 node, ChangeKind changeKind) {
        boolean refreshOnEdit;
        switch (changeKind) {
            case VALUE_EDITED:
            case FIELD_REMOVED:
                refreshOnEdit = true;
                break;
            default:
                refreshOnEdit = false;
        }
        if (refreshOnEdit) {
            refreshItem(node);
        } else {
            int columnIndex = getFocusColumn();
            int topIndex = table.getTopIndex();
            saveColumnWidths();
            refreshView();
            int rowIndex = getSelectedRowIndex();
            if (rowIndex == -1) rowIndex = rowIndexOf(node.getDocument());
            cellViewer.selectCell(rowIndex, columnIndex);
            table.setTopIndex(topIndex);
        }
    }

    // -1 when no cell has focus, for example right after a rebuild.
    protected int getFocusColumn() {
        ViewerCell focusCell = cellViewer.getColumnViewerEditor().getFocusCell();
        if (focusCell != null) return focusCell.getColumnIndex();
        return -1;
    }

    // Uses the last selected row. A wrapped object always yields 0, a document list matches by
    // document id, and an array uses the element's index in it. Without a Field2 selection the
    // result is -1.
    protected int getSelectedRowIndex() {
        ColumnInfo3 node = frameAt(frames.size() - 1);
        if (node.value instanceof NodeWrapper) return 0;
        TableItem[] items = table.getSelection();
        if (items == null || items.length == 0) return -1;
        if (!(items[items.length - 1].getData() instanceof Field2)) return -1;
        node = frameAt(frames.size() - 1);
        if (node.value instanceof DocumentList) {
            return rowIndexOf(((Field2)items[items.length - 1].getData()).getDocument());
        } else if (node.value instanceof NodeWrapper) {
            return 0;
        } else if (node.value instanceof ArrayNode) {
            ArrayNode array = (ArrayNode)node.value;
            return array.indexOf((Field2)items[items.length - 1].getData());
        }
        return -1;
    }

    // The first selected row's data, or null when the table is missing, disposed or has no Field2
    // selection.
    public Field2 getSelectedItem() {
        if (table == null || table.isDisposed()) {
            return null;
        }
        TableItem[] rows = table.getSelection();
        if (rows == null || rows.length < 1) {
            return null;
        }
        if (!(rows[0].getData() instanceof Field2)) {
            return null;
        }
        Field2 node = (Field2)rows[0].getData();
        return node;
    }

    // Resolves the focused column of the first selected row to the field it shows, through
    // lookupField.
    public Field2 getSelectedValue() {
        if (table == null || table.isDisposed()) {
            return null;
        }
        TableItem[] rows = table.getSelection();
        if (rows == null || rows.length < 1) {
            return null;
        }
        if (!(rows[0].getData() instanceof Field2)) {
            return null;
        }
        Field2 node = (Field2)rows[0].getData();
        String fieldName = getFocusColumnName();
        return lookupField(node, fieldName);
    }

    // Holds at most one value, the focused cell; drag and drop uses this list.
    public List getSelectedList() {
        List values = new ArrayList();
        Field2 value = getSelectedValue();
        if (value != null) {
            values.add(value);
        }
        return values;
    }

    // Collects the owning documents of the selected rows, keeping one per document in first-seen
    // order. Example: two selected rows from the same document give one entry.
    public List getSelectedDocuments() {
        List values = new ArrayList();
        Set keys = new LinkedHashSet();
        TableItem[] items = table.getSelection();
        if (items == null) return values;
        for (int i = 0; i < items.length; i++) {
            if (!(items[i].getData() instanceof Field2)) {
                continue;
            }
            Field2 node = (Field2)items[i].getData();
            DocumentNode document = node.getDocument();
            if (!keys.contains(document)) {
                keys.add(document);
                values.add(document);
            }
        }
        return values;
    }

    public List getSelectedElements() {
        List values = new ArrayList();
        TableItem[] items = table.getSelection();
        if (items == null) {
            return values;
        }
        for (int i = 0; i < items.length; i++) {
            if (!(items[i].getData() instanceof Field2)) {
                continue;
            }
            values.add((Field2)items[i].getData());
        }
        return values;
    }

    public int getSelectionCount() {
        return table.getSelectionCount();
    }

    // True only when more than one row is selected.
    public boolean hasMultipleSelection() {
        TableItem[] items = table.getSelection();
        if (items == null) return false;
        return items.length > 1;
    }

    // Follows the frame path from the current offset to the value each row shows. A top array
    // returns that value itself. An object returns its field of that name, and an array returns
    // the element found by the name.
    protected Field2 lookupField(Field2 rootNode, String fieldName) {
        if (rootNode == null) {
            return null;
        }
        int lastCount = currentOffset();
        Field2 node = rootNode.findNode(frames, lastCount);
        if (node == null) return null;
        if (isTopArray()) {
            return node;
        }
        if (node instanceof ObjectNode) {
            return ((ObjectNode) node).getField(fieldName);
        }
        if (node instanceof ArrayNode) {
            ArrayNode array = (ArrayNode)node;
            return array.getElement(fieldName);
        }
        return null;
    }

    // Example: with columnOffset 2, focus on column 3 gives columnNames.get(1). The synthetic
    // columns and a missing focus give "".
    public String getFocusColumnName() {
        ViewerCell focusCell = cellViewer.getColumnViewerEditor().getFocusCell();
        if (focusCell == null) return "";
        int columnIndex = focusCell.getColumnIndex() - columnOffset;
        if (columnIndex < 0 || columnIndex >= columnNames.size()) return "";
        return (String)columnNames.get(columnIndex);
    }

    // The reverse of getFocusColumnName: adds columnOffset to the name's position, or returns -1
    // when the name is not a column.
    protected int getColumnIndex(String columnName) {
        int index = 0;
        for (String column : (List<String>) columnNames) {
            if (column.equals(columnName)) return index + columnOffset;
            index++;
        }
        return -1;
    }

    // Selects every document or element of the top value, or the single wrapped object, then tells
    // the controller the selection changed.
    public void selectAll() {
        ColumnInfo3 node = frameAt(frames.size() - 1);
        StructuredSelection list = null;
        if (node.value instanceof DocumentList) {
            DocumentList documents = (DocumentList)node.value;
            list = new StructuredSelection(documents.getDocuments());
        } else if (node.value instanceof ArrayNode) {
            ArrayNode elements = (ArrayNode)node.value;
            list = new StructuredSelection(elements.getElements());
        } else if (node.value instanceof NodeWrapper) {
            NodeWrapper wrapper = (NodeWrapper)node.value;
            list = new StructuredSelection(wrapper.getNode());
        }
        if (list != null) {
            cellViewer.setSelection(list, true);
            listener.selectionChanged();
        }
    }

    public void selectItem(Field2 field) {
        StructuredSelection selection = new StructuredSelection(field);
        cellViewer.setSelection(selection, true);
        listener.selectionChanged();
    }

    // Kept so that each rebuilt table gets the listener too.
    public void setFocusListener(FocusListener focus) {
        focusListener = focus;
        if (table != null)
            table.addFocusListener(focus);
    }

    // Relabels the root frame and the breadcrumb's first entry, and makes the breadcrumb visible.
    void setTitle(String text) {
        if (frames.size() > 0) {
            frameAt(0).label = text;
            if (filterBar != null) {
                filterBar.setLabel(0, text);
                filterBar.show();
            }
        }
    }

    public boolean isReady() {
        return ! (SwtUtils.isDisposed(this) || SwtUtils.isDisposed(table));
    }

    // Passes the new type and value to the controller, which applies the change.
    public void notifyEdit(Field2 node, BsonType newType, Object value) {
        listener.setFieldValue(node, newType, value);
    }

    // Passes the insert to the controller, always scoped to the current document.
    public void notifyAdd(
        Field2 parent, List path, int index,
        String name, BsonType newType, Object value) {
        listener.insertFieldWithValue(
            parent, path, index, name, newType, value, DocumentScope.CURRENT_DOCUMENT);
    }
}
