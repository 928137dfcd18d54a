/*
 * Compares one source document against one target document chosen from a MatchSummary, inside a
 * SyncViewContainer. loadDocuments keeps up to 100 ids per side, populateCombos fills both combos
 * and selects the first entry, and updateComparison turns the current pair of selections into a
 * single DiffEntry row and loads it. When the loaded row arrives, onDocumentsLoaded hands the
 * source and target lists to the two views. applyOptions must run before any load, because
 * updateComparison reads the source and target configs from the stored options.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class MatchPanel extends SyncViewContainer {
    /**
     * Null until applyOptions; updateComparison dereferences it.
     */
    private ComparisonConfig options;
    private Combo sourceCombo;
    private Combo targetCombo;
    private Label keyLabel;
    /**
     * Ids for the combos, kept in combo order; null until loadDocuments, so populateCombos must
     * not run earlier.
     */
    private List sourceItems;
    private List targetItems;
    private Label valueLabel;

    public MatchPanel(Composite parent) {
        super(parent, false);
    }

    @Override
    protected void createFilterBar(Composite container) {
        Composite matchKeyBar = new Composite(container, 0);
        // The key and value bar spans three cells; the source bar, a blank spacer label and the
        // target bar follow it in that order.
        matchKeyBar.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setSpan(3, 1).setIndent(0, 5).create());
        matchKeyBar.setLayout(PopupHelper.createGridLayout(2));
        new Label(matchKeyBar, 0).setText("Match Key(s):");
        this.keyLabel = new Label(matchKeyBar, 0);
        this.keyLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
        new Label(matchKeyBar, 0).setText("Match Value(s):");
        this.valueLabel = new Label(matchKeyBar, 0);
        this.valueLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
        Composite sourceBar = new Composite(container, 0);
        sourceBar.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setIndent(0, 5).create());
        sourceBar.setLayout(PopupHelper.createGridLayout(2));
        new Label(sourceBar, 0).setText("Source Document:");
        this.sourceCombo = new Combo(sourceBar, 12);
        this.sourceCombo.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
        // Changing either combo rebuilds the comparison through updateComparison.
        this.sourceCombo.addSelectionListener(new SourceComboListener(this));

        new Label(container, 0).setLayoutData(GridDataBuilder.fillAll().setIndent(0, 5).create());

        Composite targetBar = new Composite(container, 0);
        targetBar.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setIndent(0, 5).create());
        targetBar.setLayout(PopupHelper.createGridLayout(2));
        Label targetLabel = new Label(targetBar, 0);
        targetLabel.setText("Target Document:");
        targetLabel.setLayoutData(GridDataBuilder.fillAll().create());
        this.targetCombo = new Combo(targetBar, 12);
        this.targetCombo.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
        this.targetCombo.addSelectionListener(new TargetComboListener(this));
    }

    @Override
    protected void createCopyButtons(Composite container) {
        // Mirrors the filter row: the source header and its sync button, a blank spacer, then the
        // reverse sync button and a right-aligned target header.
        Composite h1 = new Composite(container, 0);
        h1.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setIndent(0, 5).create());
        h1.setLayout(PopupHelper.createGridLayout(2));
        this.sourceHeader = new Label(h1, 0);
        this.sourceHeader.setLayoutData(GridDataBuilder.fillAll().setAlignment(4, 16777216).setGrab(true, false).create());
        this.copyToTargetButton = new Button(h1, 8);
        this.copyToTargetButton.setText("Sync Selected \u27f6");
        this.copyToTargetButton.setLayoutData(GridDataBuilder.fillAll().setAlignment(4, 16777216).create());
        this.copyToTargetButton.setToolTipText("Synchronizes selected items to the target collection");
        // Both sync buttons start disabled; their listeners call copySelectedItems with SOURCE or
        // TARGET.
        this.copyToTargetButton.setEnabled(false);
        this.copyToTargetButton.addSelectionListener(new SyncSourceButtonListener(this));

        new Label(container, 0).setLayoutData(GridDataBuilder.fillAll().setIndent(0, 5).create());

        Composite h2 = new Composite(container, 0);
        h2.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setIndent(0, 5).create());
        h2.setLayout(PopupHelper.createGridLayout(2));

        this.copyToSourceButton = new Button(h2, 8);
        this.copyToSourceButton.setText("\u27f5 Sync selected");
        this.copyToSourceButton.setLayoutData(GridDataBuilder.fillAll().setAlignment(4, 16777216).create());
        this.copyToSourceButton.setToolTipText("Synchronizes selected items to the target collection");
        this.copyToSourceButton.setEnabled(false);
        this.copyToSourceButton.addSelectionListener(new SyncTargetButtonListener(this));
        this.targetHeader = new Label(h2, 0);
        this.targetHeader.setLayoutData(GridDataBuilder.fillAll().setAlignment(4, 16777216).setGrab(true, false).create());
        this.targetHeader.setAlignment(131072);
    }

    @Override
    protected void onDocumentsLoaded(int start) {
        this.sourceView.setDocuments(this.sourceDocuments);
        this.targetView.setDocuments(this.targetDocuments);
        // The size checks avoid getItem(0) on an empty list; otherwise the first document of each
        // side is shown expanded.
        if (this.sourceDocuments.size() > 0) {
            this.sourceView.getTreePanel().getTreeViewer().setExpandedState(this.sourceDocuments.getItem(0), true);
        }

        if (this.targetDocuments.size() > 0) {
            this.targetView.getTreePanel().getTreeViewer().setExpandedState(this.targetDocuments.getItem(0), true);
        }
        // Redrawn after both views are updated so it reflects the new lists.
        this.diffCanvas.redraw();
    }

    public void setKeyText(String text) {
        this.keyLabel.setText(text);
    }

    public void setValueText(String text) {
        this.valueLabel.setText(text);
    }

    public void loadDocuments(MatchSummary matchInfo) {
        int count = 0;
        // Each call replaces both lists and then rebuilds the combos.
        this.sourceItems = new ArrayList();
        this.targetItems = new ArrayList();
        // Only the first 100 documents of each side are offered
        for (Object doc : matchInfo.getSourceIds()) {
            // Pre-increment: with 150 ids the 101st makes count 101 and stops the loop, keeping
            // ids 0 to 99.
            if (++count > 100) {
                break;
            }
            this.sourceItems.add(doc);
        }
        int targetCount = 0;
        for (Object doc2 : matchInfo.getTargetIds()) {
            if (++targetCount > 100) {
                break;
            }
            this.targetItems.add(doc2);
        }
        populateCombos();
    }

    public void applyOptions(ComparisonConfig options) {
        this.options = options;
        setDocumentFilter(options.getEffectiveMatchFields());
        setDocumentSelection(options.getCompareMode());
        setDocumentSorter(options.getComparisonFields());
        // Only IGNORE_FIELDS mode passes the ignored fields; every other mode passes null.
        setDocumentColumns(options.getCompareMode() == ComparisonMode.IGNORE_FIELDS ? options.getIgnoredFields() : null);
    }

    void populateCombos() {
        this.sourceCombo.removeAll();
        this.targetCombo.removeAll();
        for (Object obj : this.sourceItems) {
            // Labels are the escaped toString of each id, so ids must be non-null; the raw ids
            // stay in the lists for updateComparison.
            this.sourceCombo.add(StringEscapers.JAVA_ESCAPER.escape(obj.toString()));
        }
        for (Object obj2 : this.targetItems) {
            this.targetCombo.add(StringEscapers.JAVA_ESCAPER.escape(obj2.toString()));
        }
        // On an empty combo select(0) selects nothing, getSelectionIndex then returns -1 and
        // updateComparison returns without loading.
        this.sourceCombo.select(0);
        this.targetCombo.select(0);
        updateComparison();
    }

    final void updateComparison() {
        int sourceSel = this.sourceCombo.getSelectionIndex();
        int targetSel = this.targetCombo.getSelectionIndex();
        // A negative index means that combo has no selection.
        if (sourceSel < 0 || targetSel < 0 || sourceSel > this.sourceItems.size() || targetSel > this.targetItems.size()) {
            return;
        }
        // A combo index maps straight back to the raw id: picking source entry 2 and target entry
        // 0 compares sourceItems.get(2) with targetItems.get(0).
        DiffEntry entry = new DiffEntry(DiffSide.DIFFERING, this.options.getSourceConfig(), this.options.getTargetConfig(), this.sourceItems.get(sourceSel), this.targetItems.get(targetSel));
        List items = new ArrayList();
        items.add(entry);
        // The row list holds just this entry, replacing any earlier one, before loadDocuments(0,
        // 1) is asked to load it.
        setRows(items);
        loadDocuments(0, 1);
    }
}
