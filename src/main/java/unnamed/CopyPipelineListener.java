package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyPipelineListener extends SelectionAdapter
{
    final AggregationComposite context;
    
    CopyPipelineListener(AggregationComposite context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // Delegates to the composite's copyScript; the event is not used.
        context.copyScript();
    }
}
