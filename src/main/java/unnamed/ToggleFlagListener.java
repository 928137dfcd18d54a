/*
 * Flips the composite's retainResults flag, copies the new value into AppSettings as the
 * retain-result-tabs setting, and saves the settings, so each click is persisted at once.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleFlagListener extends SelectionAdapter
{
    final AggregationComposite context;
    
    ToggleFlagListener(AggregationComposite context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        context.retainResults = !context.retainResults;
        AppSettings.getInstance().setRetainResultTabs(context.retainResults);
        AppSettings.getInstance().save();
    }
}
