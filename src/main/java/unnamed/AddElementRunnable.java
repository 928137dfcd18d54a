/*
 * Runs after a background step: if no error was recorded, it appends the element to the array node
 * and signals the addition, otherwise it reports the error.
 */
package unnamed;

class AddElementRunnable extends ErrorAwareTask {
  final ResultClient nodeViewer;
  final ArrayNode parentNode;
  final Field2 element;

  final DefaultDispatcher owner;

  AddElementRunnable(DefaultDispatcher owner, ResultClient nodeViewer, ArrayNode parentNode, Field2 element) {
    super();
    this.owner = owner;
    this.nodeViewer = nodeViewer;
    this.parentNode = parentNode;
    this.element = element;
  }

  @Override
  public void run() {
    // A disposed client gets no updates, not even onChanged.
    if (nodeViewer.isDisposed()) {
      return;
    }
    if (!hasError()) {
      parentNode.add(element);
      nodeViewer.onPageLoaded(parentNode, ChangeKind.ELEMENT_ADDED);
    }
    else {
      nodeViewer.reportError("Failed to add element", getException());
    }
    nodeViewer.onChanged();
  }
}
