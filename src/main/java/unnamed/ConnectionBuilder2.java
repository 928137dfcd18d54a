/*
 * Fluent builder for a ConnectionDescriptor: fields are gathered into two Guava list builders plus
 * a list of source/target pairs, and build snapshots them together with the primary and secondary
 * nodes.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

public class ConnectionBuilder2 {
	private ImmutableList.Builder<Field2> firstItems = ImmutableList.builder();
	private ImmutableList.Builder<Field2> secondItems = ImmutableList.builder();
	private ImmutableList.Builder<SourceTargetFieldPair> extraItems = ImmutableList.builder();
	private DocumentNode primary;
	private DocumentNode secondary;

	public ConnectionBuilder2 withPrimary(DocumentNode primary) {
		this.primary = primary;
		return this;
	}

	public ConnectionBuilder2 withSecondary(DocumentNode secondary) {
		this.secondary = secondary;
		return this;
	}

	/**
	 * ImmutableList.Builder rejects null elements with NullPointerException, here and in the other
	 * add methods.
	 */
	public ConnectionBuilder2 addFirstItem(Field2 field) {
		firstItems.add(field);
		return this;
	}

	public ConnectionBuilder2 addSecondItem(Field2 field) {
		secondItems.add(field);
		return this;
	}

	public ConnectionBuilder2 addExtra(SourceTargetFieldPair pair) {
		extraItems.add(pair);
		return this;
	}

	/**
	 * Each call builds from everything added so far, so later additions also appear in later
	 * builds; nodes never set are passed as null.
	 */
	public ConnectionDescriptor build() {
		return new ConnectionDescriptor(firstItems.build(), secondItems.build(), extraItems.build(), primary, secondary);
	}
}
