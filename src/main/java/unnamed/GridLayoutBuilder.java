/*
 * Builds SWT GridLayout values from one mutable GridLayout kept in unscaled units. of and
 * fromComposite copy an existing layout and convert its margins and spacing back through the
 * SwtUtils unscale methods. Setters and their aliases change the stored layout. create, build and
 * applyTo copy it and scale the margins and spacing on the way out. Copying at both ends leaves
 * the source layout and the builder's state unchanged, so one builder can be applied to many
 * composites.
 */
package unnamed;

import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public final class GridLayoutBuilder {
  
  private GridLayout layout;
  
  private GridLayoutBuilder(GridLayout layout) {
    this.layout = layout;
  }
  
  public static GridLayoutBuilder of(GridLayout layout) {
    // Copying before unscaling keeps the caller's layout as it was.
    return new GridLayoutBuilder(unscaleLayout(copyLayout(layout)));
  }
  
  public static GridLayoutBuilder fromComposite(Composite composite) {
    // The composite must carry a GridLayout; any other layout makes the cast throw
    // ClassCastException.
    return new GridLayoutBuilder(unscaleLayout(copyLayout((GridLayout) composite.getLayout())));
  }
  
  public GridLayoutBuilder copy() {
    return new GridLayoutBuilder(copyLayout(layout));
  }
  
  public static GridLayoutBuilder empty() {
    return new GridLayoutBuilder(new GridLayout());
  }
  
  public static GridLayoutBuilder defaultSpacing() {
    final GridLayout layout = new GridLayout();
    // Margins are zero, so only the spacing separates the children.
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    final Point spacing = LayoutConstants.getSpacing();
    // The JFace spacing is divided by the zoom so that it is stored unscaled. intValue truncates,
    // so a quotient of 5.8 is stored as 5.
    layout.horizontalSpacing = Double.valueOf(spacing.x / SwtUtils.zoomX()).intValue();
    layout.verticalSpacing = Double.valueOf(spacing.y / SwtUtils.zoomY()).intValue();
    return new GridLayoutBuilder(layout);
  }
  
  /** No margins and the standard spacing, like JFace's GridLayoutFactory.fillDefaults. */
  public static GridLayoutBuilder fillDefaults() {
    return defaultSpacing();
  }
  
  /** The SWT defaults of a new GridLayout. */
  public static GridLayoutBuilder swtDefaults() {
    return empty();
  }
  
  /**
   * This is the same as empty and swtDefaults: SWT's default GridLayout values, which create then
   * scales like any other values.
   */
  public static GridLayoutBuilder standard() {
    return empty();
  }
  
  public GridLayoutBuilder equalWidth(boolean equalWidth) {
    return setEqualWidth(equalWidth);
  }
  
  public GridLayoutBuilder numColumns(int columnCount) {
    return setColumns(columnCount);
  }
  
  public GridLayoutBuilder spacing(int horizontal, int vertical) {
    return setSpacing(horizontal, vertical);
  }
  
  public GridLayoutBuilder margins(int marginWidth, int marginHeight) {
    return setMargins(marginWidth, marginHeight);
  }
  
  public GridLayoutBuilder extendedMargins(int left, int right, int top, int bottom) {
    return setMarginsAll(left, right, top, bottom);
  }
  
  /**
   * The arguments are taken in the order left, right, top, bottom.
   */
  public GridLayoutBuilder setExtendedMargins(int left, int right, int top, int bottom) {
    return setMarginsAll(left, right, top, bottom);
  }
  
  public GridLayout build() {
    return create();
  }
  
  public GridLayoutBuilder setEqualWidth(boolean equalWidth) {
    layout.makeColumnsEqualWidth = equalWidth;
    return this;
  }
  
  public GridLayoutBuilder setSpacing(int horizontal, int vertical) {
    layout.horizontalSpacing = horizontal;
    layout.verticalSpacing = vertical;
    return this;
  }
  
  public GridLayoutBuilder setSpacingPoint(Point spacing) {
    layout.horizontalSpacing = spacing.x;
    layout.verticalSpacing = spacing.y;
    return this;
  }
  
  public GridLayoutBuilder setMarginPoint(Point margins) {
    layout.marginWidth = margins.x;
    layout.marginHeight = margins.y;
    return this;
  }
  
  public GridLayoutBuilder setMargins(int marginWidth, int marginHeight) {
    layout.marginWidth = marginWidth;
    layout.marginHeight = marginHeight;
    return this;
  }
  
  public GridLayoutBuilder setMarginsAll(int left, int right, int top, int bottom) {
    layout.marginLeft = left;
    layout.marginRight = right;
    layout.marginTop = top;
    layout.marginBottom = bottom;
    return this;
  }
  
  /**
   * Converts an inset rectangle into four margins: left is -x, top is -y, right is x + width and
   * bottom is y + height. For example, Rectangle(-5, -3, 10, 6) yields left 5, top 3, right 5 and
   * bottom 3.
   */
  public GridLayoutBuilder setMarginsRect(Rectangle margins) {
    layout.marginLeft = -margins.x;
    layout.marginTop = -margins.y;
    layout.marginBottom = margins.y + margins.height;
    layout.marginRight = margins.x + margins.width;
    return this;
  }
  
  public GridLayoutBuilder setColumns(int columnCount) {
    layout.numColumns = columnCount;
    return this;
  }
  
  public GridLayout create() {
    // Scaling a copy keeps the stored values unscaled, so repeated calls return the same result
    // instead of compounding the scale.
    return scaleLayout(copyLayout(layout));
  }
  
  /**
   * This works like create, so each composite receives its own scaled GridLayout instance.
   */
  public void applyTo(Composite composite) {
    composite.setLayout(scaleLayout(copyLayout(layout)));
  }
  
  public static GridLayout copyLayout(GridLayout other) {
    // The column count and equal-width flag go through the constructor; margins and spacing are
    // copied field by field.
    GridLayout layout = new GridLayout(other.numColumns, other.makeColumnsEqualWidth);
    layout.horizontalSpacing = other.horizontalSpacing;
    layout.marginBottom = other.marginBottom;
    layout.marginHeight = other.marginHeight;
    layout.marginLeft = other.marginLeft;
    layout.marginRight = other.marginRight;
    layout.marginTop = other.marginTop;
    layout.marginWidth = other.marginWidth;
    layout.verticalSpacing = other.verticalSpacing;
    return layout;
  }
  
  private GridLayout scaleLayout(GridLayout layout) {
    // Horizontal quantities (width, left, right and horizontal spacing) use the X factor, and
    // vertical ones use the Y factor. unscaleLayout below mirrors this pairing.
    layout.marginWidth = SwtUtils.scaleX(layout.marginWidth);
    layout.marginHeight = SwtUtils.scaleY(layout.marginHeight);
    layout.marginLeft = SwtUtils.scaleX(layout.marginLeft);
    layout.marginTop = SwtUtils.scaleY(layout.marginTop);
    layout.marginRight = SwtUtils.scaleX(layout.marginRight);
    layout.marginBottom = SwtUtils.scaleY(layout.marginBottom);
    layout.horizontalSpacing = SwtUtils.scaleX(layout.horizontalSpacing);
    layout.verticalSpacing = SwtUtils.scaleY(layout.verticalSpacing);
    return layout;
  }
  
  private static GridLayout unscaleLayout(GridLayout layout) {
    // This is static because the static factories call it before a builder exists.
    layout.marginWidth = SwtUtils.unscaleX(layout.marginWidth);
    layout.marginHeight = SwtUtils.unscaleY(layout.marginHeight);
    layout.marginLeft = SwtUtils.unscaleX(layout.marginLeft);
    layout.marginTop = SwtUtils.unscaleY(layout.marginTop);
    layout.marginRight = SwtUtils.unscaleX(layout.marginRight);
    layout.marginBottom = SwtUtils.unscaleY(layout.marginBottom);
    layout.horizontalSpacing = SwtUtils.unscaleX(layout.horizontalSpacing);
    layout.verticalSpacing = SwtUtils.unscaleY(layout.verticalSpacing);
    return layout;
  }
}
