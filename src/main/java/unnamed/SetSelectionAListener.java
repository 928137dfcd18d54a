package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SetSelectionAListener extends SelectionAdapter {
    final AggregationComposite comp;
    
    SetSelectionAListener(AggregationComposite comp2) {
        this.comp = comp2;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The flag is copied before the editor is marked modified and the preview is rebuilt from
        // the new value.
        this.comp.cursorEnabled = this.comp.cursorButton.getSelection();
        this.comp.setModified(true);
        this.comp.updatePreview();
    }
}
