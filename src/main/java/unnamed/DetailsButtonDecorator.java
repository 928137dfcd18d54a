/*
 * Adds a "Show details" button to a toolbar composite handed in through accept. Clicking the
 * button opens the owning JobTab's parameters dialog through ShowDetailsListener.
 */
package unnamed;

import java.util.function.Consumer;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

class DetailsButtonDecorator implements Consumer {
    final JobTab owner;
    
    DetailsButtonDecorator(final JobTab owner) {
        this.owner = owner;
    }
    
    public void decorate(final Composite composite) {
        final GridLayout gridLayout = (GridLayout)composite.getLayout();
        // The grid gains one column so the new button sits on the same row as the existing
        // controls. The composite must already use a GridLayout, or the cast above fails.
        composite.setLayout(GridLayoutBuilder.fromComposite(composite).setColumns(gridLayout.numColumns + 1).create());
        Button button;
        (button = new Button(composite, 8)).setText("Show details");
        button.setLayoutData(GridDataBuilder.fillAll().setAlignment(16384, 16777216).create());
        button.addSelectionListener(new ShowDetailsListener(this));
    }
    
    @Override
    public void accept(final Object o) {
        this.decorate((Composite)o);
    }
}
