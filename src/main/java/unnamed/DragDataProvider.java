package unnamed;

import java.util.List;
import java.util.function.Supplier;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;

/**
 * Drags the selected items of a result view as text: documents as JSON, fields as their formatted
 * value, one item per line.
 */
class DragDataProvider extends DragSourceAdapter {

  private final Supplier<List> items;

  DragDataProvider(Supplier<List> items) {
    this.items = items;
  }

  @Override
  public void dragStart(DragSourceEvent event) {
    List list = items.get();
    // An empty or missing selection cancels the drag.
    event.doit = list != null && !list.isEmpty();
    // The text carries no field paths: the query builder's drop targets take the items from here.
    ConsumerDropAdapter.setDraggedItems(event.doit ? list : null);
  }

  @Override
  public void dragSetData(DragSourceEvent event) {
    // Other transfer types get no data.
    if (!TextTransfer.getInstance().isSupportedType(event.dataType)) return;
    BsonValueFormatter formatter = new BsonValueFormatter();
    StringBuilder text = new StringBuilder();
    // Asks the supplier again rather than reusing the list from dragStart.
    for (Object item : items.get()) {
      if (text.length() > 0) text.append('\n');
      // Items that are not fields, such as documents, use their string form.
      text.append(item instanceof Field2 ? formatter.formatField((Field2) item) : String.valueOf(item));
    }
    event.data = text.toString();
  }
}
