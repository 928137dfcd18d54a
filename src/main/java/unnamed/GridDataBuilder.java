/*
 * Builds SWT GridData from one mutable GridData kept in unscaled units. Setters and their fluent
 * aliases change that instance and return the builder. create, build and applyTo each copy it and
 * convert widths, heights, indents and minimum sizes through SwtUtils, leaving -1 (SWT.DEFAULT)
 * untouched. Because the output is always a fresh copy, the builder can be reused and repeated
 * calls never compound the scaling.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

public final class GridDataBuilder {
  
  private GridData data;
  
  private GridDataBuilder(GridData data) {
    this.data = data;
  }
  
  /**
   * This starts from a plain new GridData, so both hints are -1 and nothing fills or grabs.
   */
  public static GridDataBuilder defaults() {
    return new GridDataBuilder(new GridData());
  }
  
  public static GridDataBuilder fillAll() {
    final GridData data = new GridData();
    // The minimum sizes of 1 are scaled by create like any other value, and no excess space is
    // grabbed.
    data.minimumWidth = 1;
    data.minimumHeight = 1;
    data.horizontalAlignment = GridData.FILL;
    data.verticalAlignment = GridData.FILL;
    return new GridDataBuilder(data);
  }
  
  /** Fills the cell in both directions without grabbing, like JFace's GridDataFactory. */
  public static GridDataBuilder fillDefaults() {
    return new GridDataBuilder(new GridData(GridData.FILL, GridData.FILL, false, false));
  }
  
  /** The SWT defaults of a new GridData. */
  public static GridDataBuilder swtDefaults() {
    return defaults();
  }
  
  /**
   * The short names below forward to the matching set methods and behave identically, including
   * the alignment check.
   */
  public GridDataBuilder align(int horizontal, int vertical) {
    return setAlignment(horizontal, vertical);
  }
  
  public GridDataBuilder grab(boolean horizontal, boolean vertical) {
    return setGrab(horizontal, vertical);
  }
  
  public GridDataBuilder hint(int widthHint, int heightHint) {
    return setHints(widthHint, heightHint);
  }
  
  public GridDataBuilder span(int horizontalSpan, int verticalSpan) {
    return setSpan(horizontalSpan, verticalSpan);
  }
  
  public GridDataBuilder indent(int horizontal, int vertical) {
    return setIndent(horizontal, vertical);
  }
  
  public GridDataBuilder minSize(int width, int height) {
    return setMinimumSize(width, height);
  }
  
  public GridDataBuilder exclude(boolean exclude) {
    return setExclude(exclude);
  }
  
  public GridData build() {
    return create();
  }
  
  public GridDataBuilder setSpan(int horizontalSpan, int verticalSpan) {
    data.horizontalSpan = horizontalSpan;
    data.verticalSpan = verticalSpan;
    return this;
  }
  
  public GridDataBuilder setSpanPoint(Point span) {
    data.horizontalSpan = span.x;
    data.verticalSpan = span.y;
    return this;
  }
  
  public GridDataBuilder setHints(int widthHint, int heightHint) {
    data.widthHint = widthHint;
    data.heightHint = heightHint;
    return this;
  }
  
  public GridDataBuilder setHintsPoint(Point hints) {
    data.widthHint = hints.x;
    data.heightHint = hints.y;
    return this;
  }
  
  /**
   * Both values are checked before either is stored, so a bad vertical value also leaves the
   * horizontal one unchanged. Anything outside the listed constants throws
   * IllegalArgumentException.
   */
  public GridDataBuilder setAlignment(int horizontal, int vertical) {
    if (
      horizontal != SWT.BEGINNING &&
      horizontal != SWT.LEFT &&
      horizontal != SWT.CENTER &&
      horizontal != SWT.FILL &&
      horizontal != SWT.END &&
      horizontal != SWT.RIGHT &&
      horizontal != GridData.CENTER &&
      horizontal != GridData.END
    ) {
      throw new IllegalArgumentException();
    }
    if (
      vertical != SWT.BEGINNING &&
      vertical != SWT.TOP &&
      vertical != SWT.CENTER &&
      vertical != SWT.FILL &&
      vertical != SWT.END &&
      vertical != SWT.BOTTOM &&
      vertical != GridData.CENTER &&
      vertical != GridData.END
    ) {
      throw new IllegalArgumentException();
    }
    data.horizontalAlignment = horizontal;
    data.verticalAlignment = vertical;
    return this;
  }
  
  public GridDataBuilder setIndent(int horizontal, int vertical) {
    data.horizontalIndent = horizontal;
    data.verticalIndent = vertical;
    return this;
  }
  
  public GridDataBuilder setIndentPoint(Point indent) {
    data.horizontalIndent = indent.x;
    data.verticalIndent = indent.y;
    return this;
  }
  
  public GridDataBuilder setGrab(boolean horizontal, boolean vertical) {
    data.grabExcessHorizontalSpace = horizontal;
    data.grabExcessVerticalSpace = vertical;
    return this;
  }
  
  public GridDataBuilder setMinimumSize(int width, int height) {
    data.minimumWidth = width;
    data.minimumHeight = height;
    return this;
  }
  
  public GridDataBuilder setMinimumSizePoint(Point size) {
    data.minimumWidth = size.x;
    data.minimumHeight = size.y;
    return this;
  }
  
  public GridDataBuilder setExclude(boolean exclude) {
    data.exclude = exclude;
    return this;
  }
  
  public GridData create() {
    // Scaling a copy keeps the stored values unscaled; scaling in place would scale a width hint
    // again on every call.
    return applyScaledHints(copyData(data));
  }
  
  public GridDataBuilder copy() {
    // The new builder starts from the same unscaled values and shares no GridData with this one.
    return new GridDataBuilder(copyData(data));
  }
  
  public static GridData copyData(GridData src) {
    // The constructor sets alignment, grab and span; the remaining fields are copied one by one
    // below.
    GridData dest = new GridData(
        src.horizontalAlignment,
        src.verticalAlignment,
        src.grabExcessHorizontalSpace,
        src.grabExcessVerticalSpace,
        src.horizontalSpan,
        src.verticalSpan
    );
    dest.exclude = src.exclude;
    dest.heightHint = src.heightHint;
    dest.horizontalIndent = src.horizontalIndent;
    dest.minimumHeight = src.minimumHeight;
    dest.minimumWidth = src.minimumWidth;
    dest.verticalIndent = src.verticalIndent;
    dest.widthHint = src.widthHint;
    
    return dest;
  }
  
  public void applyTo(Control control) {
    // Each call sets a freshly scaled copy, so several controls never share one GridData.
    control.setLayoutData(create());
  }
  
  /**
   * Widths and horizontal indents use the X factor, and heights and vertical indents use the Y
   * factor. The values are changed in place on the copy passed in.
   */
  private GridData applyScaledHints(GridData data) {
    data.widthHint = toDpiX(data.widthHint);
    data.heightHint = toDpiY(data.heightHint);
    data.horizontalIndent = toDpiX(data.horizontalIndent);
    data.verticalIndent = toDpiY(data.verticalIndent);
    data.minimumWidth = toDpiX(data.minimumWidth);
    data.minimumHeight = toDpiY(data.minimumHeight);
    return data;
  }
  
  private int toDpiX(int value) {
    // -1 passes through so that an unset hint stays unset: widthHint -1 remains -1, while
    // widthHint 100 becomes SwtUtils.scaleX(100).
    return value == -1 ? -1 : SwtUtils.scaleX(value);
  }
  
  private int toDpiY(int value) {
    return value == -1 ? -1 : SwtUtils.scaleY(value);
  }
}
