/*
 * Mutable column description behind ColumnSpec. Its getters never return null for the selection
 * handler, label source or editor source: when none was set they fall back to a shared no-op
 * handler or to this column's own null label and editing sources. Width and weight read and write
 * the same field, and user data can be fetched by type through adaptTo.
 */
package unnamed;

import java.util.Optional;

public final class ViewColumn implements ColumnSpec {
    /**
     * One instance is shared by all columns, since it holds no state.
     */
    private static final ColumnSelectionHandler noOpAction = new NoOpAction();
    private final CellLabelSource defaultLabelProvider = new NullLabelProvider(this);
    private final CellEditorSource defaultEditingSupport = new NullEditingSupport(this);
    private String text;
    private final String name;
    private int width;
    private ColumnSelectionHandler action;
    private CellLabelSource labelProvider;
    private int alignment;
    private CellEditorSource editingSupport;
    private Object userData;

    public ViewColumn() {
        // Unnamed columns have a null name; the placeholder columns of PagedColumns are built this
        // way.
        this((String) null);
    }

    public ViewColumn(String name) {
        this.alignment = 0;
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public int getWidth() {
        return this.width;
    }

    public String getText() {
        return TextUtils.asString(this.text);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWeight() {
        return this.width;
    }

    public void setWeight(int width) {
        this.width = width;
    }

    public void setSelectionHandler(ColumnSelectionHandler action) {
        this.action = action;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLabelSource(CellLabelSource labelProvider) {
        this.labelProvider = labelProvider;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setEditorSource(CellEditorSource editingSupport) {
        this.editingSupport = editingSupport;
    }

    public ColumnSelectionHandler getSelectionHandler() {
        return (ColumnSelectionHandler) Optional.ofNullable(this.action).orElse(noOpAction);
    }

    public CellLabelSource getLabelSource() {
        return (CellLabelSource) Optional.ofNullable(this.labelProvider).orElse(this.defaultLabelProvider);
    }

    public int getAlignment() {
        return this.alignment;
    }

    public CellEditorSource getEditorSource() {
        return (CellEditorSource) Optional.ofNullable(this.editingSupport).orElse(this.defaultEditingSupport);
    }

    public Object getUserData() {
        return this.userData;
    }

    public Object adaptTo(Class type) {
        try {
            // Class.cast returns null for null user data and throws on a type mismatch, which is
            // turned into null, so callers get null both when nothing is set and when the type
            // differs.
            return type.cast(this.getUserData());
        } catch (ClassCastException e) {
            return null;
        }
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }
}
