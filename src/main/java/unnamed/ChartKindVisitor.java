/*
 * Visitor over chart kinds whose defaults all do nothing: each overload forwards to visitOther,
 * and BlankStringHistogram goes through the StatisticsChart overload first.
 */
package unnamed;

public interface ChartKindVisitor {
	default void visitOther(Histogram other) {
	}

	default void visit(TitledDataSet topValues) {
		visitOther(topValues);
	}

	default void visit(StatisticsChart histogram) {
		visitOther(histogram);
	}

	default void visit(PercentChart pieChart) {
		visitOther(pieChart);
	}

	default void visit(ValueDistributionChart chart) {
		visitOther(chart);
	}

	default void visit(HistogramChart chart) {
		visitOther(chart);
	}
	
	default void visit(BlankStringHistogram histogram) {
		visit((StatisticsChart) histogram);
	}
}
