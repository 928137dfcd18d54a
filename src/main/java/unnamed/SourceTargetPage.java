/*
 * Builds a two-list picker page: an excluded table on the left, an included table on the right,
 * and four buttons between them that move selected or all items across. Moves go through
 * moveToTarget and moveToSource, which add items to one collection and remove them from the other.
 * Both collections report changes through refresh listeners, which enable each button only when
 * its source list has items and mark the page complete only while the included list is non-empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SourceTargetPage extends WizardPage {
    protected final TableViewerCollection sourceList;
    protected final TableViewerCollection targetList;
    /**
     * One label provider is shared by both tables, so both show the same text and icon style.
     */
    protected final ColumnLabelProvider labelProvider = new ItemLabelProvider2(this);

    public SourceTargetPage(String title, TableViewerCollection sourceList, TableViewerCollection targetList) {
        super("", title, null);
        this.sourceList = sourceList;
        this.targetList = targetList;
    }

    protected String getExcludedLabel() {
        return "Excluded";
    }
    protected String getIncludedLabel() {
        return "Included";
    }
    protected Image getItemImage() {
        return null;
    }

    @Override
    public void createControl(Composite parent) {
        Composite root = new Composite(parent, SWT.NONE);
        // Three columns: excluded table, button column, included table.
        root.setLayout(getGridLayout().setColumns(3).create());

        Label sourceLabel = new Label(root, SWT.NONE);
        sourceLabel.setText(getExcludedLabel());
        sourceLabel.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.CENTER, SWT.CENTER).create());

        // empty cell above the button column
        new Label(root, SWT.NONE);

        Label targetLabel = new Label(root, SWT.NONE);
        targetLabel.setText(getIncludedLabel());
        targetLabel.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.CENTER, SWT.CENTER).create());

        sourceList.createTable(root, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        sourceList.getViewer().setLabelProvider(labelProvider);
        sourceList.getTableParent().setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        Composite buttonPanel = new Composite(root, SWT.NONE);
        buttonPanel.setLayout(GridLayoutBuilder.defaultSpacing().create());
        buttonPanel.setLayoutData(GridDataBuilder.fillAll().setGrab(false, true).setAlignment(SWT.CENTER, SWT.CENTER).create());

        targetList.createTable(root, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        targetList.getTableParent().setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        targetList.getViewer().setLabelProvider(labelProvider);

        Button moveAllRight = new Button(buttonPanel, SWT.PUSH);
        moveAllRight.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.CENTER, SWT.CENTER).create());
        moveAllRight.setText(" >> ");
        moveAllRight.addSelectionListener(new MoveAllRightListener(this));

        Button moveRight = new Button(buttonPanel, SWT.PUSH);
        moveRight.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.CENTER, SWT.CENTER).create());
        moveRight.setText(" > ");
        moveRight.addSelectionListener(new MoveRightListener(this));

        Button moveLeft = new Button(buttonPanel, SWT.PUSH);
        moveLeft.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.CENTER, SWT.CENTER).create());
        moveLeft.setText(" < ");
        moveLeft.addSelectionListener(new MoveLeftListener(this));

        Button moveAllLeft = new Button(buttonPanel, SWT.PUSH);
        moveAllLeft.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.CENTER, SWT.CENTER).create());
        moveAllLeft.setText(" << ");
        moveAllLeft.addSelectionListener(new MoveAllLeftListener(this));

        // keeps the buttons and the page completion in sync with both lists
        Runnable refresh = () -> {
            moveAllRight.setEnabled(!sourceList.isEmpty());
            moveRight.setEnabled(!sourceList.isEmpty());
            moveAllLeft.setEnabled(!targetList.isEmpty());
            moveLeft.setEnabled(!targetList.isEmpty());
            setPageComplete(hasTargetItems());
        };

        sourceList.addRefreshListener(refresh);
        targetList.addRefreshListener(refresh);

        // Sets the initial button states and page completion before any list changes.
        refresh.run();

        setControl(root);
    }

    /**
     * For "all" the items are copied into a new list first, so removing them from sourceList does
     * not change the collection being moved; items are added to the target before they are removed
     * from the source.
     */
    protected void moveToTarget(boolean moveAll) {
        Collection toMove = moveAll
                ? new ArrayList<>(sourceList)
                : sourceList.getSelectedItems();

        targetList.addAll(toMove);
        sourceList.removeAll(toMove);
    }

    protected void moveToSource(boolean moveAll) {
        Collection toMove = moveAll
                ? new ArrayList<>(targetList)
                : targetList.getSelectedItems();

        sourceList.addAll(toMove);
        targetList.removeAll(toMove);
    }

    protected boolean hasTargetItems() {
        return !targetList.isEmpty();

    }

    @Override
    public void setVisible(boolean visible) {
        // Completion is checked again whenever visibility changes, so the lists' current state
        // decides whether the page can finish.
        setPageComplete(hasTargetItems());
        super.setVisible(visible);
    }

    protected GridLayoutBuilder getGridLayout() {
        // Margins of 10 and spacing of 5 in both directions for the page's root grid.
        return GridLayoutBuilder.defaultSpacing().setMargins(10, 10).setSpacing(5, 5);
    }
}
