/*
 * On selection, hides the window's operations bar and gives its space back: the sash stops
 * maximizing any control, the panel's vertical spacing and the bar's height hint become zero, then
 * layout reruns.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

class CollapseSelectionListener2 extends SelectionAdapter {
  CollapseSelectionListener2(AppWindow app, ResizableSashForm sash, Composite panel) {
    this.owner = app;
    this.layoutHost = sash;
    this.panel = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.layoutHost.setMaximizedControl(null);
    ((GridLayout) this.panel.getLayout()).verticalSpacing = 0;
    ((GridData) this.owner.operationsBar.getLayoutData()).heightHint = 0;
    this.owner.operationsBar.setVisible(false);
    // Both flags are true, so the zeroed hint and spacing are recomputed in every nested child as
    // well.
    this.panel.layout(true, true);
  }

  final Composite panel;

  final ResizableSashForm layoutHost;

  final AppWindow owner;
}
