/*
 * Key handler shared by the query, sort and limit fields. Return or keypad Enter runs the tab's
 * showOutput, and all other keys are ignored.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SubmitOnEnterListener extends KeyAdapter {

    final InputDataTab tab;

    SubmitOnEnterListener(InputDataTab tab) {
        this.tab = tab;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
            tab.showOutput();
        }
    }

}
