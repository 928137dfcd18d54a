package unnamed;

/**
 * Makes the tooltip text of a chart point from its entry and its formatted x and y values.
 */
@FunctionalInterface
public interface TooltipFormatter {

  /**
   * x and y arrive already formatted; the returned text is shown as the tooltip.
   */
  String create(ChartEntry entry, String x, String y);
}
