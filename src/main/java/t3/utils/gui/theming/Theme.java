package t3.utils.gui.theming;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

import unnamed.AppSettings;
import unnamed.ClassPairMatcher;
import unnamed.ColorCache;
import unnamed.HierarchyNode;
import unnamed.NodeMatcher;
import unnamed.Styleable;
import unnamed.StyleableProvider;
import unnamed.SwtUtils;

/**
 * The application theme: named colors (e.g. "json.comment") that editors look up with their own
 * default, and rules that set color fields ("background", "rulerForeground" ...) on elements of a
 * registered type. Elements reach the theme through the providers (SWT widgets, JavaFX nodes).
 * The theme is built once at start from the settings (a stored dark theme color turns on the dark
 * editor colors), so changes take effect after a restart.
 */
public class Theme {

  /**
   * Made when the class loads, which reads the settings from disk; the two constants below are
   * this same object.
   */
  public static final Theme INSTANCE = new Theme();
  /** The same theme, under the names the editors use. */
  public static final Theme CURRENT = INSTANCE;
  public static final Theme current = INSTANCE;

  /**
   * Maps the names rules use to classes; a rule whose name is missing here matches nothing.
   */
  private final Map<String, Class> types = new HashMap<>();
  private final List<StyleableProvider> providers = new ArrayList<>();
  /**
   * Stays empty unless a dark theme color was stored; getColor then always returns the caller's
   * default.
   */
  private final Map<String, RGB> colors = new HashMap<>();
  /**
   * Kept in the order added: apply lets a later matching rule overwrite an earlier one for the
   * same field.
   */
  private final List<Rule> rules = new ArrayList<>();

  private static final class Rule {
    final String type;
    final String ancestorType;
    final String field;
    final RGB value;
    /**
     * Built lazily and cached by matcherOf; stays null while a type of the rule is unregistered,
     * so it is tried again on each apply.
     */
    NodeMatcher matcher;

    Rule(final String type, final String ancestorType, final String field, final RGB value) {
      this.type = type;
      this.ancestorType = ancestorType;
      this.field = field;
      this.value = value;
    }
  }

  Theme() {
    AppSettings.getInstance().getDarkThemeColor().ifPresent(this::loadDarkEditorColors);
  }

  private void loadDarkEditorColors(final RGB background) {
    final RGB foreground = new RGB(220, 220, 220);
    final RGB rulerForeground = new RGB(133, 133, 133);
    colors.put("json.comment", new RGB(106, 153, 85));
    colors.put("json.string", new RGB(206, 145, 120));
    colors.put("json.identifier", new RGB(156, 220, 254));
    colors.put("json.js-keyword", new RGB(86, 156, 214));
    colors.put("json.json-keyword", new RGB(197, 134, 192));
    colors.put("json.number", new RGB(181, 206, 168));
    colors.put("json.bracket-highlight", new RGB(38, 79, 120));
    colors.put("json.unmatched-bracket-highlight", new RGB(110, 40, 40));
    // Each channel of the background plus 16, capped at 255: (30,30,30) gives (46,46,46),
    // (250,20,20) gives (255,36,36).
    colors.put("json.line-highlight", new RGB(Math.min(255, background.red + 16), Math.min(255, background.green + 16),
                                              Math.min(255, background.blue + 16)));
    colors.put("json.ruler-background", background);
    colors.put("json.ruler-foreground", rulerForeground);

    addRule("JsonEditor", null, "background", background);
    addRule("JsonEditor", null, "foreground", foreground);
    // These two only match a StyledText that has a JsonEditor as ancestor.
    addRule("StyledText", "JsonEditor", "background", background);
    addRule("StyledText", "JsonEditor", "foreground", foreground);
    addRule("JsonEditor", null, "rulerBackground", background);
    addRule("JsonEditor", null, "rulerForeground", rulerForeground);
  }

  /**
   * A rule sets the field on elements of the type (and, if given, inside an element of the
   * ancestor type). Later rules win over earlier ones.
   */
  public synchronized void addRule(final String type, final String ancestorType, final String field, final RGB value) {
    rules.add(new Rule(type, ancestorType, field, value));
  }

  public synchronized void registerType(final Class type, final String name) {
    // A new class under a known name is not seen by rules whose matcher is already cached.
    types.put(name, type);
  }

  public synchronized void addProvider(final StyleableProvider provider) {
    providers.add(provider);
  }

  /**
   * Not synchronized: colors is only written in the constructor.
   */
  public Color getColor(final String key, final RGB defaultColor) {
    final RGB rgb = colors.get(key);
    return ColorCache.getColor(rgb != null ? rgb : defaultColor);
  }

  public Color getColor(final String key, final Color defaultColor) {
    final RGB rgb = colors.get(key);
    // The default comes back as given, not through ColorCache.
    return rgb != null ? ColorCache.getColor(rgb) : defaultColor;
  }

  public Color getColorOrDefault(final String key, final Color defaultColor) {
    return getColor(key, defaultColor);
  }

  /**
   * Sets every themed field of the element to the value of the last matching rule and clears the
   * fields no rule matches, then commits. Elements no provider knows are left alone.
   */
  public synchronized void apply(final Object element) {
    // Without rules there is nothing to set, so no styleable is made for the element.
    if (element == null || rules.isEmpty()) {
      return;
    }
    final Optional<Styleable> styleable = styleableOf(element);
    if (!styleable.isPresent()) {
      return;
    }

    // The node reaches its ancestors through parentOf, that is, through the providers.
    final HierarchyNode node = new HierarchyNode(element, this::parentOf);
    final Set<String> fields = new LinkedHashSet<>();
    final Map<String, RGB> values = new LinkedHashMap<>();
    for (final Rule rule : rules) {
      // Every field any rule names is collected, matched or not, so the fields of rules that do
      // not match get cleared below.
      fields.add(rule.field);
      final NodeMatcher matcher = matcherOf(rule);
      // A rule with an unregistered type is skipped, but its field is still collected above.
      if (matcher != null && matcher.matches(node)) {
        values.put(rule.field, rule.value);
      }
    }

    final Styleable target = styleable.get();
    for (final String field : fields) {
      final RGB value = values.get(field);
      if (value != null) {
        target.setValue(field, SwtUtils.toRgb(value));
      } else {
        target.clearValue(field);
      }
    }
    target.commit();
  }

  /** Null when a type of the rule was never registered: the rule then matches nothing. */
  private NodeMatcher matcherOf(final Rule rule) {
    if (rule.matcher == null) {
      final Class type = rule.type == null ? null : types.get(rule.type);
      final Class ancestor = rule.ancestorType == null ? null : types.get(rule.ancestorType);
      // A null type or ancestor means no constraint; a named one that was never registered does
      // not, and nothing is cached, so a later registerType takes effect.
      if ((rule.type != null && type == null) || (rule.ancestorType != null && ancestor == null)) {
        return null;
      }
      rule.matcher = new ClassPairMatcher(this, type, ancestor);
    }
    return rule.matcher;
  }

  private Optional<Styleable> styleableOf(final Object element) {
    // The first provider that knows the element wins, so the order of addProvider matters.
    for (final StyleableProvider provider : providers) {
      final Optional styleable = provider.getStyleable(element);
      if (styleable.isPresent()) {
        return styleable;
      }
    }
    return Optional.empty();
  }

  private Object parentOf(final Object element) {
    // An element no provider knows has no parent here.
    return styleableOf(element).map(Styleable::getParent).orElse(null);
  }
}
