/*
 * Links a panel's down trigger to it: when the trigger fires, the panel's onFilterTriggered runs.
 */
package unnamed;

class FilterTriggerAdapter extends AsyncUiTrigger {
    final ConnectionTreePanel view;

    FilterTriggerAdapter(ConnectionTreePanel panel) {
        super();
        view = panel;
    }

    @Override
    public void onTrigger() {
        view.onFilterTriggered();
    }
}
