/*
 * Orders DiffEntry objects by the text of their values; DiffResult uses it to sort all entries.
 */
package unnamed;

import java.util.Comparator;

class DiffEntryComparator implements Comparator {

	final DiffResult diffResult;

	DiffEntryComparator(DiffResult diffResult) {
		this.diffResult = diffResult;
	}

	public int compareEntries(DiffEntry o1, DiffEntry o2) {
		// The sort key is the source text followed by the target text, with null read as empty. So
		// a source-only entry with key a and a target-only entry with key a both give "a" and
		// compare as equal.
		return ((o1.getSourceValue() == null ? "" : o1.getSourceValue().toString()) + 
			(o1.getTargetValue() == null ? "" : o1.getTargetValue().toString())).compareTo((o2.getSourceValue() == null ? "" : o2.getSourceValue().toString()) + 
				(o2.getTargetValue() == null ? "" : o2.getTargetValue().toString()));
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareEntries((DiffEntry) o1, (DiffEntry) o2);
	}
	
	
}
