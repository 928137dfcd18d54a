/*
 * Registers NatTable editing rules and editors by config label. An unlabeled editable rule is set
 * first as the fallback. Then cells with the not-editable label are locked; the column-three label
 * gets a check box editor, painter, boolean converter and centered style; and the column-two label
 * gets a combo box of ValueType names. When a cell carries one of these labels, NatTable prefers
 * the labeled entries over the unlabeled fallback.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.data.convert.DefaultBooleanDisplayConverter;
import org.eclipse.nebula.widgets.nattable.data.convert.IDisplayConverter;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.editor.CheckBoxCellEditor;
import org.eclipse.nebula.widgets.nattable.edit.editor.ComboBoxCellEditor;
import org.eclipse.nebula.widgets.nattable.edit.editor.ICellEditor;
import org.eclipse.nebula.widgets.nattable.painter.cell.CheckBoxPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.ComboBoxPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.ICellPainter;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.style.Style;

/**
 * The centralized place where to configure your specific editors or display
 * converters are attached to a column/row.
 * 
 */
class EditorRegistryConfig extends AbstractRegistryConfiguration {

	final DataGridPanel owner;

	EditorRegistryConfig(DataGridPanel outer) {
		this.owner = outer;
	}

	@Override
	public void configureRegistry(IConfigRegistry configRegistry) {
		// All cells are editable by default
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE);
		registerConfigs(configRegistry);
	}

	/* ************************************************************************
	 * private helper methods for structuring configuration of the
	 * IConfigRegistry
	 *************************************************************************/
	private void registerConfigs(IConfigRegistry configRegistry) {
		registerReadOnlyRules(configRegistry);
		registerBooleanEditors(configRegistry);
		registerComboBoxEditors(configRegistry);
	}

	private void registerReadOnlyRules(IConfigRegistry configRegistry) {
		// Cells receive this label from the label accumulator, for example column 1 of an excluded
		// row, and those cells then refuse editing in NORMAL mode.
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.NEVER_EDITABLE,
				DisplayMode.NORMAL, DataGridPanel.NOT_EDITABLE_LABEL);
	}

	private void registerBooleanEditors(IConfigRegistry configRegistry) {
		ICellEditor booleanCellEditor = new CheckBoxCellEditor();
		// The editor applies in EDIT mode, while the painter, converter and style below apply in
		// NORMAL mode.
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, booleanCellEditor, DisplayMode.EDIT,
				DataGridPanel.COLUMN_THREE_LABEL);

		ICellPainter checkBoxPainter = new CheckBoxPainter();
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, checkBoxPainter, DisplayMode.NORMAL,
				DataGridPanel.COLUMN_THREE_LABEL);

		// Converts between the boolean cell value and what the check box shows.
		IDisplayConverter booleanDisplayConverter = new DefaultBooleanDisplayConverter();
		configRegistry.registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER, booleanDisplayConverter,
				DisplayMode.NORMAL, DataGridPanel.COLUMN_THREE_LABEL);

		Style cellStyle = new Style();
		// Centers the check box horizontally in its cell.
		cellStyle.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.CENTER);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle, DisplayMode.NORMAL, DataGridPanel.COLUMN_THREE_LABEL);

	}

	private void registerComboBoxEditors(IConfigRegistry configRegistry) {
		List<String> values = new ArrayList<String>();
		// The choices follow ValueType declaration order: String, Integer, Long, Decimal128,
		// Double, Date, ObjectID, Boolean; the combo offers these name strings.
		for (ValueType vt : ValueType.values()) {
			values.add(vt.name);
		}
		// The list is built once, when the registry is configured, so the choices stay fixed after
		// that.
		ICellEditor comboBoxCellEditor = new ComboBoxCellEditor(values);
		configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, comboBoxCellEditor, DisplayMode.EDIT,
				DataGridPanel.COLUMN_TWO_LABEL);
		// Draws the cell as a combo box in NORMAL mode, so it looks selectable before editing
		// starts.
		ICellPainter comboBoxPainter = new ComboBoxPainter();
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, comboBoxPainter, DisplayMode.NORMAL,
				DataGridPanel.COLUMN_TWO_LABEL);
	}

}
