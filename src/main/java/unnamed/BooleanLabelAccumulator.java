/*
 * Labels each cell from its row's flag: unflagged rows get the included label, flagged rows get
 * the excluded label, and only column index 1 of a flagged row also gets the not-editable label.
 */
package unnamed;

import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.IConfigLabelAccumulator;

/**
 * Register gray-out label for disabled rows, and read-only for the second column of those rows.
 * 
 */
class BooleanLabelAccumulator implements IConfigLabelAccumulator {

	/**
	 * Indexed by row position, so it needs an entry for every row and no nulls, because each entry
	 * is unboxed.
	 */
	final Boolean[] flags;
	final DataGridPanel owner;

	BooleanLabelAccumulator(DataGridPanel dgp, Boolean[] names) {
		this.owner = dgp;
		this.flags = names;
	}

	@Override
	public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {
		final boolean isEnabled = !flags[rowPosition];
		final String cellLabel = isEnabled ? DataGridPanel.INCLUDED_LABEL : DataGridPanel.EXCLUDED_LABEL;
		configLabels.addLabel(cellLabel);
		if (columnPosition == 1 && !isEnabled) {
			configLabels.addLabel(DataGridPanel.NOT_EDITABLE_LABEL);
		}
	}

}
