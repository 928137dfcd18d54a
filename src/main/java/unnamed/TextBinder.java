package unnamed;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Text;

/**
 * Lets fields from a result view be dropped on a text box of the query builder; the consumer gets
 * the dropped fields (Field2) and fills the box from them.
 */
final class TextBinder {

  private TextBinder() {
  }

  static void bind(final Text text, final Consumer<List> consumer) {
    // Copy, move and default drops are accepted, but only as plain text, so dragged fields must
    // arrive as text.
    final DropTarget target = new DropTarget(text, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
    target.setTransfer(new Transfer[] {TextTransfer.getInstance()});
    target.addDropListener(new ConsumerDropAdapter(consumer));
  }
}
