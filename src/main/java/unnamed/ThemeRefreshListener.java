/*
 * Re-applies the shared theme when a JavaFX node's parent changes, so rules that depend on
 * ancestors are evaluated again. refreshTheme applies Theme.INSTANCE to the node and then recurses
 * only into children that already have a styleable, so an unthemed child and its whole subtree are
 * skipped; changed adapts the generic ChangeListener callback to onParentChanged.
 */
package unnamed;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Parent;

import t3.utils.gui.theming.Theme;

final class ThemeRefreshListener implements ChangeListener {

  final Node node;

  ThemeRefreshListener(final Node node) {
    this.node = node;
  }

  public void onParentChanged(final ObservableValue value, final Parent oldParent,
                              final Parent newParent) {

    refreshTheme(node);
  }

  private void refreshTheme(final Node node) {
    final Theme theme = Theme.INSTANCE;
    theme.apply(node);
    if (node instanceof Parent) {
      final Parent parent = (Parent)node;
      parent.getChildrenUnmodifiable().forEach(child -> {
        if (!FxThemeBindings.hasStyleable(child)) {
          return;
        }

        refreshTheme(child);
      });
    }
  }

  @Override
  public void changed(final ObservableValue value, final Object oldParent, final Object newParent) {
    onParentChanged(value, (Parent)oldParent, (Parent)newParent);
  }
}
