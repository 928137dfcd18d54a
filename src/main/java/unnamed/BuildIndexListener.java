/*
 * Starts an index build from the panel. It validates the input of the active tab and asks for
 * confirmation before an existing index is re-created. It then locks the form, shows progress and
 * hands the backend the connection, names and options with success and error handlers.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BuildIndexListener extends SelectionAdapter {

	final FilterPanel dialog;


	BuildIndexListener ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected ( SelectionEvent e ) {

		// abort if the filter is invalid
		if ( dialog.isJsonTabSelected() ) {
			if ( ! dialog.applyFieldsAndOptions() ) {
				return;
			}
		} else if ( dialog.isPartialTabSelected() ) {
			if ( ! dialog.applyPartialFilter() ) {
				return;
			}
		}

		// check for recreate
		boolean recreate = false;
		// Re-create mode is detected only from the button caption, so changing that text elsewhere
		// changes this branch.
		if ( dialog.createButton.getText().equals( "Re-create Index" ) ) {
			recreate = true;
			if ( ! dialog.confirmRebuild() ) {
				return;
			}
		}

		// The form is locked before the request goes out. The outcome is reported later through
		// the callback or the error lambda.
		dialog.setEditable( false );
		dialog.statusLabel.setText( "Building index... (You may close this tab at any time. The job will continue on the server.)" );

		dialog.showProgressBar();

		// Values are read into locals here and passed on as they stand when the build starts.
		ConnectionView view = dialog.connectionContext.backend;
		ServerConnection connection = dialog.serverInfo;
		String database = dialog.databaseName;
		String collection = dialog.collectionName;
		IndexOptions options = dialog.indexModel;
		String indexName = dialog.indexName;

		BuildIndexCallback callback = new BuildIndexCallback( this );
		view.createIndex( connection, database, collection, options, recreate, indexName, callback, ( Throwable error ) -> dialog.showBuildError( error ) );

	}

}
