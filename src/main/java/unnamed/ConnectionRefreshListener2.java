package unnamed;

class ConnectionRefreshListener2 implements ConnectionRefreshListener {
  final ComparisonHost sourceState;
  final ComparisonSet targetState;
  final ComparisonEditor owner;

  ConnectionRefreshListener2(final ComparisonEditor owner, final ComparisonHost sourceState,
                             final ComparisonSet targetState) {
    this.owner = owner;
    this.sourceState = sourceState;
    this.targetState = targetState;
  }

  /**
   * A closed editor is left alone. When there is no new connection, or it has no client, only the
   * run item is disabled and the connection is not swapped.
   */
  @Override
  public void connectionRefreshed(final ServerConnection oldConnection,
                                  final ServerConnection newConnection) {
    if (owner.isDisposed()) {
      return;
    }
    if (newConnection == null || newConnection.getClient() == null) {
      owner.runItem.setEnabled(false);
    } else {
      // The old left connection is unregistered before the new one is registered, so the registry
      // never holds both.
      sourceState.getListenerRegistry().release(targetState.getLeft());
      targetState.setLeft(newConnection);
      sourceState.getListenerRegistry().acquire(newConnection);

      owner.showConnection(false, newConnection, owner.sourceTree);

      // Comparisons are restored only when both sides are set.
      if (targetState.getLeft() != null && targetState.getRight() != null) {
        targetState.restoreComparisons(owner.sourceTree, owner.targetTree, owner.comparisonViewer,
                owner.arrowPane);
      }

      boolean hasItems = !targetState.getComparisons().isEmpty();
      // Run is enabled only when at least one comparison exists.
      owner.runItem.setEnabled(hasItems);
    }
  }
}
