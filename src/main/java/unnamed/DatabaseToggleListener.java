/*
 * When the archive page's database checkbox is toggled, enables or disables the database field and
 * gates the collection checkbox and field on it.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class DatabaseToggleListener extends SelectionAdapter {
  final Button databaseButton;
  final Button collectionButton;
  final ArchiveFilePage page;

  DatabaseToggleListener(
      ArchiveFilePage page, Button databaseButton, Button collectionButton
  ) {
    this.page = page;
    this.databaseButton = databaseButton;
    this.collectionButton = collectionButton;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    page.databaseText.setEnabled(databaseButton.getSelection());
    collectionButton.setEnabled(databaseButton.getSelection());
    // The collection text needs both boxes checked. Unchecking the database turns it off but keeps
    // the collection checkbox state, so checking the database again restores it.
    page.collectionText.setEnabled(collectionButton.getSelection() && databaseButton.getSelection());
  }
}
