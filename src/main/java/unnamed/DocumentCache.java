/*
 * Holds one contiguous window of documents that starts at a tracked absolute index, so paged views
 * can slice pages without fetching again. Batches extend the window at its end, and a batch that
 * doesn't start right after it replaces the whole window.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.pmw.tinylog.Logger;

public class DocumentCache {

	public static int[] pageSizes = new int[] { 1, 10, 20, 50, 100 };

	@SuppressWarnings("rawtypes")
	private List documents = new ArrayList();
	private int firstIndex = 0;

	public int getFirstIndex() {
		return firstIndex;
	}

	/**
	 * When empty this is firstIndex - 1, so containsRange is false for any positive count.
	 */
	public int getLastIndex() {
		return firstIndex + documents.size() - 1;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List slice(int ix,
			int count) {
		List l = new ArrayList();
		// A start before the window gives an empty list, and so does a start past its end, because
		// the loop never runs.
		if (ix < firstIndex) {
			return l;
		}
		for (int i = ix - firstIndex; count > 0 && i < documents.size(); ++i
				, --count) {
			l.add(documents.get(i));
		}
		return l;
	}

	public boolean isEmpty() {
		return documents.isEmpty();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void append(List batch,
			int firstNewIndex) {
		if (documents.isEmpty()) {
			firstIndex = firstNewIndex;
		} else if (firstNewIndex != getLastIndex() + 1) {
			Logger.debug("detected hole in cache!");
			firstIndex = firstNewIndex;
			documents.clear();
		}
		documents.addAll(batch);
	}

	public boolean containsRange(int firstIndex,
			int count) {
		int last = firstIndex + count - 1;
		int localLast = getLastIndex();

		return this.firstIndex <= firstIndex && localLast >= last;
	}

	public int countMissing(int firstIndex,
			int count) {
		// Example: window 0..49, a request at 40 for 20 gives 60 - 50 = 10 missing; a fully
		// covered request gives 0.
		return Math.max(0,
				(firstIndex + count) - (this.firstIndex + documents.size()));
	}

	public void clear() {
		documents.clear();
		firstIndex = 0;
	}

	public void remove(DocumentNode node) {
		documents.remove(node);
	}

	@SuppressWarnings("unchecked")
	public boolean replace(DocumentNode oldNode,
			DocumentNode newNode) {
		int i = 0;
		int len = documents.size();
		while (i < len) {
			// Matches by identity, unlike remove, which relies on the list's equals.
			if (documents.get(i) == oldNode) {
				documents.remove(i);
				documents.add(i,
						newNode);
				return true;
			}
			++i;
		}
		Logger.debug("Failed to replace document: " + oldNode.toString());
		return false;
	}

	@SuppressWarnings("rawtypes")
	public List getDocuments() {
		// Returns the live list, so changes made by the caller change the cache.
		return documents;
	}
}
