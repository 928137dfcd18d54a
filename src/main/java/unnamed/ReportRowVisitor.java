/*
 * Turns the chart attached to a type node into report rows. Each visit overload handles one chart
 * kind and writes through the builder's addRow, or hands numeric charts to describeNumeric.
 * describeArrayStats creates one instance per type node and passes it to that node's
 * acceptVisitor. The stored element is the node being described and supplies the type name for
 * numeric descriptions.
 */
package unnamed;

import java.text.DateFormat;
import java.util.Locale;

/**
 * A result listener that adds rows describing chart results to a field report.
 * 
 */
class ReportRowVisitor implements ChartKindVisitor
{
	final TypeNode element;
	final FieldReportBuilder report;

	/**
	 * Constructs a ReportRowVisitor.
	 * 
	 * @param builder
	 *            the report builder
	 * @param element
	 *            the schema node
	 */
	ReportRowVisitor(FieldReportBuilder builder, TypeNode element)
	{
		this.report = builder;
		this.element = element;
	}

	/**
	 * Charts of this kind add no rows.
	 */
	@Override
	public void visitOther(Histogram chart)
	{
	}

	@Override
	public void visit(TitledDataSet result)
	{
		// The title row acts as a heading, and each top value follows as an unlabelled sub-row.
		report.addRow(result.getTitle(), "", "");

		((java.util.List<java.util.Map.Entry<Object, Long>>) result.getTopValues()).forEach(entry -> {
			// Keys are shown up to 30 characters. The probability is the value's count over the
			// chart's total count, so 25 of 100 gives 0.25.
			report.addRow(null,
				"Value '" + StringUtils2.abbreviate(String.valueOf(entry.getKey()), 30) + "' occurred with " +
				StringUtils2.formatProbability(entry.getValue().doubleValue() / result.getCount()) + " probability", null);
		});
	}

	@Override
	public void visit(StatisticsChart chart)
	{
		// The numeric rows are written by the builder, using this visitor's type node for the
		// descriptions.
		report.describeNumeric(element, chart);
	}

	@Override
	public void visit(PercentChart chart)
	{
		// The sum of all binary sub-type counts is the denominator: counts 30 and 10 give
		// probabilities 0.75 and 0.25.
		final double sum = ((java.util.Map<Integer, Long>) chart.getCounts()).values().stream().mapToDouble(Long::doubleValue).sum();

		report.addRow("Binary Sub-Types", "", "");

		((java.util.Map<Integer, Long>) chart.getCounts()).forEach((k, v) -> {
			// The probability text is followed by the raw count for that sub-type.
			String prob = String.format(" (%1s, total: %2d)", StringUtils2.formatProbability(v / sum), v);

			report.addRow(null,
				BinaryTypeNames.typeName(k.byteValue()) + prob, BinaryTypeNames.typeDescription(k.byteValue()));
		});
	}

	@Override
	public void visit(ValueDistributionChart chart)
	{
		// The true and false counts are written as two separate rows with fixed descriptions.
		report.addRow("True", String.valueOf(chart.getTrueCount()), FieldReportBuilder.trueCountDescription);
		report.addRow("False", String.valueOf(chart.getFalseCount()), FieldReportBuilder.falseCountDescription);
	}

	@Override
	public void visit(HistogramChart chart)
	{
		// Dates use a long English date-time format. An absent earliest or latest date is shown as
		// "[Not Set]".
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.ENGLISH);

		report.addRow("Earliest Entry", chart.getMinDate()
			.map(df::format).orElse("[Not Set]"), FieldReportBuilder.earliestDateDescription);

		report.addRow("Latest Entry", chart.getMaxDate()
			.map(df::format).orElse("[Not Set]"), FieldReportBuilder.latestDateDescription);
	}

	@Override
	public void visit(BlankStringHistogram chart)
	{
		// Adds the length statistics rows first, then the white-space count.
		visit((StatisticsChart) chart);

		report.addRow("Only white-space", String.valueOf(chart.getBlankCount()),
			FieldReportBuilder.whitespaceStringCountDescription);
	}
}
