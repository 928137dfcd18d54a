/*
 * Combo cell editor over the ImportClashPolicy values. The shown index is the item's write-mode
 * ordinal, and an edit stores the new mode, refreshes that row and notifies every listener on the
 * host.
 */
package unnamed;

public class EnumCellEditor extends ComboEditingSupport {
    final ListenerHost model;

    public EnumCellEditor(ListenerHost h)
    {
        super(h.viewer);
        model = h;
    }

    public ImportClashPolicy[] getModes()
    {
        return ImportClashPolicy.values();
    }

    @Override
    protected void applyValue(Object element, Object value) {
        ((NamedItem)element).setWriteMode((ImportClashPolicy) value);
        model.viewer.update(element,null);
        // Every entry in the host's listeners must be an ElementChangeListener, or the cast fails.
        model.listeners.forEach(e->((ElementChangeListener) e).onElementChanged((NamedItem)element));
    }

    @Override
    protected Integer toIndex(Object o) {
        // The ordinal works as the combo index because getValues returns values() in declaration
        // order.
        return ((NamedItem)o).getWriteMode().ordinal();
    }

    @Override
    public Object[] getValues() {
        return getModes();
    }

    @Override
    protected Object getValue(Object element) {
        return toIndex(element);
    }
}
