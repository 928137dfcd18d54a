/*
 * On selection, hands the feedback URL to SWT's Program.launch, which opens it with the system's
 * associated program.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class FeedbackLinkListener extends SelectionAdapter {
  final AppWindow owner;

  FeedbackLinkListener(AppWindow app) {
    this.owner = app;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    Program.launch(Brand.ANALYTICS_GIVE_US_FEEDBACK.getUrl());
  }
}
