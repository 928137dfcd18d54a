package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Details column of the connection search results: where the node lives, as the names of its
 * connection and database, e.g. "local / test" for a collection of database test.
 */
class DetailsColumnLabelSource implements CellLabelSource {
  final ConnectionTreePanel panel;

  DetailsColumnLabelSource(ConnectionTreePanel panel) {
    this.panel = panel;
  }

  @Override
  public String getText(Object element) {
    if (!(element instanceof TreeNode)) {
      return "";
    }
    List<String> names = new ArrayList<>();
    // Folder nodes are left out; they add nothing to the location.
    for (TreeNode node = ((TreeNode) element).getParent(); node != null; node = node.getParent()) {
      if (!(node instanceof ParentNode)) {
        names.add(node.getName());
      }
    }
    Collections.reverse(names);
    return String.join(" / ", names);
  }

  @Override
  public Image getImage(Object element) {
    return null;
  }

  @Override
  public Color getBackground(Object element) {
    return null;
  }

  @Override
  public Color getForeground(Object element) {
    return null;
  }

  @Override
  public Font getFont(Object element) {
    return null;
  }

  @Override
  public String getToolTipText(Object element) {
    return getText(element);
  }
}
