/*
 * Static helpers that open message, choice and error dialogs. They report the pressed button as an
 * index into the labels in the order the caller passed them. On Mac the labels are shown reversed
 * and the answer is mapped back, so callers see the same indices on every platform, while -1
 * passes through unchanged. The remembered variants return a stored answer by key without showing
 * anything, and they store the user's choice when the checkbox is ticked. Many public methods only
 * forward to one of these paths.
 */
package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class Dialogs {

	private Dialogs() {
	}

	public static int openMessageDialog(Shell shell, String title, String msg, int severity, String defaultButton,
			String firstButton, String secondButton, String thirdButton, String fourthButton, boolean rightButtonDefault) {
		String[] items = buildButtonLabels(defaultButton, firstButton, secondButton, thirdButton, fourthButton);
		int arrLength = items.length;
		// On Mac the order is reversed, so labels [Save, Discard, Cancel] are shown as [Cancel,
		// Discard, Save].
		boolean flip = Platform2.isMac();
		if (flip) {
			String[] flipped = new String[arrLength];
			for (int i = 0; i < arrLength; i++) {
				flipped[i] = items[arrLength - 1 - i];
			}
			items = flipped;
		}
		int defaultIndex = 0;
		// Without flipping, the default is index 0, the first label. On Mac, rightButtonDefault
		// picks the last shown button, which is that same first label; otherwise -1 is passed
		// instead of an array index.
		if (flip) {
			if (rightButtonDefault) {
				defaultIndex = arrLength - 1;
			} else {
				defaultIndex = -1;
			}
		}
		int choice = new MessageDialog(shell, title, null, msg, severity, items, defaultIndex).open();
		SwtUtils.refreshShell(shell);
		// -1 is returned as is, without being mapped.
		if (-1 == choice) {
			return choice;
		} else {
			if (flip) {
				// Maps the shown position back to the caller's order: with three labels, clicking
				// shown index 0 (Cancel) returns 2.
				return arrLength - 1 - choice;
			} else {
				return choice;
			}
		}
	}

	/**
	 * Keeps labels up to, but not including, the first null among b2..b5, and b1 is always kept.
	 * Example: (Yes, No, null, X, null) gives [Yes, No], because the b3 check sets the length to 2
	 * after the b5 check set it to 4.
	 */
	private static String[] buildButtonLabels(String b1, String b2, String b3, String b4, String b5) {
		int len = 5;
		if (b5 == null)
			len = 4;
		if (b4 == null)
			len = 3;
		if (b3 == null)
			len = 2;
		if (b2 == null)
			len = 1;

		String[] result = new String[len];
		result[0] = b1;

		if (len > 1)
			result[1] = b2;

		if (len > 2)
			result[2] = b3;

		if (len > 3)
			result[3] = b4;

		if (len > 4)
			result[4] = b5;
		return result;

	}

	/**
	 * Labels, flipping and the default index are prepared as in openMessageDialog before the
	 * stored answer is looked up.
	 */
	public static int openRememberedMessageWithFiveButtons(Shell shell, String title, String msg, int severity,
			String dontAskLabel, String defaultButton, String firstButton, String secondButton, String thirdButton,
			String fourthButton, boolean rightButtonDefault, int dontAskForValue) {
		String[] items = buildButtonLabels(defaultButton, firstButton, secondButton, thirdButton, fourthButton);
		int arrLength = items.length;
		boolean flip = Platform2.isMac();
		if (flip) {
			String[] flipped = new String[arrLength];
			for (int i = 0; i < arrLength; i++) {
				flipped[i] = items[arrLength - 1 - i];
			}
			items = flipped;
		}
		int defaultIndex = 0;
		if (flip) {
			if (rightButtonDefault) {
				defaultIndex = arrLength - 1;
			} else {
				defaultIndex = -1;
			}
		}
		// A stored value of 0 or more is a remembered answer and is returned without opening the
		// dialog; a negative value means ask.
		int remembered = AppSettings.getInstance().getDialogSettings().get(dontAskLabel);
		if (remembered >= 0) {
			return remembered;
		}

		MessageWithCheckboxDialog dialog = new MessageWithCheckboxDialog(shell, title, null, msg, severity, items,
				defaultIndex);
		int choice = dialog.open();
		if (-1 == choice) {
			return choice;
		} else {
			if (flip) {
				// Mapped back first, so the stored answer is in the caller's order like every
				// other result.
				choice = arrLength - 1 - choice;
			}
			if (dialog.isDontShowAgain()) {
				// An answer equal to dontAskForValue is never stored, so the dialog keeps
				// appearing after that choice. Passing -1 stores every answer, since a pressed
				// button is never -1 here.
				if (choice != dontAskForValue) {
					AppSettings.getInstance().getDialogSettings().put(dontAskLabel, choice);
				}
			}
		}

		return choice;
	}

	public static int openRememberedMessage(Shell shell, String title, String msg, int severity, String dontAskLabel,
			String defaultButton, boolean rightButtonDefault) {

		// Single-button form; dontAskForValue -1 means any answer given with the checkbox ticked
		// is stored.
		return openRememberedMessageWithFiveButtons(shell, title, msg, severity, dontAskLabel, defaultButton, null, null,
				null, null, rightButtonDefault, -1);

	}

	public static int openRememberedMessageWithThreeButtons(Shell shell, String title, String msg, int severity,
			String dontAskLabel, String defaultButton, String firstButton, String secondButton,
			boolean rightButtonDefault, int dontAskForValue) {
		return openRememberedMessageWithFiveButtons(shell, title, msg, severity, dontAskLabel, defaultButton,
				firstButton, secondButton, null, null, rightButtonDefault, dontAskForValue);
	}

	public static int openRememberedMessageWithTwoButtons(Shell shell, String title, String msg, int severity,
			String dontAskLabel, String defaultButton, String firstButton, boolean rightButtonDefault,
			int dontAskForValue) {
		return openRememberedMessageWithFiveButtons(shell, title, msg, severity, dontAskLabel, defaultButton,
				firstButton, null, null, null, rightButtonDefault, dontAskForValue);
	}

	public static int openMessageWithFourButtons(Shell shell, String title, String msg, int severity,
			String defaultButton, String firstButton, String secondButton, String thirdButton,
			boolean rightButtonDefault) {
		return openMessageDialog(shell, title, msg, severity, defaultButton, firstButton, secondButton, thirdButton, null,
				rightButtonDefault);
	}

	public static int openMessageWithThreeButtons(Shell shell, String title, String msg, int severity,
			String defaultButton, String firstButton, String secondButton, boolean rightButtonDefault) {
		return openMessageDialog(shell, title, msg, severity, defaultButton, firstButton, secondButton, null, null,
				rightButtonDefault);
	}

	public static MessageBoxResult openMessageWithResult(Shell shell, String title, String msg, int severity,
			String defaultButton, String secondButton, boolean rightButtonDefault, String checkBoxMsg, String[] items,
			int selectedItem) {
		// Only two buttons: defaultButton and secondButton.
		String[] buttonNames = buildButtonLabels(defaultButton, secondButton, null, null, null);
		int arrLength = buttonNames.length;
		boolean flip = Platform2.isMac();
		if (flip) {
			String[] flipped = new String[arrLength];
			for (int i = 0; i < arrLength; i++) {
				flipped[i] = buttonNames[arrLength - 1 - i];
			}
			buttonNames = flipped;
		}
		int defaultIndex = 0;
		if (flip) {
			if (rightButtonDefault) {
				defaultIndex = arrLength - 1;
			} else {
				defaultIndex = -1;
			}
		}
		ComboChoiceDialog dialog = new ComboChoiceDialog(shell, title, msg, severity, buttonNames, defaultIndex,
				checkBoxMsg, items, selectedItem);

		int choice = dialog.open();
		// Carries both the pressed button, mapped back to the caller's order, and the item chosen
		// in the combo.
		MessageBoxResult result = new MessageBoxResult();
		// Read after the dialog has closed, whichever button was pressed or if none was.
		result.selectedIndex = dialog.getSelectedIndex();
		if (-1 == choice) {
			result.buttonIndex = choice;
		} else {
			if (flip) {
				result.buttonIndex = arrLength - 1 - choice;
			} else {
				result.buttonIndex = choice;
			}
		}
		return result;

	}

	public static int showSeverityMessage(Shell shell, DialogSeverity severity, String title, String message) {
		// A disposed shell gives -1 and no dialog.
		if (SwtUtils.isDisposed(shell)) {
			return -1;
		}
		return ErrorDialogs.show(shell, title, message, ErrorDialogs.getDefault().styleOf(severity));
	}

	public static int showError(Shell shell, String title, String message) {
		return showSeverityMessage(shell, DialogSeverity.ERROR, title, message);
	}

	public static int showErrorWithException(Shell shell, String title, String message, Throwable exception) {
		// The message and exception are merged into one text by ErrorDetails before display.
		return showError(shell, title, ErrorDetails.describe(message, exception));
	}

	public static int showException(Shell shell, String title, Throwable exception) {
		// Passes an empty message, so the text comes from the exception alone.
		return showErrorWithException(shell, title, "", exception);
	}

	public static int showWarningWithException(Shell shell, String title, String message, Throwable exception) {
		return showSeverityMessage(shell, DialogSeverity.WARNING, title, ErrorDetails.describe(message, exception));
	}

	public static void openWarning(Shell shell, String title, String message) {
		showSeverityMessage(shell, DialogSeverity.WARNING, title, message);
	}

	public static void openInformation(Shell shell, String title, String message) {
		// Returns silently for a disposed shell.
		if (SwtUtils.isDisposed(shell)) {
			return;
		}
		MessageDialog.openInformation(shell, title, message);
		SwtUtils.refreshShell(shell);
	}

	/**
	 * Opens the standard JFace question and refreshes the shell after it closes.
	 */
	public static boolean openQuestion(Shell shell, String title, String message) {
		boolean ret = MessageDialog.openQuestion(shell, title, message);
		SwtUtils.refreshShell(shell);
		return ret;
	}

	/**
	 * Yes is index 0 and gives true, No is index 1 and gives false; Cancel or any other result, -1
	 * included, gives null. Yes is also the default button.
	 */
	public static Boolean askYesNoCancel(Shell shell, String title, String question) {
		int answer = openMessageWithThreeButtons(shell, title, question, MessageDialog.QUESTION_WITH_CANCEL,
				IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL, true);
		SwtUtils.refreshShell(shell);
		if (answer == 0) {
			return true;
		} else if (answer == 1) {
			return false;
		} else {
			return null;
		}
	}

	public static boolean openConfirm(Shell shell, String title, String message) {
		boolean ret = MessageDialog.openConfirm(shell, title, message);
		SwtUtils.refreshShell(shell);
		return ret;
	}

	public static boolean askYesNo(Shell shell, String title, String question, String confirmLabel) {

		// True only when the confirm button at index 0 is pressed; Cancel or closing the dialog
		// gives false. On Mac the default index is -1.
		return openMessageWithTwoButtons(shell, title, question, MessageDialog.CONFIRM, confirmLabel,
				IDialogConstants.CANCEL_LABEL, false) == 0;
	}

	public static int openMessageWithTwoButtons(Shell shell, String title, String msg, int severity,
			String defaultButton, String secondButton, boolean rightButtonDefault) {
		return openMessageDialog(shell, title, msg, severity, defaultButton, secondButton, null, null, null,
				rightButtonDefault);
	}

	public static boolean openConfirmAction(Shell shell, String title, String message, String confirmLabel) {
		return askYesNo(shell, title, message, confirmLabel);
	}

	/**
	 * Same as showErrorWithException.
	 */
	public static int openError(Shell shell, String title, String message, Throwable exception) {
		return showErrorWithException(shell, title, message, exception);
	}

	public static int openExceptionError(Shell shell, String title, Throwable exception) {
		return showException(shell, title, exception);
	}

	/**
	 * Same as showException.
	 */
	public static int showError(Shell shell, String title, Throwable exception) {
		return showException(shell, title, exception);
	}

	/**
	 * Same as showErrorWithException.
	 */
	public static int showError(Shell shell, String title, String message, Throwable exception) {
		return showErrorWithException(shell, title, message, exception);
	}

	/**
	 * Same as showErrorWithException.
	 */
	public static int showErrorDialog(Shell shell, String title, String message, Throwable exception) {
		return showErrorWithException(shell, title, message, exception);
	}

	/**
	 * Same as showError with a plain message.
	 */
	public static int showErrorMessage(Shell shell, String title, String message) {
		return showError(shell, title, message);
	}

	public static void showMessage(Shell shell, String title, String message) {
		openInformation(shell, title, message);
	}

	/**
	 * Same as openMessageWithTwoButtons.
	 */
	public static int openMessage(Shell shell, String title, String msg, int severity, String defaultButton,
			String secondButton, boolean rightButtonDefault) {
		return openMessageWithTwoButtons(shell, title, msg, severity, defaultButton, secondButton, rightButtonDefault);
	}

	/**
	 * Same as openMessageWithTwoButtons; the severity comes from the argument, not from the name.
	 */
	public static int openQuestion(Shell shell, String title, String msg, int severity, String defaultButton,
			String secondButton, boolean rightButtonDefault) {
		return openMessageWithTwoButtons(shell, title, msg, severity, defaultButton, secondButton, rightButtonDefault);
	}

	public static int showChoiceDialog(Shell shell, String title, String msg, int severity, String defaultButton,
			String firstButton, String secondButton, boolean rightButtonDefault) {
		return openMessageWithThreeButtons(shell, title, msg, severity, defaultButton, firstButton, secondButton,
				rightButtonDefault);
	}

	/**
	 * Overload that remembers the answer, forwarding to openRememberedMessageWithThreeButtons.
	 */
	public static int showChoiceDialog(Shell shell, String title, String msg, int severity, String dontAskLabel,
			String defaultButton, String firstButton, String secondButton, boolean rightButtonDefault,
			int dontAskForValue) {
		return openRememberedMessageWithThreeButtons(shell, title, msg, severity, dontAskLabel, defaultButton,
				firstButton, secondButton, rightButtonDefault, dontAskForValue);
	}

	public static int showOptionalMessage(Shell shell, String title, String msg, int severity, String dontAskLabel,
			String defaultButton, boolean rightButtonDefault) {
		return openRememberedMessage(shell, title, msg, severity, dontAskLabel, defaultButton, rightButtonDefault);
	}

	/**
	 * Same as openMessageWithResult.
	 */
	public static MessageBoxResult openChoiceDialog(Shell shell, String title, String msg, int severity,
			String defaultButton, String secondButton, boolean rightButtonDefault, String checkBoxMsg, String[] items,
			int selectedItem) {
		return openMessageWithResult(shell, title, msg, severity, defaultButton, secondButton, rightButtonDefault,
				checkBoxMsg, items, selectedItem);
	}

}
