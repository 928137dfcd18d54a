/*
 * Pairs a BSON document with the dotted prefix its keys get while FieldKeyProvider walks nested
 * documents.
 */
package unnamed;

import org.bson.BSONObject;

class PrefixedDocument {

	public final BSONObject document;
	public final String prefix;
	final FieldKeyProvider owner;

	public PrefixedDocument(final FieldKeyProvider owner, final BSONObject document, final String prefix) {
		this.owner = owner;
		this.document = document;
		this.prefix = prefix;
	}
}
