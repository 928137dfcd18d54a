package unnamed;

import org.eclipse.jface.viewers.ICheckStateProvider;

/**
 * The Node is checked unless its state is FALSE, grayed if its state is MIDDLE
 */
class TreeCheckStateProvider implements ICheckStateProvider {

    final SourceTreeComposite owner;

    TreeCheckStateProvider(SourceTreeComposite owner) {
        this.owner = owner;
    }

    /**
     * MIDDLE counts as checked and is also grayed, so a partly selected database shows a gray
     * tick.
     */
    @Override
    public boolean isChecked(Object element) {
        final ImportNode node = (ImportNode) element;
        return !node.getCheckState().equals(TriState.FALSE);
    }

    @Override
    public boolean isGrayed(Object element) {
        final ImportNode node = (ImportNode) element;
        return node.getCheckState().equals(TriState.MIDDLE);
    }
};
