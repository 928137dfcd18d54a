package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Keys of the pipeline stage list: Delete (or Backspace on Mac) asks to delete the selected
 * stage; the run keys (F5, F6, F7, Ctrl+Enter) work as in the stage editors.
 */
class StageDeleteKeyAdapter extends KeyAdapter {
    final AggregationComposite owner;

    StageDeleteKeyAdapter(AggregationComposite owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        StageEntry stage = owner.getSelectedStage();
        // Delete is handled here and never reaches handleStageKey, even with no stage selected or
        // a modifier held.
        if (e.keyCode == SWT.DEL || (Platform2.isMac() && e.keyCode == SWT.BS)) {
            if (stage != null && e.stateMask == 0) {
                // doit=false stops the key's default handling in the widget.
                e.doit = false;
                owner.confirmDeleteStage(stage);
            }
            return;
        }
        owner.handleStageKey(e, stage);
    }
}
