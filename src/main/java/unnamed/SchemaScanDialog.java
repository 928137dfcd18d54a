/*
 * Field chooser dialog that starts a schema scan of one collection as soon as it is built,
 * registering itself as the scan's listener. When the scan finishes without being canceled, the
 * returned root becomes the field source.
 */
package unnamed;

import org.eclipse.swt.widgets.Shell;

public class SchemaScanDialog extends FieldChooserDialog implements SchemaScanListener {
  private SchemaScanner scanner = new MongoSchemaScanner();

  public SchemaScanDialog(final Shell shell, final ServerConnection connection, final String database,
                          final String collection) {
    super(shell, null);

    scanner.scanSchemaDefault(connection, database, collection, 3, this);
  }

  @Override
  public void schemaScanDone(final DocumentNode root, final boolean canceled) {
    // asyncExec runs the update on the UI thread, whichever thread calls schemaScanDone. A
    // canceled scan leaves the field source as it was.
    getShell().getDisplay().asyncExec(() -> {
      if (!canceled) {
        setFieldSource(root);
      }
    });
  }
}
