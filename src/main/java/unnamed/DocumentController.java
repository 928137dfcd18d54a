package unnamed;

import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Every controller is also a DocumentEditActions, so isReadOnly must be implemented.
 */
public interface DocumentController extends DocumentEditActions {

    // decorate and undecorate the tree nodes a viewer expands or collapses
    public void decorateDocument(DocumentNode node, TreeViewer viewer);


    public void decorateObject(ObjectNode node, TreeViewer viewer);


    public void decorateArray(ArrayNode node, TreeViewer viewer);


    public void undecorateDocument(DocumentNode node, TreeViewer viewer);


    public void undecorateObject(ObjectNode node, TreeViewer viewer);


    public void undecorateArray(ArrayNode node, TreeViewer viewer);


    // document operations

    /**
     * Inserts a new entry below the given field.
     */
    public void insertFieldWithValue(Field2 field, List keyType, int index, String key, BsonType newType, Object newValue, DocumentScope scope);


    public void setFieldValue(Field2 field, BsonType type, Object value);


    public void renameField(Field2 field, String name);


    public void refresh();


    public void addTableColumn();


    /**
     * Default hooks are no-ops, so an implementation overrides only what it supports.
     */
    public default void onSelectionCleared() {
    }


    // actions of the context menu and its shortcuts

    public void insertDocument();


    public void deleteDocument();


    public void editValue();


    /** Copies the selected documents; views without documents copy the selection. */
    public default void copyDocuments() {
        copySelectionToClipboard(CopyMode.FIELD);
    }


    public void removeSelected();


    public default void removeSelectedItems() {
        removeSelected();
    }


    public void copySelectionToClipboard(CopyMode mode);


    public void renameSelectedField();


    /** Pastes documents from the clipboard; views that hold no collection ignore it. */
    public default void pasteDocuments() {
    }


    public void addField();


    public default void updateDocuments(boolean filtered) {
    }


    public default void removeDocuments(boolean filtered) {
    }


    public default void openQueryCodeDialog() {
    }


    public void addElement();


    public void editDocument();


    /**
     * Edits the document with the cursor at the given place; the default ignores the place.
     */
    public default void editDocumentJson(int line, int column) {
        editDocument();
    }


    public void viewDocumentJson();


    public default void refreshSelectedDocument() {
        refresh();
    }


    public default void addFieldOrElement() {
        addField();
    }

    public default void addNestedField() {
        addField();
    }


    /**
     * ResultController calls this after each view switch.
     */
    public void selectionChanged();


    // tab navigation

    public boolean switchToTreeView();


    public boolean switchToTableView();


    public boolean switchToJsonView();

}
