/*
 * Turns each chart kind of a type node into a JavaFX region through the owner's chart factory,
 * gives it a title and hands it to the consumer. Nothing reaches the consumer when the factory
 * returns an empty Optional. Some charts are made clickable: a click on them is turned into a
 * query condition and sent to the owner's chartValueSelected for this node.
 */
package unnamed;

import java.util.function.Consumer;

import javafx.geometry.Insets;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;

class ChartVisitor implements ChartKindVisitor {

	final Consumer consumer;
	final TypeNode node;
	final ResultView owner;

	ChartVisitor( ResultView owner,Consumer consumer, TypeNode node) {
		this.owner = owner;
		this.consumer = consumer;
		this.node = node;
	}

	@Override
	public void visit( TitledDataSet topValues) {
		owner.chartFactory.buildChart( topValues).ifPresent( region -> 
			consumer.accept( ResultView.wrapWithWarning(topValues.getTitle(), node, isValueType() ? explorable( region) : region))
		);
	}
	

	@Override
	public void visit( StatisticsChart valueHistogram) {
		owner.chartFactory.buildChart( valueHistogram).ifPresent( (Region region) -> {
			 
				// The chart sits above a numeric details grid with 20 px of space between them.
				// Clicks are enabled only when the class is exactly StatisticsChart, not a
				// subclass, and the node counts its own values.
				consumer.accept( ResultView.stackVertically(							
								ResultView.wrapWithWarning(valueHistogram.getTitle(), node,
										valueHistogram.getClass() == StatisticsChart.class && isValueType() ? explorable( region) : region),
								ResultView.padNode( new Insets(20,0,0,0),
										((GridDetailBuilder) new GridDetailBuilder().describeNumeric( node,valueHistogram)).build())
								));		
				
		});
	}

	@Override
	public void visit( PercentChart percentChart) {
		owner.chartFactory.buildChart( percentChart).ifPresent( pc -> 
			consumer.accept( ResultView.wrapWithWarning(percentChart.getTitle(), node, pc))
		);
	}
	
	@Override
	public void visit( ValueDistributionChart valueDistribution) {
		owner.chartFactory.buildChart( valueDistribution).ifPresent( pc -> 
			consumer.accept( ResultView.wrapWithWarning("Value distribution", node, explorable( pc)))
		);
	}

	/**
	 * True when the charts count the field's own values (strings and numbers), so a picked value
	 * can be matched against the field.
	 */
	private boolean isValueType() {
		switch (node.getType()) {
			case STRING:
			case NUMBER:
			case NUMBER_INT:
			case NUMBER_LONG:
			case NUMBER_DECIMAL:
			case MULTIPLE:
				return true;
			default:
				return false;
		}
	}

	/** A click on a bar or slice explores the documents whose value meets its condition. */
	private Region explorable( Region region) {
		// The handler sits on the whole region, so the click target can be any child node. Clicks
		// whose target yields no condition are ignored.
		region.addEventHandler( MouseEvent.MOUSE_CLICKED, e ->
			ChartFactory.conditionAt( e.getTarget()).ifPresent( c -> owner.chartValueSelected( node, c)));
		return region;
	}

	@Override
	public void visit( HistogramChart histogramChart) {
		owner.chartFactory.buildChart( histogramChart).ifPresent( cc -> 
			consumer.accept( ResultView.wrapWithWarning(histogramChart.getTitle(), node, cc))
		);
	}
}
