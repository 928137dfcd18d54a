/*
 * Fills a stage's context menu in the aggregation builder each time the menu is shown. menuShown
 * appends groups of items with separators between them: running the pipeline and viewing results,
 * then adding, moving and deleting stages. Later groups cover copying and pasting the query,
 * toggling the query preview, and opening and saving; in view mode a final group creates a view.
 * Each item's handler receives this listener and reaches the stage and the AggregationComposite
 * owner through it. Enabled states and the preview label are read from the owner and the stage at
 * the moment the menu opens.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A menu listener for creating a new stage, moving stages up/down, opening/saving the aggregation, showing the input/result
 * of a stage execution, etc.
 */
class StageMenuListener extends MenuAdapter {
    /**
     * The menu being filled; menuShown appends items to it and does not replace them.
     */
    final Menu menu;
    /**
     * The stage the menu was opened for; its stageNum decides whether moving up or down is
     * allowed.
     */
    final StageEntry stage;
    final AggregationComposite owner;

    StageMenuListener(AggregationComposite composite, Menu menu, StageEntry stage) {
        this.owner = composite;
        this.menu = menu;
        this.stage = stage;
    }

    @Override
    public void menuShown(MenuEvent e) {
        // Items already in the menu stay above a separator; an empty menu gets no leading
        // separator.
        if (menu.getItems().length > 0)
            new MenuItem(menu, SWT.SEPARATOR);
        {
            ActionMenuItem smi=new ActionMenuItem(menu,SWT.NONE);
            smi.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/execute.png"));
            smi.setText("&Execute Full Pipeline");
            smi.setAccelerator(SWT.F5);
            smi.setEnabled(true);
            // Uses the owner's shared execute listener instead of creating a new one for this
            // stage.
            smi.addSelectionListener(owner.executeListener);
        }

        {
            ActionMenuItem smi=new ActionMenuItem(menu,SWT.NONE);
            smi.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/show_input_tn.png"));
            smi.setText("Show Input &To This Stage");
            // The first three items show F5, F6 and F7 as their accelerator keys.
            smi.setAccelerator(SWT.F6);
            smi.addSelectionListener(new ShowInputListener2(this));
        }

        {
            ActionMenuItem smi=new ActionMenuItem(menu,SWT.NONE);
            smi.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/show_output_tn.png"));
            smi.setText("Show Output &From This Stage");
            smi.setAccelerator(SWT.F7);
            smi.addSelectionListener(new RemoveSelectedListener2(this));
        }

        {
            ActionMenuItem smi=new ActionMenuItem(menu,SWT.NONE);
            smi.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/clear_result_tabs_gt.png"));
            smi.setText("&Clear Result Tabs");
            // Enabled only while the result folder holds at least one tab.
            smi.setEnabled(owner.resultFolder.getItemCount()>0);
            smi.addSelectionListener(new FocusResultFolderMenuListener(this));
        }

        // Separates the execution and result group from the stage editing group.
        new MenuItem(menu, SWT.SEPARATOR);

        {
            ActionMenuItem add = new ActionMenuItem(menu, SWT.NONE);
            add.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/add_gt.png"));
            add.setText("&Add New Stage");
            add.setEnabled(true);
            add.addSelectionListener(new SyncSelectionListener(this));
        }


        {
            ActionMenuItem add = new ActionMenuItem(menu, SWT.NONE);
            // Items without an icon of their own call applyPlatformImage instead of setImage.
            add.applyPlatformImage();
            add.setText("Add New Stage &Before This Stage");
            add.setEnabled(true);
            add.addSelectionListener(new PreviousRowListener(this));
        }

        {
            ActionMenuItem add = new ActionMenuItem(menu, SWT.NONE);
            add.applyPlatformImage();
            add.setText("Add New Stage A&fter This Stage");
            add.setEnabled(true);
            add.addSelectionListener(new NextRowListener(this));
        }

        {
            // move row up
            ActionMenuItem up = new ActionMenuItem(menu, SWT.NONE);
            up.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/arrow_up.png"));
            up.setText("&Move This Stage Up");
            // The check treats stageNum as starting at 1, so the first stage cannot move up; with
            // 3 stages, stages 2 and 3 can.
            up.setEnabled(stage.stageNum > 1);
            up.addSelectionListener(new RefreshRowListener(this));
        }

        {
            // move row down
            ActionMenuItem down = new ActionMenuItem(menu, SWT.NONE);
            down.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/arrow_down.png"));
            down.setText("Move This Stage &Down");
            // The stage whose stageNum equals the stage count cannot move down; with 3 stages,
            // only stages 1 and 2 can.
            down.setEnabled(stage.stageNum < owner.stages.size());
            down.addSelectionListener(new RefreshRowAltListener(this));
        }

        {
            ActionMenuItem delete = new ActionMenuItem(menu, SWT.NONE);
            delete.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/delete_gt.png"));
            delete.setText("Dele&te This Stage");
            delete.setEnabled(true);
            delete.addSelectionListener(new DispatchRowListener(this));
        }

        new MenuItem(menu, SWT.SEPARATOR);


        {
            ActionMenuItem copy = new ActionMenuItem(menu, SWT.NONE);
            copy.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/copy.png"));
            copy.setText("Cop&y Aggregate Query");
            copy.setEnabled(true);
            copy.addSelectionListener(new CopyQueryListener(this));
        }

        {
            ActionMenuItem paste = new ActionMenuItem(menu, SWT.NONE);
            paste.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/paste.png"));
            paste.setText("&Paste Aggregate Query");
            paste.setEnabled(true);
            paste.addSelectionListener(new PasteQueryListener(this));
        }

        new MenuItem(menu, SWT.SEPARATOR);


        {
            ActionMenuItem preview = new ActionMenuItem(menu, SWT.NONE);
            preview.applyPlatformImage();
            // The label follows owner.previewOpen: "&Hide Query Preview" while the preview is open
            // and "Sho&w Query Preview" while it is closed. The '&' marks the mnemonic letter.
            preview.setText((owner.previewOpen ? "&Hide" : "Sho&w") + " Query Preview");
            preview.addSelectionListener(new TogglePreviewListener(this));
        }


        new MenuItem(menu, SWT.SEPARATOR);


        {
            ActionMenuItem open = new ActionMenuItem(menu, SWT.NONE);
            open.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/open.png"));
            open.setText("&Open Aggregate Query");
            // MOD1 is SWT's platform command modifier, Ctrl on most systems and Command on macOS.
            // Save As adds Shift to the same key that Save uses.
            open.applyAccelerator(SWT.MOD1 + 'O', true);
            open.setEnabled(true);
            open.addSelectionListener(new OpenScriptListener3(this));
        }

        {
            ActionMenuItem save = new ActionMenuItem(menu, SWT.NONE);
            save.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/save.png"));
            save.setText("&Save Aggregate Query");
            save.applyAccelerator(SWT.MOD1 + 'S', true);
            save.setEnabled(true);
            save.addSelectionListener(new SaveListener(this));
        }

        {
            ActionMenuItem add = new ActionMenuItem(menu, SWT.NONE);
            add.applyPlatformImage();
            add.setText("Save Aggregate Query &As...");
            add.applyAccelerator(SWT.MOD1 + SWT.SHIFT + 'S', true);
            add.setEnabled(true);
            add.addSelectionListener(new SaveAsListener(this));
        }


        // The view group and its separator appear only when the owner is in view mode.
        if (owner.isViewMode()) {
            new MenuItem(menu, SWT.SEPARATOR);

            {
                ActionMenuItem createView = new ActionMenuItem(menu, SWT.NONE);
                createView.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/add_view_tz.png"));
                createView.setText("Create Vie&w");
                createView.setEnabled(true);
                createView.addSelectionListener(new EnableFlagListener(this));
            }

        }
    }
}
