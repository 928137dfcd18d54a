package unnamed;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * Builds the JavaFX charts of the schema explorer: the type distribution of a field or type node
 * and one chart for each kind of histogram, all at the size given.
 */
public class ChartFactory {

	private final double width;
	private final double height;

	public ChartFactory(double width, double height) {
		this.width = width;
		this.height = height;
	}

	// --- type distributions

	/** The distribution of the field's types, with the share of parents that lack the field. */
	public Optional<Region> createChart(FieldNode field) {
		List<ChartEntry> entries = new ArrayList<>();
		collectProbabilities(field, entries);
		// No entries means the field has no types, so no chart is made.
		return entries.isEmpty() ? Optional.empty() : Optional.of(pieChart(entries));
	}

	/** The distribution of the numeric sub-types or of the array element types; empty for others. */
	public Optional<Region> createChart(TypeNode type) {
		List<ChartEntry> entries = new ArrayList<>();
		collectProbabilities(type, entries);
		return entries.isEmpty() ? Optional.empty() : Optional.of(pieChart(entries));
	}

	public Optional<Region> render(FieldNode field) {
		return createChart(field);
	}

	public Optional<Region> render(TypeNode type) {
		return createChart(type);
	}

	public static Optional<String> titleOf(FieldNode field) {
		// The root gets no title; every other field is titled "Type Distribution".
		return field.isRoot() ? Optional.empty() : Optional.of("Type Distribution");
	}

	/** The caption of a field's type chart in the documentation. */
	public static Optional<String> captionOf(FieldNode field) {
		return field.isRoot() ? Optional.of("Field types of the root document")
				: Optional.of("Type distribution of '" + ResultView.truncate(field.getFullPath()) + "'");
	}

	public static Optional<String> captionOf(TypeNode type) {
		FieldNode field = type.getParentNamed();
		// A type without a named parent field gets an empty path in its caption.
		String path = field == null ? "" : ResultView.truncate(field.getFullPath());
		if (type instanceof NumberNode) {
			return Optional.of("Numeric types of '" + path + "'");
		}
		if (type instanceof ArrayFieldNode) {
			return Optional.of("Element types of '" + path + "'");
		}
		return Optional.empty();
	}

	/**
	 * The heading of the node's type probabilities in the statistics, when the node has any: types
	 * of a field, numeric sub-types or array element types.
	 */
	public static Optional<String> notSetProbability(SchemaNode node) {
		if (node instanceof FieldNode) {
			return ((FieldNode) node).hasChildren() ? Optional.of("Type Probabilities") : Optional.empty();
		}
		if (node instanceof NumberNode || node instanceof ArrayFieldNode) {
			return node.hasChildren() ? Optional.of("Sub-Type Probabilities") : Optional.empty();
		}
		return Optional.empty();
	}

	/**
	 * Adds one entry per type of the node with its probability; the type node is the entry's user
	 * data. A field that is missing in some of its parents also gets a "Not set" entry.
	 */
	public static void collectProbabilities(SchemaNode node, List<ChartEntry> entries) {
		if (node instanceof FieldNode) {
			FieldNode field = (FieldNode) node;
			// the share of parents that hold the field, 1 for the root and array elements summary
			double present = field.isRoot() || field.isArrayElementsSummary() ? 1.0 : field.getParentRatio();
			for (TypeNode type : field.getChildren()) {
				// Each type's share is scaled by the presence. E.g. with presence 0.8 and a type
				// ratio of 0.5 the entry is 0.4, and "Not set" gets the remaining 0.2.
				entries.add(new ChartEntry(type.getTypeName(), present * type.getRatio()).withUserData(type));
			}
			// "Not set" is added only when the field has at least one type and some parents lack
			// it.
			if (!entries.isEmpty() && present < 1.0) {
				entries.add(new ChartEntry(ResultView.NOT_SET, 1.0 - present));
			}
		} else if (node instanceof NumberNode) {
			NumberNode number = (NumberNode) node;
			for (TypeNode sub : number.childrenArray()) {
				// Shares are relative to the number node's own count. A zero count gives 0, where
				// 0/0 in doubles would give NaN.
				double ratio = number.getCount() == 0 ? 0 : (double) sub.getCount() / number.getCount();
				entries.add(new ChartEntry(sub.getType().toString(), ratio).withUserData(sub));
			}
		} else if (node instanceof ArrayFieldNode) {
			for (TypeNode type : ((ArrayFieldNode) node).getSummaryNode().getChildren()) {
				entries.add(new ChartEntry(type.getTypeName(), type.getRatio()).withUserData(type));
			}
		}
	}

	// --- histograms

	/** The most frequent values with their share of all values. */
	public Optional<Region> buildChart(TitledDataSet topValues) {
		long total = topValues.getCount();
		// A zero total would make every share infinite or NaN, so no chart is drawn.
		if (total == 0 || topValues.getTopValues().isEmpty()) {
			return Optional.empty();
		}
		XYChart.Series<String, Number> series = new XYChart.Series<>();
		List<Object> values = new ArrayList<>();
		for (Object o : topValues.getTopValues()) {
			// Each top value must be a Map.Entry with a Number count, or the casts throw
			// ClassCastException.
			Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
			// The label is cut to 30 characters for the axis. The share is in percent, e.g. 25 of
			// 200 gives 12.5.
			series.getData().add(new XYChart.Data<>(StringUtils2.abbreviate(String.valueOf(e.getKey()), 30),
					100.0 * ((Number) e.getValue()).doubleValue() / total));
			// Keys are kept in full, so the click condition matches the real value, not the
			// shortened label.
			values.add(e.getKey());
		}
		Region chart = barChart(series, "Value", "Probability (%)");
		// Bar nodes only exist once the series is on the chart, so conditions are attached after
		// barChart; a point with no node is skipped.
		for (int i = 0; i < values.size(); i++) {
			Object value = values.get(i);
			// Only strings, numbers and booleans get an exact-match condition; bars for other
			// values are not clickable.
			if (value instanceof String || value instanceof Number || value instanceof Boolean) {
				markCondition(series.getData().get(i).getNode(), QueryCondition.exact(value));
			}
		}
		return Optional.of(chart);
	}

	public Optional<Region> render(TitledDataSet topValues) {
		return buildChart(topValues);
	}

	/** The number of values in each interval of the histogram. */
	public Optional<Region> buildChart(StatisticsChart histogram) {
		Optional<List<Bin>> bins = histogram.getBins();
		if (!bins.isPresent() || bins.get().isEmpty()) {
			return Optional.empty();
		}
		XYChart.Series<String, Number> series = new XYChart.Series<>();
		for (Bin bin : bins.get()) {
			// Bins are labelled half-open, lower bound included and upper bound excluded.
			series.getData().add(new XYChart.Data<>("[" + format(bin.lowerBound) + ", " + format(bin.upperBound) + ")",
					bin.countInBucket));
		}
		Region chart = barChart(series, histogram.getValueName(), "Count");
		for (int i = 0; i < bins.get().size(); i++) {
			Bin bin = bins.get().get(i);
			// the last bin also holds the largest value
			double upper = i == bins.get().size() - 1 ? Math.nextUp(bin.upperBound) : bin.upperBound;
			markCondition(series.getData().get(i).getNode(), QueryCondition.range(bin.lowerBound, upper));
		}
		return Optional.of(chart);
	}

	public Optional<Region> render(StatisticsChart histogram) {
		return buildChart(histogram);
	}

	/** The share of each binary subtype. */
	public Optional<Region> buildChart(PercentChart subtypes) {
		// The TreeMap orders the slices by subtype number. The cast assumes Integer keys and Long
		// counts.
		Map<Integer, Long> counts = new TreeMap<>((Map<Integer, Long>) subtypes.getCounts());
		// The sum is held as a double, so v / total is a fraction rather than integer division.
		double total = counts.values().stream().mapToLong(Long::longValue).sum();
		if (total == 0) {
			return Optional.empty();
		}
		List<ChartEntry> entries = new ArrayList<>();
		// byteValue turns 128 back into the byte 0x80 that nameOf matches.
		counts.forEach((k, v) -> entries.add(new ChartEntry(BinaryTypeNames.nameOf(k.byteValue()), v / total).withUserData(k)));
		return Optional.of(pieChart(entries));
	}

	public Optional<Region> render(PercentChart subtypes) {
		return buildChart(subtypes);
	}

	/** The share of true and false values. */
	public Optional<Region> buildChart(ValueDistributionChart booleans) {
		// A double total keeps the shares from integer division.
		double total = booleans.getCount();
		if (total == 0) {
			return Optional.empty();
		}
		List<ChartEntry> entries = new ArrayList<>();
		entries.add(new ChartEntry("true", booleans.getTrueCount() / total).withUserData(Boolean.TRUE));
		entries.add(new ChartEntry("false", booleans.getFalseCount() / total).withUserData(Boolean.FALSE));
		PieChart chart = pieChart(entries);
		// Slices 0 and 1 are true and false, in the order the entries were added.
		markCondition(chart.getData().get(0).getNode(), QueryCondition.exact(Boolean.TRUE));
		markCondition(chart.getData().get(1).getNode(), QueryCondition.exact(Boolean.FALSE));
		return Optional.of(chart);
	}

	public Optional<Region> render(ValueDistributionChart booleans) {
		return buildChart(booleans);
	}

	/** The share of dates by weekday, month and hour of day. */
	public Optional<Region> buildChart(HistogramChart dates) {
		Map<Integer, Double> weekdays = (Map<Integer, Double>) dates.getWeekdayDistribution();
		if (weekdays.isEmpty()) {
			return Optional.empty();
		}
		// English names are used whatever the default locale.
		DateFormatSymbols symbols = DateFormatSymbols.getInstance(Locale.ENGLISH);
		VBox box = new VBox();
		// Keys 0..6 map to indexes 1..7 of getShortWeekdays, where index 0 is empty and 1 is
		// Sunday, so key 0 is Sunday.
		box.getChildren().add(distribution(weekdays, 7, i -> symbols.getShortWeekdays()[i + 1], "Weekday"));
		box.getChildren().add(distribution((Map<Integer, Double>) dates.getMonthDistribution(), 12,
				i -> symbols.getShortMonths()[i], "Month"));
		box.getChildren().add(distribution((Map<Integer, Double>) dates.getHourDistribution(), 24,
				i -> String.valueOf(i), "Hour of Day"));
		return Optional.of(box);
	}

	public Optional<Region> render(HistogramChart dates) {
		return buildChart(dates);
	}

	private Region distribution(Map<Integer, Double> shares, int size, java.util.function.IntFunction<String> label, String axis) {
		XYChart.Series<String, Number> series = new XYChart.Series<>();
		for (int i = 0; i < size; i++) {
			// Every slot gets a bar, a missing key at 0%, so all 7, 12 or 24 categories show in
			// order.
			series.getData().add(new XYChart.Data<>(label.apply(i), 100.0 * shares.getOrDefault(i, 0.0)));
		}
		return barChart(series, axis, "Share (%)");
	}

	// --- chart building

	/** The condition a click on the bar or slice selects; see conditionAt. */
	private static void markCondition(javafx.scene.Node node, QueryCondition condition) {
		if (node != null) {
			node.setUserData(condition);
		}
	}

	/** The condition of the bar or slice at or above the clicked node, if it has one. */
	public static Optional<QueryCondition> conditionAt(Object clicked) {
		// Walks up from the clicked node, since a click can land on a child of the bar or slice
		// that holds the condition.
		for (javafx.scene.Node n = clicked instanceof javafx.scene.Node ? (javafx.scene.Node) clicked : null; n != null; n = n.getParent()) {
			if (n.getUserData() instanceof QueryCondition) {
				return Optional.of((QueryCondition) n.getUserData());
			}
		}
		return Optional.empty();
	}

	private PieChart pieChart(List<ChartEntry> entries) {
		ObservableList<PieChart.Data> data = FXCollections.observableArrayList();
		for (ChartEntry e : entries) {
			// The legend and labels show each share next to its name.
			data.add(new PieChart.Data(e.getKey() + " (" + StringUtils2.formatProbability(e.getValue()) + ")",
					e.getValue()));
		}
		PieChart chart = new PieChart(data);
		chart.setAnimated(false);
		chart.setLegendVisible(true);
		chart.setLabelsVisible(true);
		// Pie charts get the same fixed size as bar charts.
		size(chart);
		return chart;
	}

	private Region barChart(XYChart.Series<String, Number> series, String xLabel, String yLabel) {
		CategoryAxis x = new CategoryAxis();
		x.setLabel(xLabel);
		NumberAxis y = new NumberAxis();
		y.setLabel(yLabel);
		BarChart<String, Number> chart = new BarChart<>(x, y);
		chart.setAnimated(false);
		chart.setLegendVisible(false);
		chart.getData().add(series);
		size(chart);
		return chart;
	}

	private void size(Region chart) {
		// Equal preferred, minimum and maximum sizes keep the chart at exactly the given size in
		// any layout.
		chart.setPrefSize(width, height);
		chart.setMinSize(width, height);
		chart.setMaxSize(width, height);
	}

	private static String format(double d) {
		// Whole numbers below 1e15 print without decimals, e.g. 3.0 as "3". Others print with two
		// decimals in English format, e.g. 2.5 as "2.50". The bound keeps the long cast in the
		// range where doubles hold whole numbers exactly.
		return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.format(Locale.ENGLISH, "%.2f", d);
	}
}
