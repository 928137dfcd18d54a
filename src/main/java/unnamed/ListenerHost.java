/*
 * Composite holding a table of NamedItem rows with columns for the source, target database, target
 * collection and insertion mode; the last three can be edited in place. When built with SWT.CHECK
 * it shows checkboxes, and toggling one updates the item, redraws its row and notifies the
 * registered ElementChangeListeners. A context menu sets one insertion mode on all selected rows
 * through the same editor the mode column uses. That menu is suppressed while no row is selected.
 */
package unnamed;

import org.eclipse.jface.viewers.ArrayContentProvider;
import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.pmw.tinylog.Logger;

public class ListenerHost extends Composite {
    /**
     * Receives every checkbox change, in the order the listeners were added.
     */
    final List listeners = new ArrayList(1);

    /**
     * A CheckboxTableViewer when the style includes SWT.CHECK, otherwise a plain TableViewer.
     */
    final TableViewer viewer;
    private final Table table;

    private final TableViewerColumn sourceColumn;
    private final TableViewerColumn databaseColumn;
    private final TableViewerColumn collectionColumn;
    private final TableViewerColumn insertionModeColumn;
    private final TableViewerColumn spareColumn;

    /**
     * Kept so the context menu can apply a mode through the same editor as the column.
     */
    private EnumCellEditor insertionModeEditor;

    /**
     * items is shown as given through an ArrayContentProvider; call refresh after changing it.
     */
    public ListenerHost(Composite parent, int style, Collection items) {
        super(parent, SWT.NONE);

        this.setLayout(GridLayoutBuilder.defaultSpacing().create());

        // The caller's style bits, including SWT.CHECK, are added to multi-selection, scroll bars,
        // a border and full-row selection.
        this.table = new Table(this, style | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        this.table.setHeaderVisible(true);
        this.table.setLinesVisible(true);
        this.table.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());

        // checkboxes only when SWT.CHECK is requested
        if ((style & SWT.CHECK) != 0) {
            // Check state is read from CheckStateProvider, and user toggles go to
            // onCheckStateChanged.
            CheckboxTableViewer checkViewer = new CheckboxTableViewer(this.table);
            checkViewer.addCheckStateListener(this::onCheckStateChanged);
            checkViewer.setCheckStateProvider(new CheckStateProvider());
            this.viewer = checkViewer;
        } else {
            this.viewer = new TableViewer(this.table);
        }

        ActivationStrategy activationStrategy = new ActivationStrategy(this.viewer);
        // Cell editors open according to ActivationStrategy; the third argument is the editor's
        // feature bit set.
        TableViewerEditor.create(
                this.viewer,
                activationStrategy,
                40
        );

        this.viewer.setContentProvider(ArrayContentProvider.getInstance());
        this.viewer.setInput(items);

        this.sourceColumn = new TableViewerColumn(this.viewer, SWT.LEFT); // JSON source
        this.sourceColumn.setLabelProvider(new ImportLabelProvider());
        this.sourceColumn.getColumn().setText("JSON Source");
        this.sourceColumn.getColumn().setWidth(250);
        ColumnViewerToolTipSupport.enableFor(this.sourceColumn.getViewer());

        this.databaseColumn = new TableViewerColumn(this.viewer, SWT.LEFT); // Target database
        this.databaseColumn.setLabelProvider(new DatabaseNameColumn());
        // The database column is edited through CollectionNameColumn and the collection column
        // through EditableNameColumn, both bound to this host.
        this.databaseColumn.setEditingSupport(new CollectionNameColumn(this)); // name editor
        this.databaseColumn.getColumn().setText("Target Database");
        this.databaseColumn.getColumn().setWidth(150);
        ColumnViewerToolTipSupport.enableFor(this.databaseColumn.getViewer());

        this.collectionColumn = new TableViewerColumn(this.viewer, SWT.LEFT); // Target collection
        this.collectionColumn.setLabelProvider(new CollectionLabelProvider2());
        this.collectionColumn.setEditingSupport(new EditableNameColumn(this)); // name editor
        this.collectionColumn.getColumn().setText("Target Collection");
        this.collectionColumn.getColumn().setWidth(150);
        ColumnViewerToolTipSupport.enableFor(this.collectionColumn.getViewer());

        this.insertionModeColumn = new TableViewerColumn(this.viewer, SWT.LEFT); // Insertion mode
        this.insertionModeColumn.setLabelProvider(new InsertionModeLabelProvider());
        this.insertionModeEditor = new EnumCellEditor(this);
        this.insertionModeColumn.setEditingSupport(this.insertionModeEditor); // enum editor
        this.insertionModeColumn.getColumn().setText("Insertion mode");
        this.insertionModeColumn.getColumn().setWidth(300);
        ColumnViewerToolTipSupport.enableFor(this.insertionModeColumn.getViewer());

        // No fifth column is created, so this field stays null.
        this.spareColumn = null;

        // The menu is built after the columns. The MenuDetect guard then blocks it while the
        // selection is empty.
        this.createContextMenu();
        this.guardEmptySelectionMenu();

        this.table.pack();
    }

    private void createContextMenu() {
        Menu contextMenu = new Menu(this.table);

        // A cascade item holding one radio entry per ImportClashPolicy value; OVERWRITE_EXISTING
        // starts selected.
        MenuItem changeMenuItem = new MenuItem(contextMenu, SWT.CASCADE);
        changeMenuItem.setText("Set Insertion Mode...");

        Menu submenu = new Menu(contextMenu);
        for (final ImportClashPolicy mode : ImportClashPolicy.values()) {
            MenuItem subItem = new MenuItem(submenu, SWT.RADIO);
            subItem.setText(mode.getDescription());
            this.addInsertionModeListener(subItem, mode);

            if (mode == ImportClashPolicy.OVERWRITE_EXISTING) {
                subItem.setSelection(true);
            }
        }

        changeMenuItem.setMenu(submenu);
        this.table.setMenu(contextMenu);
    }

    private void addInsertionModeListener(MenuItem subItem, ImportClashPolicy mode) {
        // The selection is read when the entry fires, not when the menu was built.
        subItem.addListener(SWT.Selection, (e) -> {
            TableItem[] selectedItems = table.getSelection();

            for (TableItem selectedItem : selectedItems) {
                Object val = selectedItem.getData();

                // Rows whose data is not a NamedItem are logged and skipped; every other selected
                // row gets the mode.
                if (!(val instanceof NamedItem)) {
                    Logger.warn(
                            "data of selected TableItem is not an instance of TextImportUnit\ndata: %s\tdata class: %s",
                            val,
                            val.getClass()
                    );
                } else {
                    this.insertionModeEditor.applyValue(val, mode);
                }
            }
        });
    }

    private void guardEmptySelectionMenu() {
        this.table.addListener(SWT.MenuDetect, (e) -> {
            // Vetoing MenuDetect keeps the menu from opening with no rows selected.
            if (this.table.getSelectionCount() == 0) {
                e.doit = false;
            }
        });
    }

    public void refresh() {
        this.viewer.refresh();
    }

    /**
     * Replaces the selection with the rows whose data passes the predicate, and an empty match
     * clears it. Every row's data must be a NamedItem or the cast throws ClassCastException.
     */
    public void selectMatching(Predicate predicate) {
        this.table.setSelection(
                Arrays.stream(this.table.getItems())
                        .filter(i -> predicate.test( (NamedItem) i.getData()))
                        .collect(Collectors.toList())
                        .toArray(new TableItem[0])
        );
    }

    /**
     * Writes the new check into the item first, then refreshes that row so colors follow the
     * state, then notifies listeners in registration order.
     */
    private void onCheckStateChanged(CheckStateChangedEvent checkEvent) {
        NamedItem changedNode = (NamedItem) checkEvent.getElement();

        changedNode.setChecked(checkEvent.getChecked());
        this.viewer.update(changedNode, null);
        this.listeners.forEach((Consumer<ElementChangeListener>) (l) -> {
            l.onElementChanged(changedNode);
        });
    }

    public void addChangeListener(ElementChangeListener listener) {
        this.listeners.add(listener);
    }

    public List getSelectedIndices() {
        // Ints.asList wraps the selection index array as a list of Integer.
        return Ints.asList(this.table.getSelectionIndices());
    }
}
