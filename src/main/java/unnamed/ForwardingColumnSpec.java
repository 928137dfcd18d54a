/*
 * Wraps another ColumnSpec and passes every read and write straight to it, so a subclass can
 * override only the members it wants to change while the rest behave as the wrapped spec. State
 * lives only in the delegate: a setter called on the wrapper is seen through the delegate, and the
 * reverse.
 */
package unnamed;

import com.google.common.base.Preconditions;

/**
 * {@link ColumnSpec} implementation which forwards to a delegate ColumnSpec.
 */
public class ForwardingColumnSpec implements ColumnSpec {

    /**
     * ColumnTableComposite looks specs up by identity, so a wrapper and its delegate count as two
     * distinct columns; look up the same instance that was passed to replaceRows.
     */
    private final ColumnSpec delegate;

    public ForwardingColumnSpec(ColumnSpec columnSpec) {
        // Guava's checkNotNull throws NullPointerException for a null spec, so the delegate is
        // never null.
        Preconditions.checkNotNull(columnSpec);
        delegate = columnSpec;
    }

    /**
     * Return the delegate {@link ColumnSpec} instance.
     *
     * @return {@link ColumnSpec} instance
     */
    public ColumnSpec getDelegate() {
        return delegate;
    }

    @Override
    public String getName() {
        return delegate.getName();
    }

    @Override
    public int getWidth() {
        return delegate.getWidth();
    }

    @Override
    public String getText() {
        return delegate.getText();
    }

    @Override
    public void setWidth(int width) {
        delegate.setWidth(width);
    }

    @Override
    public int getWeight() {
        return delegate.getWeight();
    }

    @Override
    public void setWeight(int weight) {
        delegate.setWeight(weight);
    }

    @Override
    public void setSelectionHandler(ColumnSelectionHandler handler) {
        delegate.setSelectionHandler(handler);
    }

    @Override
    public void setText(String text) {
        delegate.setText(text);
    }

    @Override
    public void setLabelSource(CellLabelSource labelSource) {
        delegate.setLabelSource(labelSource);
    }

    @Override
    public void setAlignment(int align) {
        delegate.setAlignment(align);
    }

    @Override
    public void setEditorSource(CellEditorSource editorSource) {
        delegate.setEditorSource(editorSource);
    }

    @Override
    public ColumnSelectionHandler getSelectionHandler() {
        return delegate.getSelectionHandler();
    }

    @Override
    public CellLabelSource getLabelSource() {
        return delegate.getLabelSource();
    }

    @Override
    public int getAlignment() {
        return delegate.getAlignment();
    }

    @Override
    public CellEditorSource getEditorSource() {
        return delegate.getEditorSource();
    }

    @Override
    public Object getUserData() {
        return delegate.getUserData();
    }

    @Override
    public Object adaptTo(Class type) {
        // Forwarded as well, so adapting the wrapper answers for the delegate rather than for the
        // wrapper's own type.
        return delegate.adaptTo(type);
    }

    @Override
    public void setUserData(Object userData) {
        delegate.setUserData(userData);
    }
}
