package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;

/**
 * Takes fields dragged from a result view of this program and gives them to the consumer as a
 * list of Field2. The drag carries only text, so the drag source also leaves its items here
 * (setDraggedItems) for the drop to pick up; drops from other programs are refused.
 */
class ConsumerDropAdapter extends DropTargetAdapter {

  /**
   * Shared by all drop targets; each drop clears it, so it only holds the current drag.
   */
  private static List draggedItems = Collections.emptyList();

  final Consumer<List> consumer;

  ConsumerDropAdapter(final Consumer<List> consumer) {
    this.consumer = consumer;
  }

  /** Called by the drag source when a drag of result items starts. */
  static void setDraggedItems(final List items) {
    // Copied so later changes to the source's list do not change what gets dropped.
    draggedItems = items == null ? Collections.emptyList() : new ArrayList(items);
  }

  @Override
  public void dragEnter(final DropTargetEvent event) {
    acceptCopy(event);
  }

  @Override
  public void dragOperationChanged(final DropTargetEvent event) {
    acceptCopy(event);
  }

  private static void acceptCopy(final DropTargetEvent event) {
    // Refused unless text is offered and at least one dragged item is a Field2; a drag from
    // another program leaves no items here.
    if (!TextTransfer.getInstance().isSupportedType(event.currentDataType) || draggedFields().isEmpty()) {
      event.detail = DND.DROP_NONE;
    } else if ((event.operations & DND.DROP_COPY) != 0) {
      // Only copy is accepted; a drag that offers no copy keeps the detail the platform set.
      event.detail = DND.DROP_COPY;
    }
  }

  @Override
  public void drop(final DropTargetEvent event) {
    final List fields = draggedFields();
    // Cleared before the hand-over so a later foreign drag cannot reuse this drag's items.
    draggedItems = Collections.emptyList();
    // Only a text drop with at least one Field2 reaches the consumer; anything else is marked as
    // not dropped.
    if (event.data instanceof String && !fields.isEmpty()) {
      consumer.accept(fields);
    } else {
      event.detail = DND.DROP_NONE;
    }
  }

  private static List draggedFields() {
    final List fields = new ArrayList();
    for (final Object item : draggedItems) {
      if (item instanceof Field2) {
        fields.add(item);
      }
    }
    return fields;
  }
}
