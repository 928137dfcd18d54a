/*
 * Callback that receives the tree node whose name or check state has just changed.
 */
package unnamed;

@FunctionalInterface
public interface NodeChangeListener {

    public void nodeChanged(ImportNode node);
}
