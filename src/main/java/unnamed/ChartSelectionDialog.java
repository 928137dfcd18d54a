/*
 * Lets the user pick which status charts the view shows, with one checkbox and a wrapped
 * description per chart. Choices are staged in the selectedCharts bit set, indexed by chart id,
 * which the per-box listeners, Select All and Select None update; the owner's selectedChartIds
 * stays untouched until OK. OK is refused when nothing is selected, otherwise the bits are copied
 * to the owner and saved, and the view rebuilds after the dialog returns OK.
 */
package unnamed;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

class ChartSelectionDialog extends BaseDialog {
    final ServerStatusView owner;
    /**
     * Bit i is chart i's pending state; createDialogArea seeds it from the owner, so boxes the
     * user never touches keep their current choice.
     */
    BitSet selectedCharts;
    /**
     * Kept so Select All and Select None can update every checkbox, not just the bits.
     */
    private List checkButtons;

    ChartSelectionDialog(ServerStatusView owner, Shell shell) {
        super(shell);
        this.owner = owner;
        this.selectedCharts = new BitSet(owner.charts.size());
        this.checkButtons = new ArrayList();
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite comp = (Composite) super.createDialogArea(parent);
        comp.setLayout(GridLayoutBuilder.empty().create());
        comp.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).setHints(580, 500).create());
        comp.getShell().setText("Select Server Status Charts");
        for (MetricChart chart : (List<MetricChart>) owner.charts) {
            Composite perEntryComp = new Composite(comp, SWT.NONE);
            perEntryComp.setLayout(GridLayoutBuilder.defaultSpacing().setMarginsAll(0, 0, 0, 3).create());
            perEntryComp.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
            Button checkButton = new Button(perEntryComp, SWT.CHECK);
            checkButton.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
            checkButton.setText(chart.title);
            checkButton.addSelectionListener(new ChartCheckListener(this, chart, checkButton));

            Label descriptionLabel = new Label(perEntryComp, SWT.WRAP);
            descriptionLabel.setLayoutData(
                    GridDataBuilder.fillAll().setGrab(true, false).setIndent(16, 0).create());
            descriptionLabel.setText(chart.description);
            // Box and bit both start from the owner's current selection, so pressing OK without
            // changes reproduces it.
            boolean selected = owner.selectedChartIds.contains(chart.id);
            checkButton.setSelection(selected);
            selectedCharts.set(chart.id, selected);
            checkButtons.add(checkButton);
        }
        comp.pack();
        return comp;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        parent.setLayoutData(
                GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
        createButton(parent, 18, "Select All", false);
        createButton(parent, 19, "Select None", false);
        Label spacer = new Label(parent, SWT.NONE);
        spacer.setLayoutData(
                GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
        // The spacer needs a column of its own, and unequal column widths let it take the slack
        // between the two extra buttons and the ones the superclass adds.
        GridLayout layout = (GridLayout) parent.getLayout();
        ++layout.numColumns;
        layout.makeColumnsEqualWidth = false;
        super.createButtonsForButtonBar(parent);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        if (buttonId == 18) {
            for (Button checkButton : (List<Button>) checkButtons) {
                checkButton.setSelection(true);
            }
            // Bits 0 to size minus one stand for every chart, because chart ids equal their list
            // positions.
            for (int i = 0; i < owner.charts.size(); i++) {
                selectedCharts.set(i);
            }
        } else if (buttonId == 19) {
            for (Button checkButton : (List<Button>) checkButtons) {
                checkButton.setSelection(false);
            }
            selectedCharts.clear();
        }
        super.buttonPressed(buttonId);
    }

    @Override
    protected void okPressed() {
        // Returning early leaves the dialog open so the user can correct the selection.
        if (selectedCharts.cardinality() == 0) {
            Dialogs.showError(getShell(), "Invalid Selection", "At least one chart must be selected.");
            return;
        }
        owner.selectedChartIds.clear();
        // Rebuilds the owner's set from scratch in id order, mapping bit i to chart i.
        for (int i = 0; i < owner.charts.size(); i++) {
            if (selectedCharts.get(i)) {
                owner.selectedChartIds.add(i);
            }
        }
        owner.saveSettings();
        super.okPressed();
    }

}
