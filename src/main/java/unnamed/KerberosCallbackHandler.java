/*
 * Answers JAAS login callbacks for Kerberos. Names come from a static username; passwords come
 * from a static in-memory cache or, failing that, a password dialog; text messages are shown in an
 * information box and logged; confirmations are shown in a confirmation dialog. Each dialog runs
 * through Display.syncExec, so the calling login thread waits until the user answers. The username
 * and cached password are static and shared by all handler instances, and password requests are
 * serialized on PASSWORD_LOCK, so a second thread waits for the first prompt and can then use the
 * password it cached. Any other callback type ends the loop with UnsupportedCallbackException,
 * which SneakyThrows lets escape without a throws clause.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.Arrays;
import java.util.stream.Collectors;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import lombok.SneakyThrows;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

/**
 * A callback handler for Kerberos authentication, which asks for a password, if necessary.
 * The actual dialogs are always dispatched to the UI thread.
 * 
 *  
 *
 */
public class KerberosCallbackHandler implements CallbackHandler {

    /**
     * Held across both the cache lookup and the prompt, so password callbacks in any instance open
     * at most one password dialog at a time.
     */
    private final static Object PASSWORD_LOCK = new Object();

	/**
	 * Static, so a single username is shared by every instance and thread; null is turned into an
	 * empty string before it reaches a NameCallback.
	 */
	private static String username = null;

	/**
	 * Private copy of the last accepted password; overwritten with '0' characters before being
	 * replaced or cleared.
	 */
	private static char[] password = null;

    /**
     * The password is not actually stored, only held in memory for the duration of the session.
     */
	public static void cachePassword( final char[] password ) {
		Logger.debug("On thread ID {0} setting password", getID());

		// Remove previous password
        if( KerberosCallbackHandler.password != null ) {
            // Wipe the bytes from memory first
            Arrays.fill(KerberosCallbackHandler.password, '0');
        }

        // A null argument leaves the cache empty after the old array is wiped. An empty array is
        // stored, but handle treats it like no password and prompts again.
        if( password == null ) {
            KerberosCallbackHandler.password = null;
        }
        else {
            // A copy so we don't share memory with the caller
            KerberosCallbackHandler.password = Arrays.copyOf(password, password.length);
        }
	}

    public static void setUsername( final String username ) {
		Logger.debug("On thread ID {0} username={1}", getID(), username);

		KerberosCallbackHandler.username = username;
	}

	protected static String getUsername() {
		Logger.debug("Username: {0}", KerberosCallbackHandler.username);

		return username;
	}

	/**
	 * Returns the cached array itself, not a copy.
	 */
	protected static char[] getCachedPassword() {
		Logger.debug("Password char array cached: {0}", KerberosCallbackHandler.password != null);

		return password;
	}

	/**
	 * Unsets the password, if any was set, deleting it from memory.
	 */
	public static void clearPassword() {
	    Logger.debug("On Thread ID {0} : Deleting passwords from memory", getID());

	    if( KerberosCallbackHandler.password != null ) {
	        Arrays.fill(KerberosCallbackHandler.password, '0');
	    }
	    KerberosCallbackHandler.password = null;
	}

	/**
	 * Formats the current thread as its id followed by its name in parentheses, for example "12
	 * (main)", for the debug logs.
	 */
	private static String getID() {
	    return String.format("%d (%s)", Thread.currentThread().getId(), Thread.currentThread().getName());
	}

	/* (non-Javadoc)
	 * @see javax.security.auth.callback.CallbackHandler#handle(javax.security.auth.callback.Callback[])
	 */
	@Override
	@SneakyThrows
	public void handle( final Callback[] callbacks ) {
		// Only the callbacks' class names are logged, not their contents.
		Logger.debug("On thread ID {0} with callbacks {1}", getID(), Arrays.asList(callbacks).stream()
		        .map(callback -> callback.getClass().toString())
		        .collect(Collectors.toList()));

		for ( int i = 0; i < callbacks.length; i++ ) {
			if ( callbacks[ i ] instanceof TextOutputCallback ) {
				final TextOutputCallback toc = (TextOutputCallback) callbacks[ i ];
				String prefix = "";

				// INFORMATION adds no prefix, while WARNING and ERROR add one; an ERROR message
				// "Clock skew" becomes "Error: Clock skew". An unknown type aborts the whole call,
				// including any callbacks after it.
				switch ( toc.getMessageType() ) {
				case TextOutputCallback.INFORMATION:
					prefix = "";
					break;
				case TextOutputCallback.WARNING:
					prefix = "Warning: ";
					break;
				case TextOutputCallback.ERROR:
					prefix = "Error: ";
					break;
				default:
					throw new UnsupportedCallbackException( callbacks[ i ], "Unrecognized message type" );
				}

				final String message = toc.getMessage();

				// A null message shows the prefix alone.
				if ( message != null ) {
					prefix += message;
				}

				// Copied into a final local so the lambda can capture it; every type, INFORMATION
				// included, is shown in an information box and then logged at error level.
				final String fullMessage = prefix;
				Display.getDefault().syncExec(() -> {
					MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Kerberos Authentication", fullMessage);
				});
				Logger.error(fullMessage);

			} else if ( callbacks[ i ] instanceof NameCallback ) {
				final NameCallback nc = (NameCallback) callbacks[ i ];

                String username = KerberosCallbackHandler.getUsername();
				username = Strings.nullToEmpty(username);
				// Ensure we set a non-null string
				nc.setName(username);

				Logger.debug("On Thread ID {0} handled the username request and set to {1}", getID(), username);
			} else if ( callbacks[ i ] instanceof PasswordCallback ) {
				/*
				 * This request is also synced by the Synchronization object PASSWORD_LOCK
				 * thus if another thread is already asking for a password this will just wait
				 * and then get the new cached password.
				 */
			    final PasswordCallback pc = (PasswordCallback) callbacks[i];

			    synchronized ( PASSWORD_LOCK ) {
			        final char[] cachedPassword = KerberosCallbackHandler.getCachedPassword();

			        // A non-empty cached password is answered without any dialog; a null or
			        // zero-length cache falls through to the prompt.
			        if ( cachedPassword != null && cachedPassword.length > 0 ) {
			            pc.setPassword(cachedPassword);

			            Logger.debug("On Thread ID {0} handled the password request, returned cached password.", getID());
			        }
			        else {
			            // Read before switching to the UI thread and shown in the prompt only when
			            // it is non-empty.
			            final String username = KerberosCallbackHandler.getUsername();

			            Display.getDefault().syncExec(() -> {
			                PasswordDialog passwordDialog = null;
			                try {
			                    String inputText = "";

			                    if( !Strings.isNullOrEmpty(username) ) {
			                        inputText = String.format("%nUser: %s%n", username);
			                    }
			                    passwordDialog = new PasswordDialog(Display.getDefault().getActiveShell(),
			                            "Kerberos (GSSAPI) Authentication: Password",
			                            String.format("Please provide the password to connect to your MongoDB:%n%n%s will obtain the Kerberos Service Ticket from your local KDC.%n%s%nPassword (it will not be stored):", AppLicenseManager.getName(), inputText),
			                            "",
			                            null);
			                    // Only OK both caches the password and answers the callback;
			                    // cancelling leaves the callback without a password and the cache
			                    // unchanged.
			                    if ( IDialogConstants.OK_ID == passwordDialog.open() ) {
			                        // cachePassword keeps its own copy, so clearing the dialog in
			                        // finally leaves the cached value intact.
			                        cachePassword(passwordDialog.getPassword());
			                        pc.setPassword(passwordDialog.getPassword());
			                    }
			                } catch ( final Exception e ) {
			                    // Prompt failures are logged and swallowed, and the callback then
			                    // carries no password.
			                    Logger.error(e, "Failed to prompt for credentials");
			                } finally {
			                    if ( null != passwordDialog ) {
			                        // Runs on every path once the dialog exists, so the dialog's
			                        // password is cleared after each prompt.
			                        passwordDialog.clearPassword();
			                    }
			                }
			            });
			            Logger.debug("On Thread ID {0} handled the password request by asking the user for the password", getID());
			        }
			    }
			} else if ( callbacks[ i ] instanceof ConfirmationCallback ) {
			    final ConfirmationCallback cc = (ConfirmationCallback) callbacks[ i ];
			    // Errors while showing the confirmation are logged and swallowed, so the loop
			    // continues with the next callback.
			    try {
			        Display.getDefault().syncExec(() -> {
			            MessageDialog confirmationDialog = new ConfirmationDialog(KerberosCallbackHandler.this,
			                    Display.getDefault().getActiveShell(),
			                    "Confirm",
			                    null,
			                    cc.getPrompt(),
			                    MessageDialog.CONFIRM,
			                    cc.getOptions(),
			                    cc.getDefaultOption(),
			                    cc);

			            confirmationDialog.open();
			        });
			    } catch (final Throwable th) {
			        Logger.error(th, "Error asking user confirmation through UI MessageDialog on Thread ID {0}", getID());
			    }

			} else {
				// Unknown callback types stop processing at that index; callbacks before it have
				// already been answered.
				throw new UnsupportedCallbackException( callbacks[ i ], "Unrecognized Callback" );
			}
		}
	}

}
