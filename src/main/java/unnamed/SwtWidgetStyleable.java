/*
 * Serves theme fields for SWT widgets, choosing them by widget class: every Control gets
 * foreground and background, and CodeEditor instances also get rulerBackground and
 * rulerForeground. Each field is a ThemeProperty that converts between SWT Color and integer RGB
 * through SwtUtils, reads null and ignores writes once the widget is disposed. MappedStyleable
 * supplies the read and write logic, including restoring the original colour on an empty write.
 * Parent lookups use the Control's parent, or null for other widgets.
 */
package unnamed;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

class SwtWidgetStyleable extends MappedStyleable {

  public SwtWidgetStyleable(final Widget wrapped) {
    // The property list is fixed at construction from the widget's runtime class, so a widget's
    // field set never changes afterwards.
    super(wrapped, buildProperties(wrapped.getClass()));
  }

  /**
   * Builds a property whose getter and setter also receive a per-widget helper object, created by
   * supplier on first access and kept in the widget's data.
   */
  private static ThemeProperty createFunctionProperty(final String name,
                                                      final Supplier supplier,
                                                      final BiFunction getter,
                                                      final ListCallback setter) {

    final ThemeProperty create = ThemeProperty.create(name, (o) -> {
      final Widget widget = (Widget)o;
      // Disposed widgets read as null and ignore writes, since SWT calls on a disposed widget
      // throw.
      if (widget.isDisposed()) {
        return null;
      }

      final Color color = (Color)getter.apply(widget, getOrCreateData(widget, supplier));
      return SwtUtils.toRgb(SwtUtils.fromSwtColor(color));

    }, (BiConsumer<Widget, Integer>)(widget, i) -> {
      if (widget.isDisposed()) {
        return;
      }

      final Color color = SwtUtils.toSwtColor(SwtUtils.fromRgb(i));
      setter.accept(widget, getOrCreateData(widget, supplier), color);
    });

    return create;
  }

  private static Object getOrCreateData(final Widget widget, final Supplier supplier) {

    // All properties of one widget share a single data slot under propertyKey, so the supplier
    // runs only for the first property that finds it empty.
    Object data = widget.getData(SwtThemeSupport.propertyKey);
    if (data == null) {
      data = supplier.get();
      widget.setData(SwtThemeSupport.propertyKey, data);
    }

    return data;
  }

  private static Object getData(final Widget widget) {

    return widget.getData(SwtThemeSupport.propertyKey);
  }

  private static ThemeProperty createProperty(final String name, final Function getter, final BiConsumer setter) {

    return ThemeProperty.create(name, (o) -> {
      final Widget widget = (Widget)o;
      if (widget.isDisposed()) {
        return null;
      }

      // The SWT Color is reduced to an RGB integer so MappedStyleable can cache and restore it as
      // an Integer.
      return SwtUtils.toRgb(SwtUtils.fromSwtColor((Color)getter.apply(widget)));

    }, (BiConsumer<Widget, Integer>)(widget, i) -> {
      if (widget.isDisposed()) {
        return;
      }

      final Color color = SwtUtils.toSwtColor(SwtUtils.fromRgb(i));
      setter.accept(widget, color);
    });
  }

  private static List buildProperties(final Class clazz) {

    final List properties = new ArrayList<>();
    // The two checks are independent, so a class matching both gets all four fields.
    if (Control.class.isAssignableFrom(clazz)) {
      properties.add(createProperty("foreground", (o) -> ((Control)o).getForeground(), (BiConsumer<Control, Color>)(control, color) -> control.setForeground(color)));
      properties.add(createProperty("background", (o) -> ((Control)o).getBackground(), (BiConsumer<Control, Color>)(control, color) -> control.setBackground(color)));
    }

    if (CodeEditor.class.isAssignableFrom(clazz)) {
      properties.add(createProperty("rulerBackground", (o) -> ((CodeEditor)o).getRulerBackground(), (BiConsumer<CodeEditor, Color>)(codeEditor, color) -> codeEditor.setRulerBackground(color)));
      properties.add(createProperty("rulerForeground", (o) -> ((CodeEditor)o).getRulerForeground(), (BiConsumer<CodeEditor, Color>)(codeEditor, color) -> codeEditor.setRulerForeground(color)));
    }

    return properties;

  }

  @Override
  public Object getParent() {

    if (wrapped instanceof Control) {
      return ((Control)wrapped).getParent();
    }

    return null;
  }
}
