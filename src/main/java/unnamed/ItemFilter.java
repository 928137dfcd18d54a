package unnamed;

import com.google.common.base.Predicate;

/**
 * Keeps the comparison rows whose state (identical, differing, source or target only) is one of
 * the states chosen to be shown.
 */
class ItemFilter implements Predicate<Object> {
  final SyncViewContainer owner;

  ItemFilter(SyncViewContainer owner) {
    this.owner = owner;
  }

  @Override
  public boolean apply(Object row) {
    // Any other row type is hidden; visibleStates is read on every call.
    return row instanceof DiffEntry && owner.visibleStates.contains(((DiffEntry) row).getSourceTypeInfo());
  }
}
