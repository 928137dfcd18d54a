/*
 * Modal dialog for editing a regular expression and its flags. The caller must pass the starting
 * pattern through setContent before open, because createDialogArea reads it once to fill the text
 * box and tick the flag boxes. Each check box is stored under its Pattern flag constant, and
 * flagSupport decides which boxes stay visible. On OK the visible ticked boxes are ORed into a
 * flag mask and compiled with the text; a compile failure shows an error and keeps the dialog
 * open, and a success is read back through getPattern or getContent.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RegexEditorDialog extends ValueEditorDialog {
	private static final int UNICODE_CLASS_FLAG = 0x100;

	Text patternText;
	Pattern pattern;
	Pattern initialPattern;
	/**
	 * Maps each Pattern flag constant to its check box; it is filled in createDialogArea, so it is
	 * empty until the dialog is created.
	 */
	private final Map flagButtons = new HashMap();
	// value is whether or not the flag is supported
	private final Map flagSupport = new HashMap();

	public RegexEditorDialog(final Shell parentShell, final ValueCodec2 context) {
		super(parentShell, context);

		// Every key that gets a button in createDialogArea needs an entry here, because the hiding
		// loop unboxes the lookup result as a Boolean.
		flagSupport.put(Pattern.CANON_EQ, false);
		flagSupport.put(Pattern.UNIX_LINES, false);
		flagSupport.put(UNICODE_CLASS_FLAG, true);
		flagSupport.put(Pattern.CASE_INSENSITIVE, true);
		flagSupport.put(Pattern.MULTILINE, true);
		flagSupport.put(Pattern.DOTALL, true);
		flagSupport.put(Pattern.LITERAL, false);
		flagSupport.put(Pattern.UNICODE_CASE, false);
		flagSupport.put(Pattern.COMMENTS, true);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected void initializeBounds() {
		super.initializeBounds();
		getShell().setMinimumSize(getShell().getSize());
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("Editor: Regular Expression");
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).setSpacing(10, 10).setMargins(10, 10).create());

		// The pattern box fills the width and is five DPI-scaled line heights tall.
		patternText = new Text(composite, SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);

		patternText.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true)
				.setHints(-1, SwtUtils.scaleForDpi(patternText.getLineHeight()) * 5).create());

		final Group optionGroup = new Group(composite, SWT.NONE);
		// Options are laid out in two equal-width columns.
		optionGroup.setLayout(GridLayoutBuilder.empty().setColumns(2).setEqualWidth(true).setSpacing(15, 5).create());
		optionGroup.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());

		optionGroup.setText("Options");

		final Button caseInsensitive = new Button(optionGroup, SWT.CHECK);
		caseInsensitive.setText("Case insensitive matching (i)");
		caseInsensitive.setToolTipText(String.format("By default, case-insensitive matching assumes that only characters%n" + "in the US-ASCII charset are being matched. Unicode-aware%n" +
				"case-insensitive matching can be enabled by activating the%n" +
				"Unicode flag (u) in conjunction with this flag."));
		flagButtons.put(Pattern.CASE_INSENSITIVE, caseInsensitive);

		final Button comments = new Button(optionGroup, SWT.CHECK);
		comments.setText("Permit whitespace and comments in pattern (x)");
		comments.setToolTipText(String.format("In this mode, whitespace is ignored, and embedded comments starting%n" + "with # are ignored until the end of a line."));
		flagButtons.put(Pattern.COMMENTS, comments);

		final Button multiline = new Button(optionGroup, SWT.CHECK);
		multiline.setText("Enable multiline mode (m)");
		multiline.setToolTipText(String.format("In multiline mode the expressions ^ and $ match%n" +
				"just after or just before, respectively, a line terminator or the end of%n" +
				"the input sequence.  By default these expressions only match at the%n" + "beginning and the end of the entire input sequence."));
		flagButtons.put(Pattern.MULTILINE, multiline);

		final Button dotall = new Button(optionGroup, SWT.CHECK);
		dotall.setText("Enable dotall mode (s)");
		dotall.setToolTipText(String.format("In dotall mode, the expression . matches any character,%n" + "including a line terminator.  By default this expression does not match%n" + "line terminators."));
		flagButtons.put(Pattern.DOTALL, dotall);

		final Button unicodeCase = new Button(optionGroup, SWT.CHECK);
		unicodeCase.setText("Enable Unicode-aware case folding (u)");
		unicodeCase.setToolTipText(String.format("When this flag is specified then case-insensitive matching, when%n" + "enabled by the (u) flag, is done in a manner consistent with the Unicode Standard.%n" +
				"By default, case-insensitive matching assumes that only characters%n" + "in the US-ASCII charset are being matched."));
		flagButtons.put(Pattern.UNICODE_CASE, unicodeCase);

		final Button unixLines = new Button(optionGroup, SWT.CHECK);
		unixLines.setText("Enable Unix lines mode (d)");
		unixLines.setToolTipText(String.format("In this mode, only the \\n line terminator is recognized" +
				"%nin the behavior of . ^ and $"));
		flagButtons.put(Pattern.UNIX_LINES, unixLines);

		final Button canonEQ = new Button(optionGroup, SWT.CHECK);
		canonEQ.setText("Enable canonical equivalence (c)");
		canonEQ.setToolTipText(String.format("When this flag is specified then two characters will be considered%n" + "to match if, and only if, their full canonical decompositions match."));
		flagButtons.put(Pattern.CANON_EQ, canonEQ);

		final Button literal = new Button(optionGroup, SWT.CHECK);
		literal.setText("Enable literal parsing of the pattern (t)");
		literal.setToolTipText(String.format("When this flag is specified then the input string that specifies%n" + "the pattern is treated as a sequence of literal characters.%n" +
				"Metacharacters or escape sequences in the input sequence will be%n" + "given no special meaning."));
		flagButtons.put(Pattern.LITERAL, literal);

		// add a notation for any unimplemented options
		for (final Object entryObj : flagButtons.entrySet()) {
			final Map.Entry entry = (Map.Entry) entryObj;
			if (!(Boolean) flagSupport.get(entry.getKey())) {
				final Button button = (Button) entry.getValue();
				button.setText(button.getText() + "*");
				button.setVisible(false);
			}
		}

		// Without an initial pattern the text is empty and no box is ticked.
		if (null != initialPattern) {
			patternText.setText(initialPattern.pattern());
			final int flags = initialPattern.flags();

			// A box is ticked when its bit is set in the initial flags: CASE_INSENSITIVE (2) with
			// MULTILINE (8) gives 10, so 10 & 2 and 10 & 8 tick those boxes, while 10 & 32 leaves
			// dotall clear. Hidden boxes are ticked the same way but ignored on OK.
			for (final Object entryObj : flagButtons.entrySet()) {
				final Map.Entry entry = (Map.Entry) entryObj;
				((Button) entry.getValue()).setSelection((flags & (int) (Integer) entry.getKey()) > 0);
			}
		}

		return composite;
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	public void setContent(final Object input) {
		// This only stores the pattern, which takes effect when createDialogArea runs; input that
		// isn't a Pattern fails the cast here.
		this.initialPattern = (Pattern) input;
	}

	@Override
	protected void okPressed() {
		final String pattern = patternText.getText();
		int flags = 0;

		// Only boxes that are both ticked and visible count, so a hidden flag carried by the
		// initial pattern is dropped from the result.
		for (final Object entryObj : flagButtons.entrySet()) {
			final Map.Entry entry = (Map.Entry) entryObj;
			final Button button = (Button) entry.getValue();
			if (button.getSelection() && button.isVisible()) {
				flags |= (int) (Integer) entry.getKey();
			}
		}

		// PatternSyntaxException is a subclass of IllegalArgumentException, so it is caught first
		// to give the syntax message, and the broader catch covers flag masks that Pattern.compile
		// rejects. Returning without super.okPressed keeps the dialog open and leaves pattern at
		// its previous value.
		try {
			this.pattern = Pattern.compile(pattern, flags);
		} catch (PatternSyntaxException | StringIndexOutOfBoundsException e) {
			Dialogs.showError(getShell(), "Parse Error", "The provided pattern is not valid", e);
			return;
		} catch (final IllegalArgumentException e) {
			Dialogs.showError(getShell(), "Parse Error", "Selected flags can't be processed.", e);
			return;
		}

		super.okPressed();
	}

	/**
	 * Null until OK has compiled a pattern; after Cancel it keeps whatever an earlier OK set.
	 */
	public Pattern getPattern() {
		return pattern;
	}

	@Override
	public Object getContent() {
		return getPattern();
	}
}
