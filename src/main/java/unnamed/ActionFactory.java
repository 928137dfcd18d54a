/*
 * Gives access to shared services such as controllers, managers, the value codec and the schema
 * scanner, and builds export actions as Supplier<Void> objects. Both default export methods funnel
 * into the five-argument createExportAction, each passing a consumer that ignores its argument as
 * the last parameter.
 */
package unnamed;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Shell;

/**
 * Provides services for invoking actions.
 */
public interface ActionFactory {

	public CellEditorFactory getCellEditorFactory();

	public void cancelTask(QueryFetch queryFetch);

	public ConnectionManager3 getConnectionManager();

	public ConnectionListController getConnectionListController();

	public void setShell(Shell shell);

	public DocsViewController getDocsViewController();

	public TaskManager getTaskManager();

	public MenuActions getMenuActions();

	public DocumentNode getDocumentNode(String string);

	public ValueCodec2 getValueCodec();

	public SchemaScanner getSchemaScanner();

	public default Supplier<Void> createExportAction(Shell shell, ResultSupplier results, String exportTitle,
			PreferenceSection exportPrefsId) {
		// Callers that need no callback get the same action with a do-nothing consumer.
		return createExportAction(shell, results, exportTitle, exportPrefsId, b -> {
		});
	}

	public Supplier<Void> createExportAction(Shell shell, ResultSupplier results, String exportTitle,
			PreferenceSection exportPrefsId, Consumer c);

	default Supplier<Void> createMongodumpAction(Shell shell) {
		// getDocsViewController() runs when this method reference is created, not when the
		// supplier is called; its defaultDelegate becomes the ResultSupplier, with title
		// "mongodump" and the MONGODUMP preference section.
		return createExportAction(shell, this.getDocsViewController()::defaultDelegate, "mongodump",
				PreferenceSection.MONGODUMP, b -> {
				});
	}

}
