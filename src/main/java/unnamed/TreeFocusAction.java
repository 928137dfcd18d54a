/*
 * When triggered, gives keyboard focus to the connection panel's tree widget.
 */
package unnamed;

/**
 * Requests focus for the tree.
 *
 */
class TreeFocusAction extends AsyncUiTrigger {

    private final ConnectionTreePanel view;

    TreeFocusAction(ConnectionTreePanel view) {
        this.view = view;
    }

    @Override
    public void onTrigger() {
        view.tree.setFocus();
    }

}
