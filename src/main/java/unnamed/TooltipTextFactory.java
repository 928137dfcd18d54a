package unnamed;

/**
 * Defines a callback for retrieving the tooltip text of a specific data point.
 */
@FunctionalInterface
public interface TooltipTextFactory {

    /**
     * Retrieves the tooltip text of a specific data point.
     *
     * @param entry          The data point to create a tooltip for.
     * @param xFormattedText The formatted/converted X value.
     * @param yFormattedText The formatted/converted Y value.
     * @return The GUI-compatible tooltip text.
     */
    String create(ChartEntry entry, String xFormattedText, String yFormattedText);
}
