/*
 * Adds aggregate-query items to a menu each time it is shown. The items are a preview toggle, then
 * Open, Save and Save As with keyboard accelerators. Each item's listener reaches the aggregation
 * through this listener's aggregation field and calls the matching action there.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class QueryMenuListener extends MenuAdapter {
    final Menu menu;
    final AggregationComposite aggregation;

    QueryMenuListener(AggregationComposite aggregation, Menu menu) {
        this.aggregation = aggregation;
        this.menu = menu;
    }

    @Override
    public void menuShown(MenuEvent e) {
        // Separate the query items from the ones already in the menu
        if (menu.getItems().length > 0)
            new MenuItem(menu, SWT.SEPARATOR);

        // The label is computed from previewOpen at show time: with the preview open it reads
        // "Hide Query Preview", otherwise "Show Query Preview".
        ActionMenuItem mi3 = new ActionMenuItem(menu, SWT.NONE);
        mi3.applyPlatformImage();
        mi3.setText((aggregation.previewOpen ? "&Hide" : "Sho&w") + " Query Preview");
        mi3.addSelectionListener(new TogglePreviewListener2(this));

        new MenuItem(menu, SWT.SEPARATOR);

        ActionMenuItem mi = new ActionMenuItem(menu, SWT.NONE);
        mi.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/open.png"));
        mi.setText("&Open Aggregate Query");
        // SWT.MOD1 is Ctrl on most platforms and Command on macOS.
        mi.applyAccelerator(SWT.MOD1 + 'O', true);
        mi.setEnabled(true);
        mi.addSelectionListener(new OpenQueryListener(this));

        ActionMenuItem mi2 = new ActionMenuItem(menu, SWT.NONE);
        mi2.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/save.png"));
        mi2.setText("&Save Aggregate Query");
        mi2.applyAccelerator(SWT.MOD1 + 'S', true);
        mi2.setEnabled(true);
        mi2.addSelectionListener(new SaveQueryListener(this));

        ActionMenuItem mi4 = new ActionMenuItem(menu, SWT.NONE);
        mi4.applyPlatformImage();
        mi4.setText("Save Aggregate Query &As...");
        // Joins MOD1, Shift and S with bitwise OR. The other items use +, which gives the same
        // value because the bits do not overlap.
        mi4.applyAccelerator(SWT.MOD1 | SWT.SHIFT | 'S', true);
        mi4.setEnabled(true);
        mi4.addSelectionListener(new SaveQueryAsListener(this));
    }
}
