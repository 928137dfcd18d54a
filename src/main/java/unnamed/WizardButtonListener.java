/*
 * Button handler: any selection calls the JSON source page's addClipboardSource, ignoring the
 * event details.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class WizardButtonListener extends SelectionAdapter {
  final JsonSourcePage page;

  WizardButtonListener(JsonSourcePage page) {
    this.page = page;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    this.page.addClipboardSource();
  }
}
