package unnamed;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A row of entries separated by ">" labels. labels and images are parallel lists with one image
 * per label, possibly null, and show() rebuilds the whole UI from them.
 */
public class Breadcrumb extends Composite {

    // Handler that gets called when an item is selected
    protected BreadcrumbSelectionListener selectionListener;

    // The current entries stored in the Breadcrumb view
    protected ArrayList entries = new ArrayList();
    protected ArrayList separators = new ArrayList();

    // The buffered data for the entries in the breadcrumb
    protected ArrayList labels = new ArrayList();
    protected ArrayList images = new ArrayList();

    /**
     * Construct the SWT composite component.
     *
     * @param parent   the parent composite to attach to.
     * @param listener the handler to call when an item is selected.
     */
    public Breadcrumb(Composite parent, BreadcrumbSelectionListener listener) {
        super(parent, SWT.NONE);

        // Apply the handler that should be called for selection events
        selectionListener = listener;
    }

    /**
     * Sets the text label for the entry at the given index. If the index is
     * out-of-range, the change is ignored.
     *
     * @param index the index to set the text for.
     * @param label the text of the label to be drawn at the given index.
     */
    public void setLabel(int index, String label) {
        // Ignore indexes that are out of bounds
        if (labels.size() > index) {
            // Only the buffer changes. The UI shows the new label after the next show().
            labels.set(index, label);
        }
    }

    /**
     * Update the UI to reflect the current state of the internal buffer containing
     * the breadcrumb navigation nodes.
     */
    public void show() {
        // Remove the existing labels from the container
        for (Object entry : entries) {
            ((BreadcrumbEntry) entry).container.dispose();
        }
        // Disposing the containers also frees each entry's bold font.
        entries.clear();

        // Remove all the separators from the UI
        for (Object separator : separators) {
            ((Label) separator).dispose();
        }
        separators.clear();

        // Overwrite the layout to arrange all entries and separators in one row
        GridLayout layout = GridLayoutBuilder.empty()
                .setColumns(labels.size() * 2)
                .setEqualWidth(false)
                .setMargins(0, 0)
                .setMarginsAll(5, 0, 0, 5)
                .setSpacing(0, 0)
                .create();
        // Two columns per label, one for the entry and one for the separator after it, so three
        // entries take five of six columns.
        setLayout(layout);

        // Add the entries and arrows for each hierarchy level
        int entryCount = labels.size();
        for (int i = 0; i < entryCount; ++i) {
            String label = (String) labels.get(i);
            // images must hold an element at every index of labels. push, pop and clear keep both
            // lists the same length.
            Image image = (Image) images.get(i);

            // Create a breadcrumb entry containing both the label and the icon
            BreadcrumbEntry entry = new BreadcrumbEntry(this, i, label, image);
            entries.add(entry);

            // Place the entry in the layout
            entry.container.setLayoutData(
                    GridDataBuilder.defaults()
                            .setAlignment(SWT.LEFT, SWT.CENTER)
                            .setSpan(1, 1)
                            .setGrab(false, false)
                            .create());

            // Add the next arrow between the breadcrumb elements
            if (i + 1 < entryCount) {
                // Create a label containing the separator arrow
                Label arrowLabel = new Label(this, SWT.NONE);
                // No separator follows the last entry.
                arrowLabel.setText(">");
                arrowLabel.setLayoutData(
                        GridDataBuilder.defaults()
                                .setAlignment(SWT.CENTER, SWT.CENTER)
                                .setGrab(false, false)
                                .create());

                // Place the separator in the list
                separators.add(arrowLabel);
            }
        }

        // Schedule the layout to make the items re-balance
        layout(true);
    }

    /**
     * Append a new item to the breadcrumb and redraw the whole view to make the
     * entry visible.
     *
     * @param label the label to add for the new item.
     * @param icon  the icon to add for the new item.
     */
    public void push(String label, Image icon) {
        // Add the given entry to the internal buffer
        labels.add(label);
        // Every change rebuilds all entries, so each push creates new widgets and fonts for the
        // whole row.
        images.add(icon);

        // Redraw the list of items to show our new value
        show();
    }

    /**
     * Remove the last item from the breadcrumb and redraw the whole view to make
     * the entry disappear.
     *
     * @return the title of the removed entry, if any.
     */
    public String pop() {
        // Check if there is at least one element in the breadcrumb
        if (labels.size() == 0) {
            // An empty breadcrumb returns null and leaves the UI untouched.
            return null;
        }

        // Remove the last item
        String removed = (String) labels.remove(labels.size() - 1);
        // Removed together with the label so both lists stay aligned by index.
        images.remove(images.size() - 1);

        // Redraw the list of items to hide our last value
        show();

        return removed;
    }

    /**
     * Remove all items from the breadcrumb and redraw the whole view to make all
     * entries disappear.
     */
    public void clear() {
        // Empty the internal buffer
        labels.clear();
        images.clear();

        // Redraw the list of items to remove all entries
        show();
    }
}
