/*
 * Appends a synthetic all-text-fields entry to the given schema root and installs that root as the
 * panel's schema, which the field picker opens over.
 */
package unnamed;

class DefaultFieldsRunnable implements Runnable {

	final DocumentNode source;
	final FilterPanel dialog;


	DefaultFieldsRunnable ( FilterPanel dialog, DocumentNode source ) {
		this.dialog = dialog;
		this.source = source;
	}

	@Override
	public void run() {

		source.addChild( new Field2( "$** (all text fields)", BsonType.ALL_TEXT_FIELDS ) );
		dialog.schema = source;

	}

}
