/*
 * Enables or disables the archive page's collection name field when its collection checkbox is
 * toggled.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class CollectionToggleListener extends SelectionAdapter {
  final Button collectionButton;
  final ArchiveFilePage page;

  CollectionToggleListener(
      ArchiveFilePage page, Button collectionButton
  ) {
    this.page  = page;
    this.collectionButton = collectionButton;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    // This checkbox can only be clicked while the database filter is on, so no database check is
    // needed here.
    page.collectionText.setEnabled(collectionButton.getSelection());
  }
}
