package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Starts an index build on the connection view after validating the filter and confirming any
 * re-create.
 */
class BuildIndexListener extends SelectionAdapter {

	final FilterPanel dialog;


	BuildIndexListener ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected ( SelectionEvent e ) {

		// abort if the filter is invalid
		if ( dialog.isJsonFilter() ) {
			if ( ! dialog.isJsonValid() ) {
				return;
			}
		} else if ( dialog.isPartialFilter() ) {
			if ( ! dialog.isPartialValid() ) {
				return;
			}
		}

		// check for recreate
		boolean recreate = false;
		// The button caption alone decides whether this is a re-create, so changing that text
		// changes this branch.
		if ( dialog.buildButton.getText().equals( "Re-create Index" ) ) {
			recreate = true;
			if ( ! dialog.confirmRecreate() ) {
				return;
			}
		}

		// The panel state is set and the build prepared before the request goes out.
		dialog.setBuilding( false );
		dialog.statusLabel.setText( "Building index... (You may close this tab at any time. The job will continue on the server.)" );

		dialog.prepareBuild();

		ConnectionView view = dialog.panel.connectionView;
		ServerConnection connection = dialog.connection;
		String database = dialog.database;
		String collection = dialog.collection;
		IndexOptions options = dialog.options;
		String indexName = dialog.indexName;

		BuildIndexCallback callback = new BuildIndexCallback( this );
		// Success goes through the callback to the panel; errors are passed to the panel's
		// build-error display.
		view.buildIndex( connection, database, collection, options, recreate, indexName, callback, ( Throwable error ) -> dialog.showBuildError( error ) );

	}

}
