package unnamed;

public interface ChartKindVisitor {
	default void visitOther(Histogram other) {
	}

	default void visit(TopValues topValues) {
		visitOther(topValues);
	}

	default void visit(ValueHistogram histogram) {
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
		visit((ValueHistogram) histogram);
	}
}
