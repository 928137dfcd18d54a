/*
 * Base for wizard pages that pick a target through a connection manager and choose an import clash
 * policy. Subclasses call createTargetControls and createModeControls to build the labels, a
 * connect button and a policy chooser. The button's listener asks the manager for a target, hands
 * it to onTargetSelected and records it in connections. close passes every recorded target back to
 * the manager, and getExportMode reads the chooser, so it needs createModeControls to have run
 * first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Objects;
import java.util.function.Function;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.pmw.tinylog.Logger;

public abstract class BasePanel extends AbstractWizardPage {
    /**
     * Each constructor rejects null, because the connect listener and close both call the manager.
     */
    final ConnectionManager5 connector;
    /**
     * Targets chosen through the connect dialog, in the order they were picked; close empties it
     * after passing each one to the manager.
     */
    protected final java.util.List connections = new ArrayList<>(1);
    /**
     * These texts are read when the controls are built, so a subclass must change them before
     * calling the create methods.
     */
    protected String connectButtonText="Connect to target...";
    protected String targetLabelText="Select Target Collection:";
    protected String modeLabelText="Export Mode:";
    private OptionCombo modeCombo;

    protected BasePanel(ConnectionManager5 host, String name) {
        super(name);
        connector = Objects.requireNonNull(host);
    }

    protected BasePanel(ConnectionManager5 host, String name, PropertyStore settings) {
        super(name, settings);
        connector = Objects.requireNonNull(host);
    }

    protected BasePanel(ConnectionManager5 host, String title, String description, ImageDescriptor imageDescriptor) {
        super(title, description, imageDescriptor);
        connector = Objects.requireNonNull(host);
    }

    protected void createModeControls(Composite composite){
        Label modeLabel = new Label(composite, SWT.NONE);
        modeLabel.setText(modeLabelText);
        modeLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL,  SWT.CENTER).setGrab(false,false).create());

        // The chooser lists the ImportClashPolicy constants, starts on OVERWRITE_EXISTING and
        // shows each constant's description.
        modeCombo = new ClassEnumChoiceGroup(composite, ImportClashPolicy.class, ImportClashPolicy.OVERWRITE_EXISTING, (Function<ImportClashPolicy, String>) ImportClashPolicy::getDescription);
        modeCombo.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true,false).create());
    }

    protected void createTargetControls(Composite composite){
        Label label = new Label(composite, SWT.NONE);
        label.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).create());
        label.setText(targetLabelText);

        Button btnCheckButton = new Button(composite, SWT.PUSH);
        btnCheckButton.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.BEGINNING, SWT.CENTER).setGrab(true, false).create());
        btnCheckButton.setText(connectButtonText);
        // The listener holds this page so it can call onTargetSelected and append to connections.
        btnCheckButton.addSelectionListener(new ConnectButtonListener2(this));
    }

    public abstract DocumentSource createView();

    /**
     * Called when a target has been chosen in the connect dialog.
     */
    protected abstract void onTargetSelected(Object target);

    public void close() {
        Logger.debug("Closing target connection");
        // Each recorded target is closed through the manager before the list is cleared, so a
        // second close has nothing left to close.
        connections.forEach(connector::closeConnectionObject);
        connections.clear();
    }

    public ImportClashPolicy getExportMode(){
        // Only valid after createModeControls has assigned modeCombo.
        return (ImportClashPolicy) modeCombo.getSelectedOption();
    }
}
