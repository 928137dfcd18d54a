/*
 * Sets up theming for SWT: registerThemes maps SWT and application widget classes to the type
 * names used by theme rules and adds the SWT provider, addThemeListener re-applies Theme.INSTANCE
 * to a widget whenever the display fires one event type, and attachStyleable marks a widget with a
 * NullStyleable. The two random UUID keys name the widget data slots read by SwtThemeProvider and
 * SwtWidgetStyleable.
 */
package unnamed;

import java.util.UUID;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;

import t3.utils.gui.theming.Theme;

public class SwtThemeSupport {

  static final String styleableKey = UUID.randomUUID().toString();
  static final String propertyKey = UUID.randomUUID().toString();

  public static void registerThemes(final Theme theme) {

    theme.registerType(Widget.class, "Widget");
    theme.registerType(Control.class, "Control");
    theme.registerType(Composite.class, "Composite");
    theme.registerType(Button.class, "Button");
    theme.registerType(Scrollable.class, "Scrollable");
    theme.registerType(Text.class, "Text");
    theme.registerType(StyledText.class, "StyledText");
    theme.registerType(Label.class, "Label");
    theme.registerType(NatTable.class, "NatTable");
    theme.registerType(Link.class, "Link");
    // CodeEditor is registered under the name "JsonEditor", so theme rules must use that name for
    // it.
    theme.registerType(CodeEditor.class, "JsonEditor");
    theme.registerType(Tree.class, "Tree");
    theme.registerType(DarkThemeSelector.class, "DarkThemeSelector");

    // The provider is added after the type names, so every name above is known before any widget
    // is styled through it.
    theme.addProvider(new SwtThemeProvider());
  }

  public static void addThemeListener(final Display display) {

    // event type 45: re-apply the theme to the widget the event is fired for
    display.addListener(45, (event) -> {
      final Theme theme = Theme.INSTANCE;
      theme.apply(event.widget);
    });

  }

  public static void attachStyleable(final Widget widget) {

    // Replaces any styleable already stored, so SwtThemeProvider returns this inert one for the
    // widget from then on.
    widget.setData(styleableKey, new NullStyleable());
  }
}
