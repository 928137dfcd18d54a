/*
 * Manages a read-only certificate path box with a context menu and an optional subject dropdown.
 * setPath shows a loading state and hands parsing to a single background thread. That task reads
 * the certificates, collects their X.509 subject names or an error text, then applies the result
 * to the text box and dropdown on the UI thread. A newer setPath cancels the pending task, and the
 * worker is shut down when the parent composite is disposed. Changes to the enabled state and to
 * the subject selection are passed on to registered listeners.
 */
package unnamed;

import com.google.common.base.Strings;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

/**
 * Text box and optional dropdown for selecting a certificate file and one of its subjects.
 * 
 * 
 */
class SslCertificateField {

	/**
	 * A single worker thread means loads run one at a time, in the order they were submitted.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor(NamedThread.threadFactory("ConnectionDialog::readSSLCertificate"));    
	private final Text pathText;
	/**
	 * The last submitted load, kept so the next setPath can cancel it.
	 */
	private Future certificateTask = null;
	private Combo subjectCombo = null;
	/**
	 * Each listener receives a Boolean: the enabled state, or the flag passed to
	 * notifySubjectChanged.
	 */
	private List<Consumer> enabledListeners = new ArrayList<>();
	private List<Consumer> selectionListeners = new ArrayList<>();

    /**
     * Package-visible so the menu listeners can read the current path at click time; null until
     * setPath is first called.
     */
    String path = null;
	
	public SslCertificateField(Composite parent) {
		// shutdown lets already queued tasks finish but accepts no new ones.
		parent.addDisposeListener(e -> executor.shutdown());
		pathText = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
		Menu menu = new Menu(pathText);
		ActionMenuItem miCertPathCopy = new ActionMenuItem(menu, SWT.PUSH);
	    miCertPathCopy.setText("&Copy Path");
	    miCertPathCopy.addSelectionListener(new CopyPathListener(SslCertificateField.this, parent));
		ActionMenuItem miCertFileOpen = new ActionMenuItem(menu, SWT.PUSH);
	    miCertFileOpen.setText("Open &File");
	    miCertFileOpen.addSelectionListener(new OpenFileListener(SslCertificateField.this));
		ActionMenuItem miCertFileFolderOpen = new ActionMenuItem(menu, SWT.PUSH);
	    miCertFileFolderOpen.setText("&Open File Location");
	    miCertFileFolderOpen.addSelectionListener(new OpenFileLocationListener(SslCertificateField.this));
		ActionMenuItem miCertPathClear = new ActionMenuItem(menu, SWT.PUSH);
	    miCertPathClear.setText("Clear E&ntry");
	    miCertPathClear.addSelectionListener(new ClearEntryListener(SslCertificateField.this));
		pathText.setMenu(menu);
	}
	
	public String getSelectedSubject() {
		// This is the combo's text, which may be typed rather than chosen; it is null when no
		// dropdown was created.
		return (subjectCombo != null) ? subjectCombo.getText() : null;
	}
	
    /**
     * Runs on the worker thread, so it gathers all results first and touches widgets only inside a
     * single syncExec block.
     */
    protected void loadCertificates(String path, String selected) {
        String[] subjects = new String[0];
    	
        String errorMessage = null;
        try {
            List<?> certs = new FileCertificateSource(path).getCertificates();
            // An empty file is turned into an error, so it shows the same red error state as a
            // file that cannot be read.
            if (certs.isEmpty()) {
                throw new Exception("No certificates found");
            }
            // Non-X.509 entries and subjects that fail to read are dropped, so the subject count
            // can be lower than the certificate count. Zero subjects still counts as success.
            subjects = certs.stream()
                .filter(X509Certificate.class::isInstance)
                .map(X509Certificate.class::cast)
                .map(cert -> { try { return cert.getSubjectX500Principal().getName(); } catch (Exception ex) { return null; }})
                .filter(Objects::nonNull)
                .toArray(String[]::new);

        } catch (Throwable e) {
        	Throwable error = e;
            // A CertificateSourceException is unwrapped one level so the message shows its cause.
            if (error instanceof CertificateSourceException && error.getCause() != null) {
                error = error.getCause();
            }
            Logger.error(error, "Failed to extract certificate information");
            errorMessage = String.format("Error extracting certificates from '%s'\n\n%s", path,
                    ErrorDetails.extract(error, (Function<Throwable, String>) Throwable::getMessage));
        }

        final String[] finalSubjects = subjects;
        final String finalErrorMessage = errorMessage;
        final boolean succeeded = Strings.isNullOrEmpty(finalErrorMessage);
        // syncExec blocks the worker until the UI thread has applied the results. The disposed
        // check covers the dialog closing while parsing ran.
        Display.getDefault().syncExec(() -> {
        	if (SwtUtils.isDisposed(pathText)) {
                return;
            };
            pathText.setText(path);
            pathText.setEnabled(true);
            // null restores the default colour; a failure shows the path in red (200, 0, 0).
            pathText.setForeground(succeeded ? null : ColorCache.getColor(200, 0, 0));
            if (succeeded) {
                // With two subjects "CN=a" and "CN=b", the tooltip is "Found 2 certificate(s):"
                // followed by both names separated by blank lines.
                pathText.setToolTipText(String.format("Found %d certificate(s):\n\n%s",
                    finalSubjects.length,
                    Stream.of(finalSubjects).collect(Collectors.joining("\n\n"))));
            } else {
                pathText.setToolTipText(finalErrorMessage);
            }
            if (!SwtUtils.isDisposed(subjectCombo)) {
                if (succeeded) {
                    subjectCombo.setItems(finalSubjects);
                    subjectCombo.setEnabled(true);
                    // A preset subject is put back as text even if it is not among the items.
                    // Otherwise the first item is selected, which SWT ignores when the list is
                    // empty.
                    if (selected != null) {
                        subjectCombo.setText(selected);
                    } else {
                        subjectCombo.select(0);
                    }
                } else {
                    subjectCombo.setItems(new String[0]);
                    subjectCombo.clearSelection();
                    subjectCombo.setText("");
                    subjectCombo.setEnabled(false);
                }
            };
        });
    }
	
	public void setPath(String path, String selected) {
        // A still-pending earlier load is cancelled before the new path replaces it.
        if (certificateTask != null) {
            certificateTask.cancel(true);
        }
        this.path = path;
        // The dropdown is emptied and disabled until the new load enables it again.
        if (subjectCombo != null) {
            subjectCombo.setText("");
            subjectCombo.setItems(new String[0]);
            subjectCombo.clearSelection();
            subjectCombo.setEnabled(false);
        }
        // A null or empty path stops here, and no background task is started.
        if (Strings.isNullOrEmpty(path)) {
            pathText.setText("");
            pathText.setToolTipText("");
            return;
        }
        pathText.setText(String.format("Loading '%s'...", path));
        pathText.setEnabled(false);
        if (subjectCombo != null) {
        	subjectCombo.setText("Parsing certificate...");
        }
        // The task captures these path and selected values, so a later change to this.path does
        // not affect it.
        certificateTask = executor.submit(() -> loadCertificates(path, selected));
	}
	
	public String getPath() {
		return this.path;
	}
	
	public void createSubjectCombo(Composite parent) {
		// Only one dropdown may be created per field.
		if (subjectCombo != null) {
			throw new IllegalStateException("A subject dropdown has already been created");
		}
		subjectCombo = new Combo(parent, SWT.DROP_DOWN | SWT.SIMPLE);
	}
	
	public Combo getSubjectCombo() {
		return subjectCombo;
	}
	
	public Text getPathText() {
		return pathText;
	}
	
	public void addEnabledListener(Consumer c) {
		enabledListeners.add(c);
	}
	
	public void setEnabled(boolean enabled) {
		pathText.setEnabled(enabled);
		if (subjectCombo != null) {
			subjectCombo.setEnabled(enabled);
		}
		// Listeners run after both widgets are updated and receive the same flag.
		enabledListeners.forEach(e -> e.accept(enabled));
	}
	
	public void addSelectionListener(Consumer c) {
		selectionListeners.add(c);
	}
	
	public void notifySubjectChanged(boolean selected) {
		// Forwards the flag to each selection listener in the order they were registered.
		selectionListeners.forEach(e -> e.accept(selected));
	}
	
}
