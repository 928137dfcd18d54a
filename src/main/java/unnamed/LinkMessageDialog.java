/*
 * Message dialog that adds a clickable link under its message.
 */
package unnamed;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * Keeps the window and the URL; the launch listener reads the url field when the link is clicked.
 */
class LinkMessageDialog extends MessageDialog {
    final AppWindow window;
    final String url;

    LinkMessageDialog(AppWindow window, Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage, int dialogImageType, String[] dialogButtonLabels, int defaultIndex, String url) {
        super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);
        this.window = window;
        this.url = url;
    }

    @Override
    protected Control createCustomArea(Composite parent) {
        // The wrapper composite fills the width but does not grab extra height.
        Composite composite = new Composite(parent, SWT.NULL);
        composite.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
        composite.setLayout(GridLayoutBuilder.defaultSpacing().create());

        Link exLink = new Link(composite, SWT.NONE);
        // The URL serves as both the href and the visible text.
        exLink.setText("<a href=\"" + url + "\">" + url + "</a>");
        exLink.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.CENTER, SWT.CENTER).setGrab(true, false).create());
        // A click is handled by LinkLaunchListener, which reads this dialog's url field.
        exLink.addSelectionListener(new LinkLaunchListener(this));

        return composite;
    }

}
