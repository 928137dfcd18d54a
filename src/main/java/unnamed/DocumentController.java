package unnamed;

import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Every controller is also a DocumentEditActions, so isReadOnly must be implemented.
 */
public interface DocumentController extends DocumentEditActions {

    // attach and detach viewers
    public void attachDocumentViewer(DocumentNode node, TreeViewer viewer);


    public void attachCollectionViewer(ObjectNode node, TreeViewer viewer);


    public void attachIndexViewer(ArrayNode node, TreeViewer viewer);


    public void detachDocumentViewer(DocumentNode node, TreeViewer viewer);


    public void detachCollectionViewer(ObjectNode node, TreeViewer viewer);


    public void detachIndexViewer(ArrayNode node, TreeViewer viewer);


    // document operations

    /**
     * Inserts a new entry below the given field.
     */
    public void insertNode(Field2 field, List keyType, int index, String key, BsonType newType, Object newValue, DocumentScope scope);


    public void setNodeValue(Field2 field, BsonType type, Object value);


    public void renameNode(Field2 field, String name);


    public void refresh();


    public void expandAll();


    /**
     * Default hooks are no-ops, so an implementation overrides only what it supports.
     */
    public default void onSelectionCleared() {
    }


    // ui

    public void reloadData();


    public void expandSelected();


    public void collapseSelected();


    public void copySelected();


    public void deleteSelected();


    public void pasteSelected();


    public void setFilter(CopyMode mode);


    public void clearFilter();


    public void applyFilter();


    public void sortItems();


    public default void setExpandOnLoad(boolean expand) {
    }


    public default void setAutoRefresh(boolean enabled) {
    }


    public default void clearCache() {
    }


    public void moveUp();


    public void scrollToStart();


    /**
     * The default ignores both bounds and just scrolls to the start.
     */
    public default void setScrollPosition(int top, int bottom) {
        scrollToStart();
    }


    public void selectAll();


    public void cutSelected();


    public void exportSelected();


    /**
     * ResultController calls this after each view switch.
     */
    public void selectionChanged();


    // tab navigation

    public boolean activateTreeView();


    public boolean activateTableView();


    public boolean activateJsonView();

}
