package unnamed;

import java.util.List;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.chart.Axis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.input.MouseEvent;

/**
 * Represents a JavaFX 2D line chart with customized styles.
 */
public final class StyledLineChart extends ChartPanel {

    // region CONSTRUCTORS

    /**
     * Initializes a new instance of the {@link StyledLineChart} class.
     */
    public StyledLineChart() {
        super(new LineChart<>(new NumberAxis(), new NumberAxis()));
    }


    // endregion

    // region METHODS

    @Override
    protected void styleSeriesNode(ChartEntry e, XYChart.Data cd) {

        // Customize the styles of our chart.
        Node node = cd.getNode();

        // If our instance defines an event handler for interacting with data points, let's make sure we register
        // this on the series node.
        if (StyledLineChart.this.clickHandler.isPresent()) {

            // Show a hand cursor over the plotted point.
            node.setCursor(Cursor.HAND);

            // We also set our handler.
            node.addEventHandler(MouseEvent.MOUSE_CLICKED, ev -> StyledLineChart.this.clickHandler.get().accept(e));
        }

        // Attach a tooltip to our POI.
        node.setOnMouseEntered(ev -> {

            // Retrieve the midpoint of the node.
            Bounds bounds = node.getLayoutBounds();

            // Compose the tooltip location above the node.
            Point2D tooltipLocation = node.localToScreen(new Point2D(
                    bounds.getMinX() + (bounds.getWidth() / 2.0),
                    bounds.getMinY() - SwtUtils.scale(20)
            ));

            // Compose the text using our tooltip handler.
            String tooltipText;
            // X is passed as plain toString while Y goes through yFormatter, so the two may look
            // different.
            tooltipText = StyledLineChart.this.tooltipTextFactory.create(
                    e,
                    cd.getXValue().toString(),
                    StyledLineChart.this.yFormatter.toString((Number)cd.getYValue()));
            TooltipManager.getInstance().show(node, tooltipText, tooltipLocation.getX(), tooltipLocation.getY());
        });
    }


    @Override
    protected NumberAxis getYNumberAxis() {
        return (NumberAxis)this.getChart().getYAxis();
    }

    @Override
    protected Axis getXAxis2() {
        return this.getChart().getXAxis();
    }

    @Override
    protected void appendStyles(StringBuilder sb, List<ChartEntries> series) {

        // Call the base implementation first.
        super.appendStyles(sb, series);

        // Append a color for each series.
        int colorIndex = 0;
        for (int i = 0; i < series.size(); ++i) {

            // Wraps around the palette, e.g. with 8 colors series 9 reuses color 1.
            String colorText = ChartPanel.defaultColors.get(colorIndex++ % ChartPanel.defaultColors.size());

            // Append the line and symbol styles for this hex code.
            sb.append("." + "default-color" + i + ".chart-series-line { -fx-stroke: " + colorText + "99" + "; }");
            sb.append("." + "default-color" + i + ".chart-line-symbol { -fx-background-color: " + colorText + "CC" + ", white; }");
        }
    }

    @Override
    protected Axis getYAxis2() {
        return this.getYNumberAxis();
    }

    // endregion
}
