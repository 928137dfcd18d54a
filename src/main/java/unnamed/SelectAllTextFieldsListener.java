/*
 * Opens a field picker and gives a weight to each picked path that has none yet, leaving existing
 * weights as they are. The "$** (all text fields)" entry is removed from the schema before the
 * dialog is built. It is added back after the dialog closes, whatever the response, and the
 * weights view is refreshed in every case.
 */
package unnamed;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectAllTextFieldsListener extends SelectionAdapter {

    final FilterPanel panel;

    SelectAllTextFieldsListener(FilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        panel.schema.removeField("$** (all text fields)");
        final FieldPickerDialog picker = new WeightedFieldsDialog(panel.getShell(), panel.schema);
        final int responseCode = picker.open();
        panel.schema.addField(new Field2("$** (all text fields)", BsonType.ALL_TEXT_FIELDS));

        // 0: dialog confirmed
        if (responseCode == 0) {
            for (Field2 field : (List<Field2>) picker.getSelectedFields()) {
                final String path = field.getPath();
                if (!panel.indexModel.hasWeight(path)) {
                    panel.indexModel.setWeight(path);
                }
            }
        }

        panel.refreshWeightsView();
    }

}
