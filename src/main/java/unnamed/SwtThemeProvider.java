/*
 * Supplies the Styleable for SWT widgets, caching it in the widget's data under
 * SwtThemeSupport.styleableKey so each widget is wrapped only once. Non-widgets and disposed
 * widgets give an empty Optional, and a disposed widget also has its cached styleable cleared.
 */
package unnamed;

import java.util.Optional;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Widget;

public class SwtThemeProvider implements StyleableProvider {

  @Override
  public Optional getStyleable(final Object element) {
    if (element instanceof Widget == false) {
      return Optional.empty();
    }

    final Widget widget = (Widget)element;
    if (widget.isDisposed()) {
      widget.setData(SwtThemeSupport.styleableKey, null);
      return Optional.empty();
    }

    Object styleable = widget.getData(SwtThemeSupport.styleableKey);
    // Any Styleable already stored is reused, including a NullStyleable attached through
    // SwtThemeSupport.attachStyleable.
    if (styleable instanceof Styleable) {
      return Optional.of(((Styleable)styleable));
    }

    // On macOS a ToolBar placed directly in a Shell gets an inert styleable
    if (SystemUtils.IS_OS_MAC) {
      if (widget instanceof ToolBar) {
        if (((ToolBar)widget).getParent() instanceof Shell) {
          SwtThemeSupport.attachStyleable(widget);
          // The recursive call finds the just-attached styleable in the widget data and returns it
          // at once.
          return getStyleable(widget);
        }
      }
    }

    styleable = new SwtWidgetStyleable(widget);
    widget.setData(SwtThemeSupport.styleableKey, styleable);
    return Optional.of(((Styleable)styleable));
  }
}
