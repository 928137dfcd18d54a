package unnamed;

import java.util.EnumSet;
import java.util.Set;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Comparison state of a document or field. Documents are IDENTICAL, DIFFERING, SOURCE_ONLY or
 * TARGET_ONLY; fields carry the side they are shown on: a field found on one side only is marked on
 * that side (e.g. SOURCE_ONLY_SOURCE_SIDE) and its placeholder mirror on the other side (e.g.
 * SOURCE_ONLY_TARGET_SIDE).
 */
public enum DiffSide {
  /**
   * Document states come first; the *_SIDE values are used for fields only.
   */
  IDENTICAL,
  DIFFERING,
  SOURCE_ONLY,
  TARGET_ONLY,
  /**
   * Each pair below mirrors the other; see getMirrorSide.
   */
  DIFFERING_SOURCE_SIDE,
  DIFFERING_TARGET_SIDE,
  SOURCE_ONLY_SOURCE_SIDE,
  SOURCE_ONLY_TARGET_SIDE,
  TARGET_ONLY_SOURCE_SIDE,
  TARGET_ONLY_TARGET_SIDE;

  /** Placeholder rows that stand in for a value missing on their side. */
  public static final Set<DiffSide> PLACEHOLDERS = EnumSet.of(SOURCE_ONLY_TARGET_SIDE, TARGET_ONLY_SOURCE_SIDE);
  /** Placeholders hold no real value, so they cannot be edited. */
  public static final Set<DiffSide> NON_EDITABLE = PLACEHOLDERS;
  /** Documents matched on both sides. */
  public static final Set<DiffSide> MATCHED_SIDES = EnumSet.of(IDENTICAL, DIFFERING);
  /** States of an array whose elements changed. */
  public static final Set<DiffSide> ARRAY_CHANGES = EnumSet.of(DIFFERING_SOURCE_SIDE, DIFFERING_TARGET_SIDE);

  /**
   * Shared by all rows and trees; null until initialize runs.
   */
  public static Color DIFFERING_BACKGROUND;
  public static Color MISSING_SOURCE_BACKGROUND;
  public static Color MISSING_TARGET_BACKGROUND;

  /**
   * Creates the shared background colours once per display; they live as long as the display.
   */
  public static synchronized void initialize(Display display) {
    // Only the first colour is checked because all three are created together; once created, a
    // call for another display returns early.
    if (DIFFERING_BACKGROUND != null && !DIFFERING_BACKGROUND.isDisposed()) return;
    // Pale orange for differing rows, light blue for rows missing on the source, light red for
    // rows missing on the target.
    DIFFERING_BACKGROUND = new Color(display, 255, 240, 200);
    MISSING_SOURCE_BACKGROUND = new Color(display, 220, 235, 255);
    MISSING_TARGET_BACKGROUND = new Color(display, 255, 220, 220);
  }

  /**
   * Background of rows in this state: differing rows in one colour, rows missing on the target or
   * on the source in another; null for identical rows or before initialize.
   */
  public Color getColor() {
    switch (this) {
      case DIFFERING:
      case DIFFERING_SOURCE_SIDE:
      case DIFFERING_TARGET_SIDE:
        return DIFFERING_BACKGROUND;
      case SOURCE_ONLY:
      case SOURCE_ONLY_SOURCE_SIDE:
      case SOURCE_ONLY_TARGET_SIDE:
        // A source-only field is missing on the target, so both its sides get the target-missing
        // colour.
        return MISSING_TARGET_BACKGROUND;
      case TARGET_ONLY:
      case TARGET_ONLY_SOURCE_SIDE:
      case TARGET_ONLY_TARGET_SIDE:
        return MISSING_SOURCE_BACKGROUND;
      default:
        // IDENTICAL rows have no background.
        return null;
    }
  }

  public Color getDiffColor() {
    // Same as getColor.
    return getColor();
  }

  /**
   * The state of the same field as seen from the other tree.
   */
  public DiffSide getMirrorSide() {
    switch (this) {
      case DIFFERING_SOURCE_SIDE: return DIFFERING_TARGET_SIDE;
      case DIFFERING_TARGET_SIDE: return DIFFERING_SOURCE_SIDE;
      case SOURCE_ONLY_SOURCE_SIDE: return SOURCE_ONLY_TARGET_SIDE;
      case SOURCE_ONLY_TARGET_SIDE: return SOURCE_ONLY_SOURCE_SIDE;
      case TARGET_ONLY_SOURCE_SIDE: return TARGET_ONLY_TARGET_SIDE;
      case TARGET_ONLY_TARGET_SIDE: return TARGET_ONLY_SOURCE_SIDE;
      // Document states and IDENTICAL look the same from both trees.
      default: return this;
    }
  }
}
