/*
 * Plain welcome tab that shows a single centred label telling the user how to connect, with no
 * browser involved.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class FallbackWelcomeTab  extends WelcomeTab {
    final Label messageLabel;

    FallbackWelcomeTab(Composite parent) {
        super(parent, SWT.NONE);

        this.setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).create());
        
        // Both spacers grab extra vertical space while the message label grabs only horizontal
        // space, so the label stays vertically centred as the tab resizes.
        Label topSpacer = new Label(this, SWT.NONE);
        topSpacer.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, true).create());
        
        messageLabel = new Label(this, SWT.CENTER);
        messageLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(true, false).create());
        messageLabel.setText("Click on the \"Connect\" icon to connect to a database server");
        
        Label bottomSpacer = new Label(this, SWT.NONE);
        bottomSpacer.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, true).create());        
    }
}
