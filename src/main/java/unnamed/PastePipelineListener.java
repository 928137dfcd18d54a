package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PastePipelineListener extends SelectionAdapter
{
    final AggregationComposite context;
    
    PastePipelineListener(AggregationComposite context) {
        this.context = context;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // Delegates to the composite's pasteScript; the event is not used.
        context.pasteScript();
    }
}
