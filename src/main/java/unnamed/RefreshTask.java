/*
 * Timer task that runs on the timer's own thread and posts the view's refresh to the SWT UI thread
 * through asyncExec, because SWT widgets may only be touched there.
 */
package unnamed;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

class RefreshTask
        extends TimerTask {
    final CurrentOperationsView panel;

    RefreshTask( CurrentOperationsView panel ) {
        super();
        this.panel = panel;
    }

    @Override
    public void run() {
        Display.getDefault().asyncExec( () -> this.panel.refresh() );
    }
}
