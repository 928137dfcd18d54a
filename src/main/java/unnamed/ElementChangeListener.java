package unnamed;

@FunctionalInterface
public interface ElementChangeListener {
    /**
     * Called after a row's inclusion has been written to its item.
     */
    void onElementChanged(NamedItem changedNode);
}
