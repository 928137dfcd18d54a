/*
 * Builds the pipeline tab's context menu afresh on every show from the owner's current state: the
 * selected stage, the number of stages, whether result tabs exist and whether the query preview is
 * open. Each item forwards to a listener bound to the owner or to a lambda, so this class keeps no
 * state of its own beyond the menu, its owner and the tab folder.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Context menu of the pipeline (stage list) tab: it is rebuilt each time it is shown, with the
 * stage items enabled only while a stage is selected.
 */
class PipelineContextMenu extends MenuAdapter {
    final AggregationComposite owner;
    final Menu menu;
    final CTabFolder tabFolder;

    PipelineContextMenu(AggregationComposite owner, Menu menu, CTabFolder tabFolder) {
        this.owner = owner;
        this.menu = menu;
        this.tabFolder = tabFolder;
    }

    @Override
    public void menuShown(MenuEvent e) {
        // Items from the last show are disposed first; without this every show would append
        // another full set.
        for (MenuItem item : menu.getItems()) {
            item.dispose();
        }

        // Read once per show, so the enabled states match the selection at the moment the menu
        // opens; null means no stage is selected.
        final StageEntry stage = owner.getSelectedStage();
        final boolean selected = stage != null;

        ActionMenuItem execute = new ActionMenuItem(menu, SWT.NONE);
        execute.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/execute.png"));
        execute.setText("&Execute Full Pipeline");
        execute.setAccelerator(SWT.F5);
        execute.addSelectionListener(owner.executeListener);

        ActionMenuItem input = new ActionMenuItem(menu, SWT.NONE);
        input.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/show_input_tn.png"));
        input.setText("Show Input &To Selected Stage");
        input.setAccelerator(SWT.F6);
        input.setEnabled(selected);
        input.addSelectionListener(new InsertRowListener(owner));

        ActionMenuItem output = new ActionMenuItem(menu, SWT.NONE);
        output.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/show_output_tn.png"));
        output.setText("Show Output &From Selected Stage");
        output.setAccelerator(SWT.F7);
        output.setEnabled(selected);
        output.addSelectionListener(new RemoveRowListener(owner));

        ActionMenuItem clear = new ActionMenuItem(menu, SWT.NONE);
        clear.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/clear_result_tabs_gt.png"));
        clear.setText("&Clear Result Tabs");
        // Enabled only while the result folder holds at least one tab.
        clear.setEnabled(owner.resultFolder.getItemCount() > 0);
        clear.addSelectionListener(new FocusResultFolderListener(owner));

        new MenuItem(menu, SWT.SEPARATOR);

        ActionMenuItem add = new ActionMenuItem(menu, SWT.NONE);
        add.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/add_gt.png"));
        add.setText("&Add New Stage");
        add.addSelectionListener(new ShowRowListener(owner));

        ActionMenuItem addBefore = new ActionMenuItem(menu, SWT.NONE);
        addBefore.applyPlatformImage();
        addBefore.setText("Add New Stage &Before Selected Stage");
        addBefore.setEnabled(selected);
        addBefore.addSelectionListener(new MoveUpListener(owner));

        ActionMenuItem addAfter = new ActionMenuItem(menu, SWT.NONE);
        addAfter.applyPlatformImage();
        addAfter.setText("Add New Stage A&fter Selected Stage");
        addAfter.setEnabled(selected);
        addAfter.addSelectionListener(new MoveDownListener2(owner));

        ActionMenuItem edit = new ActionMenuItem(menu, SWT.NONE);
        edit.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/edit_gt.png"));
        edit.setText("Ed&it Selected Stage");
        edit.setEnabled(selected);
        // The item is enabled only when stage is non-null, and the menu is rebuilt before each
        // show, so the captured stage is the one selected when it opened. Its stageNum is used
        // directly as the tab index, e.g. stage 2 selects tab 2.
        edit.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> {
            tabFolder.setSelection(stage.stageNum);
            owner.focusTabControl(tabFolder.getSelection());
        }));

        ActionMenuItem up = new ActionMenuItem(menu, SWT.NONE);
        up.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/arrow_up.png"));
        up.setText("&Move Selected Stage Up");
        // A stage numbered 1 or below leaves the item disabled, e.g. stage 1 of 3 cannot move up.
        up.setEnabled(selected && stage.stageNum > 1);
        up.addSelectionListener(new ReorderListener(owner));

        ActionMenuItem down = new ActionMenuItem(menu, SWT.NONE);
        down.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/arrow_down.png"));
        down.setText("Move Selected Stage &Down");
        // With three stages, stage 3 cannot move down, since 3 < 3 is false.
        down.setEnabled(selected && stage.stageNum < owner.stages.size());
        down.addSelectionListener(new ReorderAltListener(owner));

        ActionMenuItem delete = new ActionMenuItem(menu, SWT.NONE);
        delete.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/delete_gt.png"));
        delete.setText("Dele&te Selected Stage");
        delete.setEnabled(selected);
        delete.addSelectionListener(new DispatchRowAltListener(owner));

        // Called after Delete and before the separator, so whatever the owner adds to the menu for
        // this stage sits in that place; stage may be null here.
        owner.addEnableMenuItem(stage, menu);

        new MenuItem(menu, SWT.SEPARATOR);

        ActionMenuItem copy = new ActionMenuItem(menu, SWT.NONE);
        copy.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/copy.png"));
        copy.setText("Cop&y Aggregate Query");
        copy.addSelectionListener(new CopyPipelineListener(owner));

        ActionMenuItem paste = new ActionMenuItem(menu, SWT.NONE);
        paste.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/paste.png"));
        paste.setText("&Paste Aggregate Query");
        paste.addSelectionListener(new PastePipelineListener(owner));

        new MenuItem(menu, SWT.SEPARATOR);

        ActionMenuItem preview = new ActionMenuItem(menu, SWT.NONE);
        preview.applyPlatformImage();
        // The label reflects previewOpen at show time; choosing the item toggles the preview, and
        // the next show reads the new state.
        preview.setText((owner.previewOpen ? "&Hide" : "Sho&w") + " Query Preview");
        preview.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> owner.toggleQueryPreview()));
    }
}
