/*
 * Comparison settings tied to two collection tree items. A pair is built from the items'
 * CollectionNode data, from given collection configs, or from an existing ComparisonConfig without
 * any items. When colored, both items get the same background, taken from the head of a color list
 * that callers share. The list is then rotated so the next pair built from it gets another color.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Represents a pair of TreeItems (usually collections) who are related to comparison of 2 collections along with
 * its {@link ComparisonConfig}.
 */
public class ColoredTreeItemPair extends ComparisonConfig {

	/** The first {@link TreeItem} */
	private final TreeItem firstTreeItem;

	/** The second {@link TreeItem} */
	private final TreeItem secondTreeItem;

	/**
	 * Stays null for pairs built from a ComparisonConfig, and in the second constructor whenever
	 * either tree item is null.
	 */
	private Color pairColor;

	public ColoredTreeItemPair(TreeItem firstTi, String firstConstraint, TreeItem secondTi,
		String secondConstraint, boolean matchFieldsMode, FieldList filterFields,
		ComparisonMode conf, FieldList toIgnoredFields, FieldList fields,
		List<Color> colorCycle) {
		// Each side's CollectionConfig comes from the CollectionNode stored as that tree item's
		// data: its connection info, database name and collection name, plus the constraint string
		// given for that side.
		super(
			// source
			new CollectionConfig(
				((CollectionNode) firstTi.getData()).getConnection().getConnectionInfo(),
				((CollectionNode) firstTi.getData()).getDatabaseName(),
				((CollectionNode) firstTi.getData()).getName(), firstConstraint),
			// target
			new CollectionConfig(
				((CollectionNode) secondTi.getData()).getConnection().getConnectionInfo(),
				((CollectionNode) secondTi.getData()).getDatabaseName(),
				((CollectionNode) secondTi.getData()).getName(), secondConstraint),
			// other properties
			matchFieldsMode, filterFields, conf, toIgnoredFields, fields);
		this.firstTreeItem = firstTi;
		this.secondTreeItem = secondTi;
		// The color list must hold at least one color, or get(0) throws IndexOutOfBoundsException.
		this.pairColor = colorCycle.get(0);
		if (firstTreeItem != null) {
			firstTreeItem.setBackground(pairColor);
		}
		if (secondTreeItem != null) {
			secondTreeItem.setBackground(pairColor);
		}
		// Rotating by one moves the last color to the front: for [a, b, c] this pair takes a and
		// the list becomes [c, a, b], so the next pair takes c. The list must allow changes.
		Collections.rotate(colorCycle, 1);
	}
	
	public ColoredTreeItemPair(TreeItem firstTi, CollectionConfig firstConstraint, TreeItem secondTi,
		CollectionConfig secondConstraint,
		boolean matchFieldsMode, FieldList filterFields,
		ComparisonMode conf, FieldList ignoredFields, FieldList fields, int limit,
		boolean treatNumbersEqual, List<Color> colorCycle) {
		super(firstConstraint.copy(), secondConstraint.copy(), matchFieldsMode, filterFields, conf, ignoredFields, fields, limit, treatNumbersEqual);
		this.firstTreeItem = firstTi;
		this.secondTreeItem = secondTi;
		// A color is taken and the list rotated only when both tree items exist; otherwise
		// pairColor stays null and the color list is left as it was.
		if (firstTreeItem != null && secondTi != null) {
			this.pairColor = colorCycle.get(0);
			if (firstTreeItem != null) {
				firstTreeItem.setBackground(pairColor);
			}
			if (secondTreeItem != null) {
				secondTreeItem.setBackground(pairColor);
			}
			Collections.rotate(colorCycle, 1);
		}
	}

	/**
	 * Wraps an existing comparison with no tree items or color, passing on the configs returned by
	 * its getters without calling copy(), plus its match flag, compare mode, field lists, batch
	 * size and number setting.
	 */
	public ColoredTreeItemPair(ComparisonConfig comparisonConfig) {
		super(
                // source
                comparisonConfig.getSourceConfig(),
                // target
                comparisonConfig.getTargetConfig(),
                // other properties
                comparisonConfig.isMatchOnId(),
                comparisonConfig.getMatchFields(),
                comparisonConfig.getCompareMode(),
                comparisonConfig.getComparisonFields(),
                comparisonConfig.getIgnoredFields(),
			comparisonConfig.getBatchSize(),
			comparisonConfig.isNumbersEqual());
		firstTreeItem = null;
		secondTreeItem = null;
	}

	public TreeItem getFirstTreeItem() {
		return firstTreeItem;
	}

	public TreeItem getSecondTreeItem() {
		return secondTreeItem;
	}

	public Color getPairColor() {
		return pairColor;
	}
}
