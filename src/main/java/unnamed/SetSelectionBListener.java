package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SetSelectionBListener extends SelectionAdapter {
    final AggregationComposite comp;
    
    SetSelectionBListener(AggregationComposite comp2) {
        this.comp = comp2;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The flag is set from the button first, so the rebuilt preview uses it.
        this.comp.diskUseEnabled = this.comp.diskUseButton.getSelection();
        this.comp.setModified(true);
        this.comp.updatePreview();
    }
}
