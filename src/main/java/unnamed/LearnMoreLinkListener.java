package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

/**
 * Opens the page that explains the telemetry data in the browser.
 */
class LearnMoreLinkListener extends SelectionAdapter {
  final PreferencesDialog owner;

  LearnMoreLinkListener(PreferencesDialog owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    // Hands the address to the system's default handler; the returned success flag is ignored.
    Program.launch(Brand.TELEMETRY_LEARN_MORE.getUrl());
  }
}
