/*
 * Builds a composite that shows an error icon beside a wrapping message whose anchors open in the
 * default program. A details button sits under the message. The button stays hidden until
 * setLicense receives a license that is neither none nor lacking details. Pressing it opens
 * LicenseDetailsDialog. That dialog creates the four text fields held here, and
 * LicenseDetailsUpdater fills them from the stored license.
 */
package unnamed;

import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LicensePanel extends Composite {
    private final Button detailsButton;
    private Link link;

    /**
     * Empty until setLicense is called. LicenseDetailsDialog calls get() on it, so it must hold a
     * value before the dialog opens.
     */
    Optional<LicenseEdition> license = Optional.empty();

    public void setLicense(LicenseEdition license) {
        this.license = Optional.ofNullable(license);
        if (license != null) {
            // For example, a license whose isNone is true, or whose hasNoDetails is true, keeps
            // the button hidden.
            detailsButton.setVisible(!license.isNone() && !license.hasNoDetails());
        } else {
            detailsButton.setVisible(false);
        }
    }

    /**
     * Null until LicenseDetailsDialog builds its area. They are recreated on every opening and
     * then filled by LicenseDetailsUpdater.
     */
    Text customerNameText;
    Text companyNameText;
    Text expirationText;
    Text licensedUsersText;

    public void setErrorMessage(String error) {
        String template = SwtUtils.toLinkText(error);
        link.setText(template);
    }

    public LicensePanel(Composite parent) {
        super(parent, SWT.NONE);
        setLayout(GridLayoutBuilder.empty().setColumns(2).setEqualWidth(false).setMargins(10, 10).create());
        setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setMinimumSize(450, 250).create());


        // With two columns, the icon and message fill the first row, and the spacer and details
        // button fill the second, which puts the button under the message.
        Label whiteLabel = new Label(this, SWT.NONE);
        whiteLabel.setImage(ImageLoader2.getImage("/t3/utils/fi/32x32/cross.png"));
        whiteLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.TOP).setGrab(false, false).create());

        link = new Link(this, SWT.WRAP);
        link.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.TOP).setGrab(true, false).create());
        link.addSelectionListener(new LaunchLinkListener(this));

        new FixedWidthComposite(this, this, 0);

        detailsButton = new Button(this, SWT.NONE);
        detailsButton.setText("View License Details...");
        // The vertical indent of 30 separates the button from the message above it.
        detailsButton.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.TOP).setIndent(0, 30).create());
        detailsButton.addSelectionListener(new DetailsButtonListener(this));
        // Hidden at first: only setLicense can make it visible.
        detailsButton.setVisible(false);
    }

    /**
     * Each call builds a new dialog, which recreates the four detail fields before filling them.
     */
    final void showDetails(Shell shell) {
        new LicenseDetailsDialog(this, shell).open();
    }
}
