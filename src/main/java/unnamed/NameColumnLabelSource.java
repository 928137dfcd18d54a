package unnamed;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Name column of the connection search results: the node's name and icon as the connection tree
 * shows them.
 */
class NameColumnLabelSource implements CellLabelSource {
  final ConnectionTreePanel panel;

  NameColumnLabelSource(ConnectionTreePanel panel) {
    this.panel = panel;
  }

  @Override
  public String getText(Object element) {
    return panel.searchHistory.getText(element);
  }

  @Override
  public Image getImage(Object element) {
    return panel.searchHistory.getImage(element);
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
    return element instanceof TreeNode ? ((TreeNode) element).getToolTipText() : null;
  }
}
