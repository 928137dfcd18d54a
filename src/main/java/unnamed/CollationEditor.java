/*
 * Lays out a two-column form with one label and combo per collation option and turns the
 * selections into a collation document. Each combo's modify listener goes through fireChange,
 * which rereads every combo into the volatile current value and then passes it to the change
 * listener. setCollation fills the combos from a document with updating set, so its own modify
 * events refresh current but never reach the listener. toCollation turns such a document into the
 * driver's Collation.
 */
package unnamed;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;
import java.util.TreeSet;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import com.mongodb.BasicDBObject;
import com.mongodb.client.model.Collation;
import com.mongodb.client.model.CollationAlternate;
import com.mongodb.client.model.CollationCaseFirst;
import com.mongodb.client.model.CollationMaxVariable;
import com.mongodb.client.model.CollationStrength;

/**
 * Edits the collation document of a collection, index or aggregation (MongoDB 3.4+). Without a
 * locale there is no collation; every other option may stay at the server default.
 */
public class CollationEditor extends Composite {

  /**
   * First entry of every option combo; choosing it, like an empty combo text, leaves that option
   * out of the document.
   */
  private static final String DEFAULT = "(default)";

  private final Combo locale;
  private final Combo strength;
  private final Combo caseLevel;
  private final Combo caseFirst;
  private final Combo numericOrdering;
  private final Combo alternate;
  private final Combo maxVariable;
  private final Combo backwards;
  private final Combo normalization;
  private Consumer<Optional<BasicDBObject>> changeListener;
  /**
   * True only while setCollation fills the combos; fireChange then skips the listener.
   */
  private boolean updating;
  /** The collation as last entered, kept so that worker threads can read it without the widgets. */
  private volatile Optional<BasicDBObject> current = Optional.empty();

  public CollationEditor(Composite parent, int style) {
    super(parent, style);
    setLayout(GridLayoutBuilder.empty().setColumns(2).setEqualWidth(false).setSpacing(10, 6).setMargins(10, 10).create());

    // Editable, so any locale text can be typed besides the listed ones.
    locale = addRow("Locale:", SWT.DROP_DOWN);
    TreeSet<String> locales = new TreeSet<>();
    for (Locale l : Locale.getAvailableLocales()) {
      // Lists only plain names such as "en_US": the root locale (empty text) and locales with a
      // script or extensions are left out, and the TreeSet sorts them and drops duplicates.
      if (!l.toString().isEmpty() && l.getScript().isEmpty() && !l.hasExtensions()) locales.add(l.toString());
    }
    // The empty first entry stands for no collation; "simple" comes before the sorted locales.
    locale.add("");
    locale.add("simple");
    locales.forEach(locale::add);

    strength = addRow("Strength:", SWT.DROP_DOWN | SWT.READ_ONLY, "1", "2", "3", "4", "5");
    caseLevel = addRow("Case level:", SWT.DROP_DOWN | SWT.READ_ONLY, "true", "false");
    caseFirst = addRow("Case first:", SWT.DROP_DOWN | SWT.READ_ONLY, "upper", "lower", "off");
    numericOrdering = addRow("Numeric ordering:", SWT.DROP_DOWN | SWT.READ_ONLY, "true", "false");
    alternate = addRow("Alternate:", SWT.DROP_DOWN | SWT.READ_ONLY, "non-ignorable", "shifted");
    maxVariable = addRow("Max variable:", SWT.DROP_DOWN | SWT.READ_ONLY, "punct", "space");
    backwards = addRow("Backwards:", SWT.DROP_DOWN | SWT.READ_ONLY, "true", "false");
    normalization = addRow("Normalization:", SWT.DROP_DOWN | SWT.READ_ONLY, "true", "false");

    locale.addModifyListener(e -> fireChange());
    // Starts with an empty locale and every option at (default), so getCollation is empty until a
    // locale is entered.
    setCollation(null);
  }

  private Combo addRow(String label, int style, String... values) {
    Label l = new Label(this, SWT.NONE);
    l.setText(label);
    l.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.CENTER).create());
    Combo combo = new Combo(this, style);
    combo.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
    // Only combos given fixed values get the (default) entry and a listener; the locale combo,
    // created without values, gets its listener in the constructor.
    if (values.length > 0) {
      combo.add(DEFAULT);
      Arrays.stream(values).forEach(combo::add);
      combo.addModifyListener(e -> fireChange());
    }
    return combo;
  }

  /** Called with the new collation (or empty) after every change the user makes. */
  public void setChangeListener(Consumer<Optional<BasicDBObject>> listener) {
    this.changeListener = listener;
  }

  private void fireChange() {
    // Recomputed even while updating, so current always matches the widgets; only the listener
    // call is held back.
    current = read();
    if (!updating && changeListener != null) changeListener.accept(getCollation());
  }

  /** The collation as entered, or empty when no locale is given; may be called from any thread. */
  public Optional<BasicDBObject> getCollation() {
    return current;
  }

  /**
   * Reads widgets, so it runs on the UI thread. Example: locale "fr", strength "2", the rest at
   * (default) gives {locale: "fr", strength: 2}; numeric and boolean choices are parsed so the
   * document holds typed values.
   */
  private Optional<BasicDBObject> read() {
    String loc = locale.getText().trim();
    if (loc.isEmpty()) return Optional.empty();
    BasicDBObject doc = new BasicDBObject("locale", loc);
    choice(strength).ifPresent(v -> doc.put("strength", Integer.parseInt(v)));
    choice(caseLevel).ifPresent(v -> doc.put("caseLevel", Boolean.parseBoolean(v)));
    choice(caseFirst).ifPresent(v -> doc.put("caseFirst", v));
    choice(numericOrdering).ifPresent(v -> doc.put("numericOrdering", Boolean.parseBoolean(v)));
    choice(alternate).ifPresent(v -> doc.put("alternate", v));
    choice(maxVariable).ifPresent(v -> doc.put("maxVariable", v));
    choice(backwards).ifPresent(v -> doc.put("backwards", Boolean.parseBoolean(v)));
    choice(normalization).ifPresent(v -> doc.put("normalization", Boolean.parseBoolean(v)));
    return Optional.of(doc);
  }

  private static Optional<String> choice(Combo combo) {
    String text = combo.getText();
    // An empty text and the (default) entry both mean the option is not set.
    return text.isEmpty() || DEFAULT.equals(text) ? Optional.empty() : Optional.of(text);
  }

  /** Shows the given collation; null clears every option. */
  public void setCollation(BasicDBObject collation) {
    updating = true;
    try {
      // A null collation is read as an empty document, so every lookup is null and each combo
      // falls back to (default).
      BasicDBObject c = collation == null ? new BasicDBObject() : collation;
      locale.setText(c.get("locale") == null ? "" : c.getString("locale"));
      select(strength, c.get("strength"));
      select(caseLevel, c.get("caseLevel"));
      select(caseFirst, c.get("caseFirst"));
      select(numericOrdering, c.get("numericOrdering"));
      select(alternate, c.get("alternate"));
      select(maxVariable, c.get("maxVariable"));
      select(backwards, c.get("backwards"));
      select(normalization, c.get("normalization"));
    } finally {
      updating = false;
    }
    // Reread after the flag is cleared so current reflects the final state of all combos; the
    // listener is not told about this programmatic change.
    current = read();
  }

  private static void select(Combo combo, Object value) {
    // Numbers match by their int value, so a stored 2.0 or 2L selects "2"; booleans and strings
    // match by String.valueOf. A missing value or one not in the list gives -1, and Math.max turns
    // it into 0, the (default) entry.
    int index = value == null ? -1 : combo.indexOf(value instanceof Number ? String.valueOf(((Number) value).intValue()) : String.valueOf(value));
    combo.select(Math.max(0, index));
  }

  /** The driver's collation for a collation document. */
  public static Collation toCollation(BasicDBObject doc) {
    // Only fields present in the document are set on the builder; absent ones stay unset. The
    // locale field is read unconditionally.
    Collation.Builder b = Collation.builder().locale(doc.getString("locale"));
    // Strength is read through Number, so an Integer from read() and other numeric types from a
    // stored document both work.
    if (doc.containsField("strength")) b.collationStrength(CollationStrength.fromInt(((Number) doc.get("strength")).intValue()));
    if (doc.containsField("caseLevel")) b.caseLevel(doc.getBoolean("caseLevel"));
    if (doc.containsField("caseFirst")) b.collationCaseFirst(CollationCaseFirst.fromString(doc.getString("caseFirst")));
    if (doc.containsField("numericOrdering")) b.numericOrdering(doc.getBoolean("numericOrdering"));
    if (doc.containsField("alternate")) b.collationAlternate(CollationAlternate.fromString(doc.getString("alternate")));
    if (doc.containsField("maxVariable")) b.collationMaxVariable(CollationMaxVariable.fromString(doc.getString("maxVariable")));
    if (doc.containsField("backwards")) b.backwards(doc.getBoolean("backwards"));
    if (doc.containsField("normalization")) b.normalization(doc.getBoolean("normalization"));
    return b.build();
  }
}
