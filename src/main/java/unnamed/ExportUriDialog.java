/*
 * Shows a connection as a URI and rebuilds that URI whenever an option changes. createDialogArea
 * lays out checkboxes for passwords and extensions and, for MULTI-mode connections only, a replica
 * set row with a name field and a discover button; each option widget has a listener that calls
 * updateUri, which passes the connection and current option values to the store's buildUri.
 * discoverReplicaSetName opens a temporary connection through the store, waits for it on a
 * background thread, fills in the name on the UI thread and then closes the connection again.
 * setConnection must come before createDialogArea, and setStore before any URI is built or
 * discovery starts, since those paths dereference them.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

/**
 * A Dialog which is capable to export a {@link ConnectionInfo} to a URI.
 *
 * <p>It allows multiple different flavours of exported URIs, ie. with or without passwords and it
 * allows the user to enter replica set names. If the connection represents a cluster it can
 * attempt to determine the replica set name.</p>
 *  
 *
 */
public class ExportUriDialog extends BaseDialog {

	/**
	 * Set through setConnection and read when building widgets, when building the URI and when
	 * opening the discovery connection.
	 */
	private ConnectionInfo connection;

	private Button includeExtensionsButton;
    /**
     * Package-visible, like replicaSetText and discoverButton, so the listener classes can read
     * and toggle it; all three stay null unless the connection mode is MULTI.
     */
    Button replicaSetCheckbox;
    private Button includePasswordsButton;
	/**
	 * Multi-line wrapping output field; package-visible so the copy listener can read its text.
	 */
	Text uriText;

	/**
	 * A {@link ConnectionManager2} used to construct the URI from a {@link ConnectionInfo}
	 */
	private ConnectionManager2 store;

    Text replicaSetText;
    Button discoverButton;

	protected ExportUriDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Initializes the exporter with the config or connection
	 *
	 * @param connection the config or connection to export
	 */
	public void setConnection(ConnectionInfo connection) {
		this.connection = connection;
	}


	@Override
	protected Control createDialogArea(Composite parent) {
		Composite content = (Composite) super.createDialogArea(parent);
		// The minimum width of 550 keeps the URI field from collapsing, and the content grabs
		// space in both directions.
		content.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setMinimumSize(550, 0).create());		
		
		GridLayout layout = GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).setSpacing(10, 10).setMargins(10, 10).create();
		content.setLayout(layout);

		Label descriptionLabel = new Label(content, SWT.NONE);
		descriptionLabel.setText("You can export connection settings to a mongodb URI");

		includePasswordsButton = new Button(content, SWT.CHECK);
		includePasswordsButton.setText("Include &passwords");
		includePasswordsButton.setSelection(false);
		includePasswordsButton.addSelectionListener(new IncludePasswordsListener(this));

		includeExtensionsButton = new Button(content, SWT.CHECK);
		includeExtensionsButton.setText("Include Nimbus &extensions (e.g. SSH configuration)");
		includeExtensionsButton.setSelection(true);
		includeExtensionsButton.addSelectionListener(new IncludeExtensionsListener(this));

		// The replica set row is built only for MULTI-mode connections, so code that touches
		// replicaSetCheckbox must allow for null, as updateUri does.
		if(connection.getConnectionMode() == ConnectionMode.MULTI) {
		    Composite rsComposite = new Composite(content, SWT.NONE);
		    rsComposite.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(3).create());

		    this.replicaSetCheckbox = new Button(rsComposite, SWT.CHECK);
		    this.replicaSetCheckbox.setLayoutData(GridDataBuilder.fillAll().setGrab(false, false).setAlignment(SWT.LEFT, SWT.CENTER).create());
		    this.replicaSetCheckbox.setText("Add replicaSet option:");
		    this.replicaSetCheckbox.setSelection(false);

		    if(connection.getConnectionMode() == ConnectionMode.MULTI) {
		        // Pre-selects the replicaSet option when more than one server address is
		        // configured; two addresses start checked, while a single address starts
		        // unchecked.
		        if(connection.getServerAddresses().size() > 1) {
		            this.replicaSetCheckbox.setSelection(true);
		        }
		    }

		    this.replicaSetCheckbox.addSelectionListener(new ReplicaSetToggleListener(this));

		    this.replicaSetText = new Text(rsComposite, SWT.BORDER);
		    // The name field and discover button start enabled only if the checkbox starts
		    // selected; ReplicaSetToggleListener keeps them in step afterwards.
		    this.replicaSetText.setEnabled(this.replicaSetCheckbox.getSelection());
		    this.replicaSetText.setToolTipText("Enter the name of the replica set this connection is connecting to. Alternatively you can use the 'Discover' button to try to resolve the name automatically.");
		    this.replicaSetText.setLayoutData(GridDataBuilder.fillAll().setGrab(false, false).setAlignment(SWT.LEFT, SWT.CENTER).setHints(200, -1).create());

		    // Each change to the name, typed or set by discovery, rebuilds the URI at once.
		    this.replicaSetText.addModifyListener(new ReplicaSetNameListener(this));

		    this.discoverButton = new Button(rsComposite, SWT.NONE);
		    this.discoverButton.setText("Discover RS name");
		    this.discoverButton.setToolTipText("Attempt to connect to the given replica set members and automatically determine the name of the replica set.");
		    this.discoverButton.setEnabled(this.replicaSetCheckbox.getSelection());
		    this.discoverButton.setLayoutData(GridDataBuilder.fillAll().setGrab(false, false).setAlignment(SWT.LEFT, SWT.CENTER).create());

		    this.discoverButton.addSelectionListener(new DiscoverNameListener(this));
		}

		this.uriText = new Text(content, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
		this.uriText.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());
		// Starts as three line breaks instead of empty text; updateUri replaces it with the built
		// URI.
		this.uriText.setText("\n\n\n");

		return content;
	}


    final void discoverReplicaSetName() {
        // Without a connection there is nothing to probe, so the call returns without doing
        // anything.
        if (this.connection == null) {
            return;
        }
        // The progress monitor receives connection progress, and its cancel button is hooked to
        // the waiting thread further down.
        final ProgressMonitor dialog = new ProgressMonitor(getShell());
        dialog.setTitleAndMessage("Discovering Replica Set Name", this.connection.getName());

        // Opens a TEMP_CONNECTION through the store; a null Future means nothing was started, so
        // no waiting thread is created and the widgets are left alone.
        final Future discoveryTask = this.store.startConnection(this.connection, ConnectMode3.TEMP_CONNECTION, dialog);
        if (discoveryTask != null) {
            // Waiting on the Future happens on a separate named thread so the UI thread stays
            // responsive. Cancellation, execution failure, interruption and a null connection are
            // all logged at debug level or silently end the thread.
            final Thread discoveryThread = new NamedThread(() -> {
                // first wait for the discovery to complete
                ServerConnection conn;
                try {
                    conn = (ServerConnection) discoveryTask.get();
                } catch (CancellationException | ExecutionException | InterruptedException e1) {
                    Logger.debug(e1);
                    return;
                }

                if (conn == null) {
                    return;
                }

                final ServerConnection connection = conn;

                // Widget updates must run on the display thread, hence asyncExec; the name comes
                // from the description of one member, and an empty member list throws
                // IllegalStateException into the catch below.
                Display.getDefault().asyncExec(() -> {
                    // evaluate the discovery result: either the connection was successful
                    // or it failed
                    try {
                        this.replicaSetText.setText(connection.getReplicaSetMembers().stream()
                                .findAny() // take an arbitrary member.
                                .map(it -> it.getDescription().replicaSetName)
                                .orElseThrow(() -> new IllegalStateException()));
                    } catch (final Exception e) {
                        // if we cannot determine the RS name we'll use the disabled toggle and the empty field
                        Logger.warn(e);
                        // On failure the name is cleared, which triggers updateUri through the
                        // modify listener, and the option is unchecked before the error dialog
                        // appears.
                        this.replicaSetText.setText("");
                        this.replicaSetCheckbox.setSelection(false);

                        Dialogs.showError(getShell(), "Failed to determine name of replica set",
                                "It looks like the connection you are attempting to convert into a URI does not represent a replica set.", e);
                    }

                    // close the connection on a thread to not block the UI
                    new NamedThread(() -> this.store.closeConnectionObject(connection), "Connection Dialog: close discovery connection").start();
                });

            }, "Connection Dialog: show discovery results");

            //hook the cancel button to interrupt the discovery thread waiting for the connection
            dialog.addCancelListener(discoveryThread::interrupt);

            // start waiting for the discovery result
            discoveryThread.start();
        }


    }

    @Override
    protected void refresh() {
	    // Refresh is routed to updateUri, so it recomputes the URI from the current widget states.
	    updateUri();
	}


	/**
     * Sets the URI and updates the output
     */
    final void updateUri() {
		// The replicaSet name is passed only when the row exists and its checkbox is selected, and
		// null otherwise. A connection not in MULTI mode always passes null, while a checked box
		// with an empty field passes an empty string.
		this.uriText.setText(this.store.buildUri(
                this.connection,
                this.includePasswordsButton.getSelection(),
                this.includeExtensionsButton.getSelection(),
                (this.replicaSetCheckbox != null && this.replicaSetCheckbox.getSelection()) ? this.replicaSetText.getText() : null));
	}




	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The button bar grabs horizontal space so the spacer below can push Close to the far end.
		parent.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());

		// Uses NO_ID, an id not tied to OK or Cancel; the clipboard work is done by the attached
		// listener.
		Button copyClipboard = createButton(parent, IDialogConstants.NO_ID, "&Copy to clipboard", true);
		copyClipboard.addSelectionListener(new CopyToClipboardListener(this));

		Label spacer = new Label(parent, SWT.NONE);
		spacer.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());

		GridLayout layout = (GridLayout) parent.getLayout();
		// JFace's createButton counts a column for each button but not for the spacer label, so
		// one column is added here; unequal widths let the spacer take the slack.
		layout.numColumns += 1;
		layout.makeColumnsEqualWidth = false;

		createButton(parent, IDialogConstants.OK_ID, "Close", true);
	}

	public void setStore(ConnectionManager2 store) {
		this.store = store;
	}

	public ConnectionManager2 getStore() {
		return store;
	}
}
