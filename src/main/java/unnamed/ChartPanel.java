package unnamed;

import com.google.common.collect.ImmutableList;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.geometry.Insets;
import javafx.geometry.Side;
import javafx.scene.chart.Axis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;
import javafx.util.StringConverter;

/**
 * A JavaFX XY chart in a panel node, fed with series of chart entries. The setters return the
 * panel so a chart can be set up in one chain. While paused, new series are kept and shown on
 * resume.
 */
public abstract class ChartPanel {

  /** The series palette, as "#RRGGBB"; callers append an alpha ("CC"). */
  public static final List<String> baseColors = ImmutableList.of("#2F7ED8", "#8BBC21", "#910000", "#1AADCE", "#492970",
                                                                 "#F28F43", "#77A1E5", "#C42525", "#A6C96A", "#0D233A");
  /**
   * The same list as baseColors, not a copy.
   */
  public static final List<String> defaultColors = baseColors;

  private final XYChart chart;
  private final BorderPane node = new BorderPane();

  protected Optional<Consumer<ChartEntry>> clickHandler = Optional.empty();
  /**
   * By default the tooltip shows the entry key and the y value, e.g. "sales: 42".
   */
  protected TooltipFormatter tooltipTextFactory = (entry, x, y) -> entry.getKey() + ": " + y;
  protected StringConverter<Number> yFormatter = new StringConverter<Number>() {
    @Override
    public String toString(final Number value) {
      if (value == null) {
        return "";
      }
      final double d = value.doubleValue();
      // Whole finite values print without a fraction, 3.0 as "3". Infinity is excluded because the
      // long cast would clamp it to Long.MAX_VALUE. NaN fails the rint comparison and prints as
      // "NaN".
      return d == Math.rint(d) && !Double.isInfinite(d) ? Long.toString((long)d) : Double.toString(d);
    }

    @Override
    public Number fromString(final String text) {
      // Text that is not a number throws NumberFormatException.
      return Double.valueOf(text);
    }
  };

  private boolean paused;
  private boolean tooltipsEnabled;
  private List<ChartEntries> heldSeries;

  protected ChartPanel(final XYChart chart) {
    this.chart = chart;
    node.setCenter(chart);
    // A number x axis would otherwise stretch to include zero and squeeze data that lies far from
    // it.
    if (getXAxis2() instanceof NumberAxis) {
      ((NumberAxis)getXAxis2()).setForceZeroInRange(false);
    }
  }

  public XYChart getChart() {
    return chart;
  }

  public Region getNode() {
    return node;
  }

  /** Called for each plotted point once its node exists (tooltips or a click handler are set). */
  protected abstract void styleSeriesNode(ChartEntry e, XYChart.Data cd);

  protected abstract NumberAxis getYNumberAxis();

  protected abstract Axis getXAxis2();

  protected abstract Axis getYAxis2();

  /** Stylesheet rules for the shown series; subclasses add theirs after these. */
  protected void appendStyles(final StringBuilder sb, final List<ChartEntries> series) {
    sb.append(".chart-plot-background { -fx-background-color: transparent; }");
    sb.append(".chart-vertical-grid-lines { -fx-stroke: #EEEEEE; }");
    sb.append(".chart-horizontal-grid-lines { -fx-stroke: #EEEEEE; }");
  }

  public ChartPanel setAnimated(final boolean animated) {
    chart.setAnimated(animated);
    return this;
  }

  public ChartPanel setTooltipFormatter(final TooltipFormatter formatter) {
    tooltipTextFactory = formatter;
    return this;
  }

  /** Formats the tick labels of the x axis. */
  public ChartPanel setAxisFormatter(final Function<Double, String> formatter) {
    if (getXAxis2() instanceof NumberAxis) {
      ((NumberAxis)getXAxis2()).setTickLabelFormatter((StringConverter)new ChartLabelConverter(this, formatter));
    }
    return this;
  }

  public ChartPanel setTitle(final String title) {
    chart.setTitle(title);
    return this;
  }

  public ChartPanel setPadding(final Insets padding) {
    node.setPadding(padding);
    return this;
  }

  public ChartPanel setLegendVisible(final boolean visible) {
    chart.setLegendVisible(visible);
    return this;
  }

  public ChartPanel setLegendSide(final Side side) {
    chart.setLegendSide(side);
    return this;
  }

  public ChartPanel setTooltipsEnabled(final boolean enabled) {
    tooltipsEnabled = enabled;
    return this;
  }

  /** The handler gets clicks on the chart itself (plot area, axes, legend). */
  public ChartPanel setOnChartClicked(final Consumer<MouseEvent> handler) {
    // Clicks on data points reach this handler too, unless a point's own handler consumes them.
    chart.setOnMouseClicked(handler::accept);
    return this;
  }

  /** Resuming shows the series that came in while paused. */
  public ChartPanel setPaused(final boolean paused) {
    this.paused = paused;
    // Paused is cleared first, so setSeries draws the held series instead of holding it again.
    if (!paused && heldSeries != null) {
      final List<ChartEntries> series = heldSeries;
      // Cleared before drawing, so the held series are shown only once.
      heldSeries = null;
      setSeries(series);
    }
    return this;
  }

  /**
   * Replaces the shown series: one line per entry group, its label as the series name, each entry
   * a point at (key, value); keys must be numbers on a number axis.
   */
  public void setSeries(final List<ChartEntries> series) {
    if (paused) {
      // Only the latest series are kept; series sent earlier during the pause are dropped.
      heldSeries = series;
      return;
    }
    final List<XYChart.Series> shown = new ArrayList<>();
    for (final ChartEntries entries : series) {
      final XYChart.Series line = new XYChart.Series();
      line.setName(entries.getLabel().orElse(""));
      for (final ChartEntry entry : entries.getEntries()) {
        final XYChart.Data data = new XYChart.Data(entry.getKey(), entry.getValue());
        // The entry rides along as the extra value, so styleSeriesNode gets it back for tooltips
        // and clicks.
        data.setExtraValue(entry);
        line.getData().add(data);
      }
      shown.add(line);
    }
    // setAll swaps all series in one change, removing the old lines.
    chart.getData().setAll(shown);

    final StringBuilder sb = new StringBuilder();
    appendStyles(sb, series);
    // The rules go in as a base64 data URL stylesheet, which replaces the previous one; UTF-8
    // keeps any non-ASCII text intact.
    chart.getStylesheets().setAll("data:text/css;base64," + Base64.getEncoder().encodeToString(sb.toString().getBytes(StandardCharsets.UTF_8)));

    // Points are styled only when tooltips or a click handler need it.
    if (tooltipsEnabled || clickHandler.isPresent()) {
      for (final XYChart.Series line : shown) {
        for (final Object item : line.getData()) {
          final XYChart.Data data = (XYChart.Data)item;
          // Points whose node does not exist yet are skipped.
          if (data.getNode() != null) {
            styleSeriesNode((ChartEntry)data.getExtraValue(), data);
          }
        }
      }
    }
  }
}
