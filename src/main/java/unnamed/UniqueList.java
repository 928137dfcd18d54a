/*
 * Holds fields with each element at most once, in insertion order. add and addAll skip elements
 * already present, while indexed inserts and replacements throw. Order changes only through
 * moveUp, moveDown and swap.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.stream.Collectors;

@SuppressWarnings("serial")
class UniqueList extends ArrayList {

	public boolean addIfAbsent(final Field2 e) {
		// contains compares with equals by a linear scan, so each add costs time in proportion to
		// the list's size.
		return contains(e) ? false : super.add(e);
	}

	@Override
	public boolean addAll(final Collection c) {
		final HashSet hashSet = new HashSet(this);
		// Drops elements already in the list, then the LinkedHashSet removes repeats within c,
		// keeping first occurrences; example: list [a] and c [b, a, b, d] append b then d.
		return super.addAll(new LinkedHashSet((Collection) c.stream().filter(it -> !hashSet.contains(it)).collect(Collectors.toList())));
	}

	@Override
	public boolean addAll(final int index, final Collection c) {
		throw new UnsupportedOperationException(getClass() + " does not support addAll(index, collection)");
	}

	public Field2 replaceAt(final int index, final Field2 element) {
		throw new UnsupportedOperationException(getClass() + " does not support set(index, element)");
	}

	public void insertAt(final int index, final Field2 element) {
		throw new UnsupportedOperationException(getClass() + " does not support add(index, element)");
	}

	public boolean moveUp(final int index) {
		// Index 0 is refused, since there is no element above it to swap with.
		if (index <= 0)
			return false;
		swap(index, index - 1);
		return true;
	}

	public boolean moveDown(final int index) {
		// Likewise, the last index is refused, since there is no element below it.
		if (index >= size() - 1)
			return false;
		swap(index, index + 1);
		return true;
	}

	/**
	 * Goes through super.set, because this class's own set throws.
	 */
	protected void swap(final int index1, final int index2) {
		final Field2 e1 = (Field2) get(index1);
		final Field2 e2 = (Field2) get(index2);
		super.set(index2, e1);
		super.set(index1, e2);
	}

	@Override
	public void add(final int index, final Object element) {
		// Routed to insertAt, which always throws, so positional inserts cannot bypass the
		// uniqueness rule.
		insertAt(index, (Field2) element);
	}

	@Override
	public boolean add(final Object e) {
		return addIfAbsent((Field2) e);
	}

	@Override
	public Object set(final int index, final Object element) {
		return replaceAt(index, (Field2) element);
	}

}
