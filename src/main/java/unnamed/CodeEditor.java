/*
 * Builds an SWT editing widget around a JFace SourceViewer, with its behaviour picked by a bit
 * mask of flags given to the constructor. The constructor uses createConfiguration to pick a
 * viewer configuration and partitioner from those flags. It can also build a hidden find/replace
 * bar above the viewer, attach line-number and annotation rulers, connect the partitioner to a new
 * Document, and install key, caret, focus and menu listeners. Key presses reach handleKeyPressed
 * through EditorKeyListener, which dispatches to content assist, snippets, clipboard,
 * zero-width-space caret skipping, find/replace and undo/redo. Caret moves drive bracket and
 * current-line background highlighting, and searchFromStart carries search state between find
 * calls.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.TextViewerUndoManager;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.source.AnnotationRulerColumn;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.LineNumberChangeRulerColumn;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import t3.utils.gui.theming.Theme;

/**
 * A Composite with a one-column grid: the optional find bar sits in the first row and the bordered
 * viewer container fills the rest.
 */
public class CodeEditor extends Composite {

	/**
	 * Kept as a one-character String so it can be compared with StyledText.getTextRange results
	 * and passed to replaceAll when the clipboard is cleaned.
	 */
	private static final String zeroWidthSpace = "\u200b";
	/**
	 * Each flag is a distinct power of two, so callers OR them together and hasFlags tests them.
	 * FLAG_READ_ONLY works the other way round: when it is set, isEditable returns false.
	 */
	public static final int FLAG_CONTENT_ASSIST = 0x01;
	public static final int FLAG_ZERO_WIDTH_SKIP = 0x02;
	public static final int FLAG_SYNTAX = 0x04;
	public static final int FLAG_FIND = 0x08;
	public static final int FLAG_UNDO = 0x10;
	public static final int FLAG_READ_ONLY = 0x20;
	public static final int FLAG_STRUCTURED = 0x40;
	final SourceViewer viewer;
	private IContentAssistProcessor contentAssistProcessor;
	private IDocument document;

	protected Composite findBar;
	protected Composite findOptionsBar;
	protected org.eclipse.swt.widgets.Text findText;
    protected Label findStatusLabel;
    protected GridData findBarLayoutData;
	protected Button matchCaseButton;

	protected Composite replaceBar;
	protected org.eclipse.swt.widgets.Text replaceText;
	protected Composite replaceButtonBar;
	protected Button replaceButton;
	protected Button replaceAllButton;
	protected GridData replaceBarLayoutData;
	
	Menu contextMenu;
	/**
	 * Written in the constructor before createConfiguration and isFindEnabled read it. setFlags
	 * changes only this field; widgets and configuration built in the constructor stay as they
	 * were.
	 */
	private int flags;
	final boolean mac;
    /**
     * While true, the next findAndSelect2 call searches from offset 0 and then clears it.
     * resetSearchStart sets it back to true.
     */
    private boolean searchFromStart = true;
	Runnable selectAllAction;
    /**
     * Each row is {opening, closing}; highlightBrackets checks all three pairs on every caret
     * move.
     */
    private static final char[][] BRACKET_PAIRS = {{'{', '}'}, {'(', ')'}, {'[', ']'}};
    /**
     * Theme colours, falling back to the given RGB. clearBracketHighlights recognises its own
     * highlights by comparing backgrounds with these two colours.
     */
    private final Color bracketHighlightColor = Theme.CURRENT.getColor("json.bracket-highlight", new RGB(153, 204, 255));
    private final Color unmatchedBracketColor = Theme.CURRENT.getColor("json.unmatched-bracket-highlight", new RGB(255, 220, 220));
    /**
     * Lets clearBracketHighlights skip scanning every style range when nothing has been painted.
     */
    private boolean hasBracketHighlight;
    private final Color lineHighlightColor = Theme.CURRENT.getColor("json.line-highlight", new RGB(255, 250, 227));
    /**
     * Index of the line whose background was last painted, or -1 before the first caret move.
     */
    private int highlightedLine = -1;

    public CodeEditor(Composite parent, int style, int flags) {
		this(parent, style, flags, null, null);
	}

	public CodeEditor(Composite parent, int style, int flags, IContentAssistProcessor cp1) {
		this(parent, style, flags, cp1, null);
	}
	
	/**
	 * Order matters. The flags are stored before createConfiguration and isFindEnabled read them.
	 * lineNumberRuler is created before setRulerForeground and setRulerBackground, which call into
	 * it. The find bar is built before the viewer container so it takes the top grid row. The
	 * partitioner is connected before the document is handed to the viewer.
	 */
	public CodeEditor(Composite parent, int style, int flags, IContentAssistProcessor cp1, Runnable selectAllAction) {
		super(parent, style);

		this.flags = flags;
		this.selectAllAction = selectAllAction;
		contentAssistProcessor = cp1;
		mac = Platform2.isMac();

		// The left side is null when createConfiguration's last branch runs, so the partitioner is
		// optional below.
		Pair pair = createConfiguration(contentAssistProcessor);
		IDocumentPartitioner partitioner = (IDocumentPartitioner) pair.getLeft();
		SourceViewerConfiguration configuration = (SourceViewerConfiguration) pair.getRight();
			
		GridLayout gridLayout = GridLayoutBuilder.empty()
				.setColumns(1)//
				.setEqualWidth(false) //
				.setSpacing(5, 0) //
				.setMargins(0, 0) //
				.create();
		setLayout(gridLayout);
		
		if (isFindEnabled()) {
			findBar = new Composite(this, SWT.NONE);
			findBarLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
			// A heightHint of 0 together with setVisible(false) collapses the bar.
			// setFindBarVisible switches the hint to -1 so the grid sizes it naturally.
			findBarLayoutData.heightHint = 0;
			findBar.setLayoutData(findBarLayoutData);
			int margins = Platform2.isWindows() ? 0 : 5;
			findBar.setLayout(GridLayoutBuilder.empty()
					.setColumns(3)//
					.setEqualWidth(false) //
					.setSpacing(5, 0) //
					.setMargins(0, 0) //
					.setMarginsAll(margins, 0, 2, 0) //
					.create());
			findBar.setVisible(false);
			
			createFindBar();
			createReplaceBar();
		}
		
		Font font = FontManager.getFont2(FontKey.EDITOR_FONT, getDisplay()) ;
		CompositeRuler ruler = new CompositeRuler();
		lineNumberRuler = new LineNumberChangeRulerColumn(new ColorProvider2(this));
		// Field initializers run before this body, so these two calls replace the theme-derived
		// ruler colours with fixed system colours.
		setRulerForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_RED));
		setRulerBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        lineNumberRuler.setFont(font);
		ruler.addDecorator(0, lineNumberRuler);
		// Decorator index 0 puts line numbers before the annotation column, which is 3 pixels
		// wide.
		ruler.addDecorator(1, new AnnotationRulerColumn(3));

        Composite viewerComposite = new Composite(this, SWT.BORDER);
		viewerComposite.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
		viewerComposite.setLayout(GridLayoutBuilder.defaultSpacing().create());

		viewer = new SourceViewer(viewerComposite, ruler, SWT.V_SCROLL | SWT.H_SCROLL);
		final GridData gd_viewer = GridDataBuilder.fillAll().setGrab(true, true).create();
		viewer.getControl().setLayoutData(gd_viewer);

		viewer.configure(configuration);
		viewer.setEditable(isEditable());

		document = new Document();
	
		// The partitioner is connected to the document before it is installed, so partitions exist
		// as soon as the viewer receives the document.
		if (partitioner != null) {
			partitioner.connect(document);
			document.setDocumentPartitioner(partitioner);
		}
		viewer.setDocument(document);
		
        StyledText textWidget = viewer.getTextWidget();
		textWidget.setData("@@_3T_COMPONENT_ID_@@", "INTELLISHELL_INPUT_CANVAS");
        textWidget.setFont(font);

		textWidget.addKeyListener(new EditorKeyListener(this, textWidget));
		if (isFindEnabled()) {
			// Escape in the text area closes a visible find bar; doit=false stops the traversal
			// from being processed further.
			textWidget.addTraverseListener(event -> {
                if (event.detail == SWT.TRAVERSE_ESCAPE && findBar.isVisible()) {
                    hideFindBar();
                    event.doit = false;
                }
            });
		}

		// An undo manager is created only when the configuration did not supply one. It keeps up
		// to 256 undo levels and must be connected to the viewer before it records edits.
		if (isUndoEnabled() && getViewer().getUndoManager() == null) {
			IUndoManager undoManager = new TextViewerUndoManager(256);
			getViewer().setUndoManager(undoManager);
			undoManager.connect(getViewer());
		}

		contextMenu = new Menu(this);
		contextMenu.addMenuListener(new RecentMenuListener(this));
		textWidget.setMenu(contextMenu);
        // Both install methods add caret listeners, one for bracket highlighting and one for
        // current-line highlighting, so each caret move triggers both.
        installListeners();
        installBracketListener();
		textWidget.setWordWrap(false);
	}

	private LineNumberChangeRulerColumn lineNumberRuler;
	/**
	 * Theme colour, or the system colour when the theme has none. The constructor then overwrites
	 * both fields through the setters.
	 */
	private Color rulerForeground = Theme.CURRENT.getColorOrDefault("json.ruler-foreground", Display.getDefault().getSystemColor(SWT.COLOR_DARK_RED));
	private Color rulerBackground = Theme.CURRENT.getColorOrDefault("json.ruler-background", Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

	/**
	 * Stores the colour so getRulerForeground can return it, and applies it to the ruler. Needs
	 * lineNumberRuler to be set, which happens in the constructor.
	 */
	public void setRulerForeground(Color rulerForeground) {
		this.rulerForeground = rulerForeground;
		this.lineNumberRuler.setForeground(rulerForeground);
	}

	public void setRulerBackground(Color rulerBackground) {
		this.rulerBackground = rulerBackground;
		this.lineNumberRuler.setBackground(rulerBackground);
	}

	public void addEditorFocusListener(FocusListener focusListener) {
		getViewer().getTextWidget().addFocusListener(focusListener);		
	}
	
	public void addEditorModifyListener(ModifyListener modifyListener) {
		getViewer().getTextWidget().addModifyListener(modifyListener);		
	}
	
    private void installListeners() {
        viewer.getTextWidget().addCaretListener(e -> {
            highlightBrackets(e.caretOffset);
        });
        // Any selection change drops bracket highlights, which matches highlightBrackets doing
        // nothing while text is selected.
        viewer.addSelectionChangedListener(event -> clearBracketHighlights());
        viewer.getTextWidget().addFocusListener(new CaretFocusListener(CodeEditor.this));
    }

    private void installBracketListener() {
        viewer.getTextWidget().addCaretListener(event -> highlightCurrentLine(event.caretOffset));
    }

    /**
     * Restores the previously painted line to the widget background, then paints the caret's line.
     * SWT throws IllegalArgumentException for a line index outside the current text, which can
     * happen after the text shrinks, so each paint ignores runtime failures.
     */
    private void highlightCurrentLine(int offset) {
        StyledText textWidget = viewer.getTextWidget();
        int line = textWidget.getLineAtOffset(offset);
        if (line != highlightedLine) {
            if (highlightedLine >= 0) {
                try {
                    textWidget.setLineBackground(highlightedLine, 1, textWidget.getBackground());
                } catch (RuntimeException ignored) {
                }
            }
            try {
                textWidget.setLineBackground(line, 1, lineHighlightColor);
            } catch (RuntimeException ignored) {
            }
        }
        if (line == 0) {
            try {
                textWidget.setLineBackground(line, 1, lineHighlightColor);
            } catch (RuntimeException ignored) {
            }
        }
        // Updated even if painting failed, so the next move tries to restore this line.
        highlightedLine = line;
    }

    /**
     * Schedules the work with asyncExec, so it runs later on the UI thread. By then the widget may
     * be disposed or the text may have changed, so the captured caret offset is checked again
     * against the current length. Example: in "(a)" a caret at 0 sees '(' to its right, and a
     * caret at 3 sees ')' to its left; either case highlights offsets 0 and 2.
     */
    public void highlightBrackets(final int caretOffset) {
        Display.getDefault().asyncExec(() -> {
            StyledText textWidget = viewer.getTextWidget();
            if (textWidget == null || textWidget.isDisposed()) {
                return;
            }
            if (textWidget.getSelectionCount() > 0) {
                return;
            }

            int charCount = textWidget.getCharCount();
            if (caretOffset < 0 || caretOffset > charCount) {
                return;
            }

            if (hasBracketHighlight) {
                clearBracketHighlights();
            }

            String text = textWidget.getText();
            for (char[] pair : BRACKET_PAIRS) {
                char openBracket = pair[0];
                char closeBracket = pair[1];

                // The opening-bracket check looks at the character right of the caret and the
                // closing check at the one left of it. Both can hold at once, as in ")(" with the
                // caret at 1, and then both pairs are painted.
                boolean atOpening = caretOffset < charCount && text.charAt(caretOffset) == openBracket;
                boolean afterClosing = (caretOffset > 0 && text.charAt(caretOffset - 1) == closeBracket);

                if (atOpening) {
                    // A result of -2 skips painting. Any other result, a negative one included,
                    // goes to highlightBracketPair, which paints negative offsets as unmatched.
                    int matching = ScriptTextUtils.findMatchingBracket(caretOffset, text);
                    if (matching != -2) {
                        highlightBracketPair(caretOffset, matching);
                    }
                }

                if (afterClosing) {
                    int closingOffset = caretOffset - 1;
                    int matching = ScriptTextUtils.findMatchingBracket(closingOffset, text);
                    if (matching != -2) {
                        highlightBracketPair(closingOffset, matching);
                    }
                }
            }
        });
    }

    /**
     * The two offsets may arrive in either order; the afterClosing path passes the closing offset
     * first. If either offset is negative, the unmatched colour is used and that offset is
     * skipped. Only characters that already have a StyleRange get recoloured, because
     * getStyleRangeAtOffset returns null for unstyled text.
     */
    private void highlightBracketPair(int openOffset, int closeOffset) {
        StyledText textWidget = viewer.getTextWidget();
        if (textWidget == null || textWidget.isDisposed()) {
            return;
        }
        Color color = (openOffset < 0 || closeOffset < 0) ? unmatchedBracketColor : bracketHighlightColor;
        for (int offset : new int[]{openOffset, closeOffset}) {
            if (offset < 0) {
                continue;
            }
            StyleRange range = textWidget.getStyleRangeAtOffset(offset);
            if (range != null) {
                range.background = color;
                // Replaces just the one-character range, so foreground and font from the syntax
                // styling are kept and only the background changes.
                textWidget.replaceStyleRanges(offset, 1, new StyleRange[]{range});
            }
        }
        hasBracketHighlight = true;
    }

    /**
     * Walks every style range and removes the background from those painted with either bracket
     * colour. Any range given one of these colours by other code is cleared too.
     */
    final void clearBracketHighlights() {
        if (!hasBracketHighlight) {
            return;
        }
        StyledText textWidget = viewer.getTextWidget();
        if (textWidget == null || textWidget.isDisposed()) {
            return;
        }
        for (StyleRange style : textWidget.getStyleRanges()) {
            if (style == null) {
                continue;
            }
            if (bracketHighlightColor.equals(style.background) || unmatchedBracketColor.equals(style.background)) {
                style.background = null;
                textWidget.replaceStyleRanges(style.start, style.length, new StyleRange[]{style});
            }
        }
        hasBracketHighlight = false;
    }

	public void setEditable(boolean editable) {
		viewer.setEditable(editable);
	}
	
	/**
	 * Shortcuts are checked in a fixed order. Handlers that set doit=false and return consume the
	 * key. The select-all, cut, copy and zero-width checks fall through, so the widget's default
	 * handling and later checks still run. Most checks compare stateMask exactly, so extra
	 * modifiers prevent a match.
	 */
	protected void handleKeyPressed(StyledText textWidget, KeyEvent event) {
		// keyCode 32 is the space bar; the exact CONTROL mask means Ctrl+Space with no other
		// modifier.
		if (event.stateMask == SWT.CONTROL && event.keyCode == 32) {
			SourceViewer viewer = getViewer();
			if (viewer.canDoOperation(ISourceViewer.CONTENTASSIST_PROPOSALS)) {
				viewer.doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
				event.doit = false;
				return;
			}
		}
				
		// F1 without modifiers
		if (event.keyCode == SWT.F1 && (event.stateMask & SWT.MOD1) == 0 && (event.stateMask & SWT.MOD2) == 0
				&& (event.stateMask & SWT.MOD3) == 0 && (event.stateMask & SWT.MOD4) == 0
				&& (event.stateMask & SWT.SHIFT) == 0) {
			consumeSnippet();
			event.doit = false;
			return;
		}

		// The optional selectAllAction runs after the widget's own selectAll, so it sees the full
		// selection.
		if (event.stateMask == SWT.MOD1 && event.keyCode == 97) { // SWT.MOD1+'a'
			textWidget.selectAll();
			if (selectAllAction != null) {
				selectAllAction.run();
			}
		}

        // Read after the select-all step, so a selection made by that step counts here.
        String text = textWidget.getSelectionText();

        // Cutting also needs the widget to be editable; copying below needs only a non-empty
        // selection.
        if (!text.isEmpty() && textWidget.getEditable()) {
   			if (event.stateMask == SWT.MOD1 && event.keyCode == 120) { // SWT.MOD1+'x'
   				cutText(textWidget);
   			}
        }

        if (!text.isEmpty()) {
			if (event.stateMask == SWT.MOD1 && event.keyCode == 99) { // SWT.MOD1+'c'
				copyText(textWidget);
			}
		}

		// ZERO-WIDTH SPACES
		if (isZeroWidthSkipEnabled()) {
			if (event.keyCode == SWT.ARROW_LEFT) {
				int caretOffset = textWidget.getCaretOffset();
				// Reads the character at the caret after the widget has moved it, so the extra step
				// is added on top of the normal arrow movement and skips a zero-width space in one
				// keypress.
				String textRange = caretOffset < textWidget.getCharCount() ? textWidget.getTextRange(caretOffset, 1) : "";
				if (zeroWidthSpace.equals(textRange)) {
					textWidget.setCaretOffset(Math.max(caretOffset - 1, 0));
				}
			}

			if (event.keyCode == SWT.ARROW_RIGHT) {
				int caretOffset = textWidget.getCaretOffset();
				String textRange = caretOffset < textWidget.getCharCount() ? textWidget.getTextRange(caretOffset, 1) : "";
				if (zeroWidthSpace.equals(textRange)) {
					textWidget.setCaretOffset(Math.min(caretOffset + 1, textWidget.getCharCount() == 0 ? 0 : textWidget.getCharCount() - 1));
				}
			}
		}

		// findText and matchCaseButton exist only when FLAG_FIND built the find bar, so every use
		// of them stays inside this check.
		if (isFindEnabled()) {

			// OPEN FIND BAR
			if (event.stateMask == SWT.MOD1 && event.keyCode == 102) { // SWT.MOD1+'f'
				event.doit = false;
				setFindBarVisible(true, false);

				return;
			}

			// FIND NEXT / PREVIOUS
			if (event.keyCode == SWT.F3) {
				// findAndSelect2 treats 128 as a backward search starting one character before the
				// selection, and 1024 as a forward search starting one character after it.
				findAndSelect2(findText.getText(), event.stateMask == SWT.SHIFT ? 128 : 1024, matchCaseButton.getSelection());

				event.doit = false;
				return;
			}

			if (mac && event.keyCode == 103) { // cmd+G
				if (event.stateMask == SWT.MOD1) {
					findAndSelect2(findText.getText(), 1024, matchCaseButton.getSelection());
					event.doit = false;
					return;
				}

				// SWT modifier masks are distinct bits, so adding them equals OR-ing them.
				if (event.stateMask == SWT.SHIFT + SWT.MOD1) {
					findAndSelect2(findText.getText(), 128, matchCaseButton.getSelection());
					event.doit = false;
					return;
				}
			}

			// Replace is offered only for editable editors. The shortcut is MOD1+Shift+F on mac
			// and MOD1+H elsewhere, matching the accelerators shown in the context menu.
			if (isEditable()) {

				boolean foundMatch = false;
				if (mac) {
					if (event.stateMask == SWT.MOD1 + SWT.SHIFT && event.keyCode == 102) { // SWT.MOD1+'f' + SHIFT
						foundMatch = true;
					}
				} else {
					if (event.stateMask == SWT.MOD1 && event.keyCode == 104) { // SWT.MOD1+'h'
						foundMatch = true;
					}
				}
				// OPEN REPLACE BAR
				if (foundMatch) {
					event.doit = false;
					setFindBarVisible(true, true);
				}
			}
		}

		if (isUndoEnabled()) {
			// UNDO & REDO
			if ((event.stateMask & SWT.MOD1) > 0 && event.keyCode == 'z') { // SWT.MOD1+'z'
				event.doit = false;

				if ((event.stateMask & SWT.SHIFT) > 0) { // SWT.MOD1+shift+'z'
					redo();
				} else {
					undo();
				}
			} else if ((event.stateMask & SWT.MOD1) > 0 && event.keyCode == 'y') { // SWT.MOD1+'y'
				event.doit = false;

				redo();
			}
		}
	}

	/**
	 * Builds items from the current state on each call: the enabled states of cut, copy, paste,
	 * undo, redo and find next/previous are taken now and are not refreshed while the menu stays
	 * open. Find items are added only with FLAG_FIND, because they read findText.
	 */
	public Menu populateContextMenu(Menu menu) {

        ActionMenuItem selectAll = new ActionMenuItem(menu, SWT.PUSH);
		selectAll.addSelectionListener(new SelectAllAction(this));
        selectAll.applyPlatformImage();
		selectAll.setText("Select &All");
		selectAll.setAccelerator(SWT.MOD1 + 'A');

        String selectionText = viewer.getTextWidget().getSelectionText();

        MenuItem cut = new ActionMenuItem(menu, SWT.PUSH);
		cut.addSelectionListener(new GoToPreviousAction(this));
		cut.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/cut.png"));
		cut.setText("C&ut");
		cut.setAccelerator(SWT.MOD1 + 'X');
		cut.setEnabled(!selectionText.isEmpty() && viewer.getTextWidget().getEditable());

        MenuItem copy = new ActionMenuItem(menu, SWT.PUSH);
		copy.addSelectionListener(new GoToNextAction(this));
		copy.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/copy.png"));
		copy.setText("&Copy");
		copy.setAccelerator(SWT.MOD1 + 'C');
		copy.setEnabled(!selectionText.isEmpty());

        MenuItem paste = new ActionMenuItem(menu, SWT.PUSH);
		paste.addSelectionListener(new CopyListener(this));
		paste.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/paste.png"));
		paste.setText("&Paste");
		paste.setAccelerator(SWT.MOD1 + 'V');
		paste.setEnabled(viewer.getTextWidget().getEditable());
		
		if (isUndoEnabled()) {
			new MenuItem(menu, SWT.SEPARATOR);
            MenuItem undo = new ActionMenuItem(menu, SWT.PUSH);
			undo.setText("Un&do");
			undo.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/undo.png"));
			undo.setAccelerator(SWT.MOD1 + 'Z');
			// The undo manager may be missing when FLAG_UNDO is set but the configuration
			// installed none, so its absence disables the item.
			if (getViewer().getUndoManager() == null) {
				undo.setEnabled(false);
			} else {
				undo.setEnabled(getViewer().getUndoManager().undoable());
			}
			undo.addSelectionListener(new UndoListener(this));

            MenuItem redo = new ActionMenuItem(menu, SWT.PUSH);
			redo.setText("&Redo");
			redo.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/redo.png"));
			redo.setAccelerator(SWT.MOD1 + SWT.SHIFT + 'Z');
			if (getViewer().getUndoManager() == null) {
				redo.setEnabled(false);
			} else {
				redo.setEnabled(getViewer().getUndoManager().redoable());
			}
			redo.addSelectionListener(new RedoAction(this));

		}
		if (isFindEnabled()) {
			new MenuItem(menu, SWT.SEPARATOR);
            MenuItem find = new ActionMenuItem(menu, SWT.PUSH);
			find.setText("&Find");
			find.setAccelerator(SWT.MOD1 + 'F');
			find.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/page_white_find.png"));
			find.addSelectionListener(new SearchFlagAction(this));

			if (isEditable()) {
                MenuItem replace = new ActionMenuItem(menu, SWT.PUSH);
				replace.setText("&Replace");
				if (mac) {
					replace.setAccelerator(SWT.MOD1 + SWT.SHIFT + 'F');
				} else {
					replace.setAccelerator(SWT.MOD1 + 'H');
				}
				replace.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/replace.png"));
				replace.addSelectionListener(new SearchFlagAllAction(this));
			}

            ActionMenuItem findNext = new ActionMenuItem(menu, SWT.PUSH);
			findNext.setText("Find &Next");
			if (mac) {
				findNext.setAccelerator(SWT.MOD1 + 'G');
			} else {
				findNext.setAccelerator(SWT.F3);
			}
            findNext.applyPlatformImage();
			findNext.addSelectionListener(new FindNextAction(this));
			findNext.setEnabled(!findText.getText().isEmpty());

            ActionMenuItem findPrev = new ActionMenuItem(menu, SWT.PUSH);
			findPrev.setText("Find &Previous");
			if (mac) {
				findPrev.setAccelerator(SWT.MOD1 + SWT.SHIFT + 'G');
			} else {
				findPrev.setAccelerator(SWT.SHIFT + SWT.F3);
			}
            findPrev.applyPlatformImage();
			findPrev.addSelectionListener(new FindPreviousAction(this));
			findPrev.setEnabled(!findText.getText().isEmpty());

		}
		// Shown only when the configuration offers content assist for the current document.
		if (getViewer().canDoOperation(ISourceViewer.CONTENTASSIST_PROPOSALS)){
			new MenuItem(menu, SWT.SEPARATOR);
			ActionMenuItem format = new ActionMenuItem(menu, SWT.PUSH);
            format.applyPlatformImage();
			format.setText("Open Au&to-Completion");
			format.setAccelerator(SWT.CTRL + ' ');
			format.addSelectionListener(new FormatAction(this));
			
		}
		return menu;
	}

	/**
	 * Checks the text area first, then the find field, then the match-case checkbox. Those two are
	 * null without FLAG_FIND.
	 */
	public boolean isEditorOrFindFocused() {
		boolean focus = getViewer().getTextWidget().isFocusControl();

		if (!focus && findText != null) {
			focus = findText.isFocusControl();
		}

		if (!focus && matchCaseButton != null) {
			focus = matchCaseButton.isFocusControl();
		}

		return focus;
	}

	public boolean isFindEnabled() {
		return hasFlags(flags, FLAG_FIND);
	}

	public boolean isUndoEnabled() {
		return hasFlags(flags, FLAG_UNDO);
	}

	public boolean isZeroWidthSkipEnabled() {
		return hasFlags(flags, FLAG_ZERO_WIDTH_SKIP);
	}

	/**
	 * True only when all three bits are set, because hasFlags requires every requested bit.
	 * Example: FLAG_STRUCTURED|FLAG_FIND gives false.
	 */
	public boolean isStructuredLanguage() {
		return hasFlags(flags, FLAG_STRUCTURED, FLAG_READ_ONLY, FLAG_FIND);
	}

	public boolean isContentAssistEnabled() {
		return hasFlags(flags, FLAG_CONTENT_ASSIST);
	}

	public boolean isSyntaxEnabled() {
		return hasFlags(flags, FLAG_SYNTAX);
	}

	/**
	 * Does nothing when there is no undo manager, when FLAG_UNDO is off, or when there is nothing
	 * to undo; redo below follows the same rules.
	 */
	public void undo() {
		if (getViewer().getUndoManager() == null) {
			return;
		}

		if (!isUndoEnabled()) {
			return;
		}

		if (getViewer().getUndoManager().undoable()) {
			getViewer().getUndoManager().undo();
		}
	}

	public void redo() {
		if (getViewer().getUndoManager() == null) {
			return;
		}

		if (!isUndoEnabled()) {
			return;
		}

		if (getViewer().getUndoManager().redoable()) {
			getViewer().getUndoManager().redo();
		}
	}

	/**
	 * Expects an undo manager to be installed; it has no null check, unlike undo and redo.
	 */
	public void resetUndoManager() {
		getViewer().getUndoManager().reset();
	}

	/**
	 * Fills the first row of findBar's three-column grid. A search composite spans two columns and
	 * holds the field plus a hidden status label. The options bar takes the third column and gets
	 * five children for its five-column grid: the navigation toolbar, an empty toolbar, the
	 * match-case checkbox, a spacer and the close toolbar.
	 */
	private void createFindBar() {

		Composite searchBar = new Composite(findBar, SWT.NONE);
		searchBar.setLayout(PopupHelper.createGridLayout(2));
		searchBar.setLayoutData(GridDataBuilder.defaults()//
				.setAlignment(SWT.FILL, SWT.CENTER)//
				.setSpan(2, 1)//
				.setGrab(true, false)//
				.create());

		findText = new org.eclipse.swt.widgets.Text(searchBar, SWT.BORDER);
		findText.setLayoutData(GridDataBuilder.defaults()//
				.setAlignment(SWT.FILL, SWT.CENTER)//
				.setGrab(true, false)//
				.create());

		findText.addKeyListener(new FindShortcutListener(this));
		findText.addModifyListener(new SearchTextListener(this));
		findText.addTraverseListener(new TraverseCloseListener(this));

		findStatusLabel = new Label(searchBar, SWT.NONE);
		// Stays hidden until findAndSelect2 finds no match for a non-empty query.
		findStatusLabel.setVisible(false);

		findOptionsBar = new Composite(findBar, SWT.NONE);
		findOptionsBar.setLayout(PopupHelper.createGridLayout(5));
		findOptionsBar.setLayoutData(GridDataBuilder.defaults()//
				.setAlignment(SWT.FILL, SWT.CENTER)//
				.setGrab(false, false)//
				.create());

		GridData closeBarLayoutData = GridDataBuilder.defaults()//
				.setAlignment(SWT.FILL, SWT.FILL)//
				.setGrab(true, true)//
				.create();

		ToolBar navigationBar = new ToolBar(findOptionsBar, SWT.FLAT);
		navigationBar.setLayoutData(GridDataBuilder.defaults()//
				.setAlignment(SWT.LEFT, SWT.CENTER)//
				.setGrab(false, false)//
				.create());

		ToolItem tltmPrevious = new ToolItem(navigationBar, SWT.PUSH);
		tltmPrevious.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/arrow_up_shorter_3t.png"));
		if (mac) {
			tltmPrevious.setToolTipText("Find previous (\u21e7\u2318G)");
		} else {
			tltmPrevious.setToolTipText("Find previous (Shift+F3)");
		}
		tltmPrevious.addSelectionListener(new FindPreviousButtonAction(this));

		new ToolBar(findOptionsBar, SWT.FLAT).setLayoutData(GridDataBuilder.defaults()//
				.setAlignment(SWT.LEFT, SWT.CENTER)//
				.setGrab(false, false)//
				.create());

		// Added to navigationBar, not to the empty toolbar created above, so the previous and next
		// buttons share one toolbar.
		ToolItem tltmNext = new ToolItem(navigationBar, SWT.PUSH);
		tltmNext.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/arrow_down_shorter_3t.png"));
		if (mac) {
			tltmNext.setToolTipText("Find (\u2318G)");
		} else {
			tltmNext.setToolTipText("Find (F3)");
		}
		tltmNext.addSelectionListener(new FindNextButtonAction(this));

		matchCaseButton = new Button(findOptionsBar, SWT.CHECK);
		matchCaseButton.setText("Match &Case");
		matchCaseButton.setSelection(false);

		Label label = new Label(findOptionsBar, SWT.NONE); // spacer
		label.setLayoutData(GridDataBuilder.defaults()//
				.setAlignment(SWT.FILL, SWT.CENTER)//
				.setGrab(true, false)//
				.create());

		ToolBar closeBar = new ToolBar(findOptionsBar, SWT.FLAT);
		closeBar.setLayoutData(closeBarLayoutData);

		ToolItem tltmClose = new ToolItem(closeBar, SWT.PUSH);
		tltmClose.setImage(ImageLoader2.getImage("/t3/utils/other/close-3t-2.png"));
		tltmClose.addSelectionListener(new CloseBarAction(this));
	}

	/**
	 * Fills findBar's second row: replaceBar spans two columns with the replacement field and a
	 * spacer, and replaceButtonBar takes the third. Both start hidden with zero height until
	 * setReplaceVisible(true).
	 */
	private void createReplaceBar() {

		replaceBar = new Composite(findBar, SWT.NONE);
		replaceBar.setLayout(PopupHelper.createGridLayout(2));
		replaceBar.setLayoutData(GridDataBuilder.defaults()//
				.setAlignment(SWT.FILL, SWT.CENTER)//
				.setSpan(2, 1) //
				.setGrab(true, false) //
				.create());
		replaceBar.setVisible(false);

		replaceText = new org.eclipse.swt.widgets.Text(replaceBar, SWT.BORDER);
		replaceText.setLayoutData(GridDataBuilder.defaults()//
				.setAlignment(SWT.FILL, SWT.CENTER)//
				.setGrab(true, false)//
				.create());

		replaceText.addKeyListener(new ReplaceKeyListener(this));
		replaceText.addModifyListener(new UpdateHighlightListener(this));
		replaceText.addTraverseListener(new TraverseUpdateListener(this));
		replaceText.addModifyListener(new NoOpModifyListener(this));

		// Spacer
		new Label(replaceBar, SWT.NONE);

		replaceButtonBar = new Composite(findBar, SWT.NONE);
		replaceButtonBar.setLayout(GridLayoutBuilder.empty()//
				.setMargins(0, 0) //
				.setMarginsAll(0, 0, 0, 0) //
				.setSpacing(0, 5) //
				.create());
		replaceBarLayoutData = new GridData(SWT.FILL, SWT.CENTER, false, false);
		replaceBarLayoutData.heightHint = 0;
		replaceButtonBar.setVisible(false);
		replaceButtonBar.setLayoutData(replaceBarLayoutData);

		replaceButton = new Button(replaceButtonBar, SWT.PUSH);
		replaceButton.setText("Replace");
		replaceButton.setLayoutData(GridDataBuilder.defaults()//
				.setAlignment(SWT.FILL, SWT.CENTER)//
				.setGrab(true, false)//
				.create());
		replaceButton.addSelectionListener(new ReplaceAction(this));

		replaceAllButton = new Button(replaceButtonBar, SWT.PUSH);
		replaceAllButton.setText("Replace all");
		replaceAllButton.setLayoutData(GridDataBuilder.defaults()//
				.setAlignment(SWT.FILL, SWT.CENTER)//
				.setGrab(true, false)//
				.create());
		replaceAllButton.addSelectionListener(new ReplaceAllAction(this));
	}

	/**
	 * Works in two steps. When the nearest match does not start at the selection, the first call
	 * only selects it. The next call finds it at the selection, replaces it and selects the
	 * following match. Example: caret at 0 and "foo" at 5: the first call selects 5..8 and
	 * returns; the second replaces 5..8 and searches onward. On the first search after
	 * resetSearchStart, the search starts from 0 whatever the selection.
	 */
	protected void replaceNext() {

		int currentPosition = viewer.getTextWidget().getSelection().x;

		int result = findAndSelect2(findText.getText(), 0, matchCaseButton.getSelection());
		String replacementText = replaceText.getText();

		if (result < 0) {
			return;
		}

		// If currentPosition != match, we move the cursor to match 
        // so highlight is on the correct match. We do not replace the text yet
		if (currentPosition != result) {
			return;
		}

		viewer.getFindReplaceTarget().replaceSelection(replacementText);
		// Moves the caret past the inserted text, so the following flag-0 search cannot match
		// inside the replacement, as when "a" is replaced by "aa".
		viewer.getTextWidget().setSelection(result + replacementText.length());

		// findAndSelect2 wraps to the start of the document, so a negative result here means the
		// text has no match left anywhere.
		if (findAndSelect2(findText.getText(), 0, matchCaseButton.getSelection()) < 0) {
			viewer.getTextWidget().setSelection(result + replacementText.length()); // Keep cursor after replacement if no further match
		}
	}

	/**
	 * The widget cuts to the clipboard first; the clipboard is then rewritten without zero-width
	 * spaces when that flag is on. copyText follows the same order.
	 */
	public void cutText(StyledText textWidget) {
		textWidget.cut();
		if (isZeroWidthSkipEnabled()) {
			stripZeroWidthSpacesFromClipboard();
		}
	}

    /**
     * Sends the copy to the find field when it has focus, so MOD1+C in the search box copies the
     * query, not the editor selection; paste below does the same.
     */
    public void copy() {
		if (findText != null && findText.isFocusControl()) {
			findText.copy();
		} else {
			copyText(viewer.getTextWidget());
		}
	}

    public void copyText(StyledText textWidget) {
		textWidget.copy();
		if (isZeroWidthSkipEnabled()) {
			stripZeroWidthSpacesFromClipboard();
		}
	}

    public void paste() {
		if (findText != null && findText.isFocusControl()) {
			findText.paste();
		} else {
			pasteText(viewer.getTextWidget());
		}
	}

    /**
     * Checks only the FLAG_READ_ONLY bit, not the editable state that setEditable or setEnabled
     * set on the viewer.
     */
    public void pasteText(StyledText textWidget) {
		if (isEditable()) { 
			textWidget.paste();
		}
	}

	/**
	 * Reads the clipboard's text contents, removes every zero-width space and writes the result
	 * back as text. replaceAll takes a regex, and this single literal character matches itself.
	 * Non-text contents are left unchanged, and any failure is logged instead of thrown.
	 */
	public void stripZeroWidthSpacesFromClipboard() {
		Clipboard clipboard;
		try {
			clipboard = new Clipboard(getDisplay());
			TextTransfer textTransfer = TextTransfer.getInstance();
			Object data = clipboard.getContents(textTransfer);
			if (data instanceof String) {
				String dataString = ((String) data).replaceAll(zeroWidthSpace, "");
				clipboard.setContents(new Object[] { dataString }, new Transfer[] { textTransfer });
			}

			clipboard.dispose();
		} catch (Throwable e) {
			Logger.error(e, "Can't remove 0-width spaces from clipboard");
		}
	}

	protected void resetSearchStart() {
	    searchFromStart = true;
    }

	/**
	 * The flags value picks the start. 128 searches backward from one before the selection start,
	 * 1024 searches forward from one after it, and 0 searches forward from the selection start.
	 * Any other value, or the first call after a reset, searches forward from 0. With no hit, the
	 * search wraps once, going forward from 0 or backward from the end of the text. Example:
	 * "abcabc", selection at 3, flags 1024: start 4 finds nothing, and the wrap finds 0. Returns
	 * the match offset or a negative value.
	 */
	protected int findAndSelect2(String text, int flags, boolean caseSensitive) {
        boolean searchForward = flags != 128;
        int selectionX = 0;

        if (searchFromStart) {
            selectionX = 0;
        } else if (128 == flags) {
			selectionX = viewer.getTextWidget().getSelection().x - 1;
		} else if (1024 == flags) {
			selectionX = viewer.getTextWidget().getSelection().x + 1;
		} else if (0 == flags) {
			selectionX = viewer.getTextWidget().getSelection().x;
		}

        searchFromStart = false;

        int result = viewer.getFindReplaceTarget().findAndSelect(selectionX, text, searchForward, caseSensitive, false);
        if (result < 0) {
        	int documentEnd = 0;

        	if (flags == 128) { 
        		documentEnd = viewer.getTextWidget().getText().length();
        	}

        	result = viewer.getFindReplaceTarget().findAndSelect(documentEnd, text, searchForward, caseSensitive, false);
        }

		// "No matches" appears only for a non-empty query; an empty query hides the label. The
		// grid is laid out again only when the label's visibility changes.
		if (result < 0 && text.length() > 0) {
			if (!findStatusLabel.isVisible()) {
				findStatusLabel.setText("No matches");
				findStatusLabel.setVisible(true);
                findBar.layout(true, true);
			}
		} else {
			if (findStatusLabel.isVisible()) {
				findStatusLabel.setText("");
				findStatusLabel.setVisible(false);
                findBar.layout(true, true);
			}
		}

        return result;
	}

	public boolean isEditable() {
		return (flags & FLAG_READ_ONLY) == 0;
	}

	protected void hideFindBar() {
		setFindBarVisible(false, false);
	}

	/**
	 * Showing sets heightHint -1 so the grid sizes the bar, and lays it out. It then copies a
	 * non-empty editor selection into the query and focuses and selects the field so typing
	 * overwrites it. Hiding sets the hint to 0 and lays out again so the viewer takes back the
	 * space.
	 */
	public void setFindBarVisible(boolean visible, boolean replaceVisible) {

		if (visible) {
			findBarLayoutData.heightHint = -1;
			findBar.setVisible(true);
			setReplaceVisible(replaceVisible);
            layout(true, true);

            String selectionText = viewer.getTextWidget().getSelectionText();
            if (!selectionText.isEmpty()) {
				findText.setText(selectionText);
			}

			findText.setFocus();
			findText.selectAll();
        } else {
            findBarLayoutData.heightHint = 0;
			findBar.setVisible(false);
            layout(true, true);
		}	
	}

	/**
	 * Switches the replace row and the button column between natural and zero height, and adjusts
	 * findBar's grid spacing and bottom margin with scaled pixel values. The caller must lay out
	 * afterwards, as setFindBarVisible does.
	 */
	protected void setReplaceVisible(boolean visible) {
		if (visible) {
			((GridLayout) replaceBar.getParent().getLayout()).verticalSpacing = SwtUtils.scale(2);
			((GridLayout) replaceBar.getParent().getLayout()).marginBottom = mac ? 0 : SwtUtils.scale(2);
			replaceBar.setVisible(true);
			((GridData) replaceBar.getLayoutData()).heightHint = -1;

			replaceButtonBar.setVisible(true);
			replaceBarLayoutData.heightHint = -1;
		} else {
			((GridLayout) replaceBar.getParent().getLayout()).verticalSpacing = 0;
			((GridLayout) replaceBar.getParent().getLayout()).marginBottom = SwtUtils.scale(2);
			replaceBar.setVisible(false);
			((GridData) replaceBar.getLayoutData()).heightHint = 0;

			replaceButtonBar.setVisible(false);
			replaceBarLayoutData.heightHint = 0;
		}
	}

	protected boolean isFindBarVisible() {
		if (!isFindEnabled()) {
			return false;
		}
		return findBar.isVisible();
	}

	public IDocument getDocument() {
		return document;
	}

	
	private Map cache = new HashMap<>();

	public void setTopIndex(int topIndex) {
		viewer.setTopIndex(topIndex);
	}

	public void format() {
		viewer.doOperation(ISourceViewer.FORMAT);
	}

	public SourceViewer getViewer() {
		return viewer;
	}

	public int getLineHeight() {
		return viewer.getTextWidget().getLineHeight();
	}

	/**
	 * finish is passed as the selection end offset; showSelection then scrolls the selection into
	 * view.
	 */
	public void setSelection(int start, int finish) {
		viewer.getTextWidget().setSelection(start, finish);
		viewer.getTextWidget().showSelection();
	}

	public Menu getContextMenu() {
		return contextMenu;
	}

	/**
	 * Ties the viewer's editable state to the enabled state and switches the background between
	 * system white and dark gray. Display.getCurrent() returns null off the UI thread, so this
	 * must be called on that thread.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		getViewer().setEditable(enabled);
		if (enabled) {
				setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		} else {
			setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));
		}
		
	}

	private String snippet;

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	/**
	 * Clears the snippet after opening it, so F1 shows a given snippet once; later presses pass
	 * null until setSnippet is called again.
	 */
	public void consumeSnippet() {
		SnippetClipboard.open(getShell(), snippet);
		snippet = null;
	}

	/**
	 * A standalone demo window with content assist and find enabled, a short sample text and a
	 * button wired to SampleTextAction.
	 */
	public static void main(String[] args) {

		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setLayout(GridLayoutBuilder.empty()//
				.setColumns(1) //
				.setEqualWidth(false) //
				.create());

		CodeEditor codeEditor = new CodeEditor(shell, SWT.NONE, FLAG_CONTENT_ASSIST | FLAG_FIND);
		codeEditor.setLayoutData(GridDataBuilder.defaults()//
				.setAlignment(SWT.FILL, SWT.FILL)//
				.setGrab(true, true) //
				.create());
		
		IDocument document = codeEditor.getDocument();
		document.set("function() () ()");
		
		Button btnDoSth = new Button(shell, SWT.NONE);
		btnDoSth.setText("doSth");
		btnDoSth.addSelectionListener(new SampleTextAction(codeEditor));

		shell.open();
		// The standard SWT event loop: dispatch pending events, sleep when none are left, and stop
		// once the shell is closed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}
	
	public Color getRulerBackground() {
		return rulerBackground;
	}
	
	public Color getRulerForeground() {
		return rulerForeground;
	}

	public String getText() {
		return getDocument().get();
	}

	public void setText(String text) {
		getDocument().set(text);		
	}	
	
	/**
	 * Called with no arguments, it keeps the current mask. Otherwise it builds a new mask from all
	 * the arguments. Example: setFlags(FLAG_FIND, FLAG_UNDO) gives 0x18.
	 */
	public void setFlags(int... flags) {
		if (flags.length > 0){
			this.flags = 0;
			for (int i : flags) {
				this.flags = this.flags | i;
			}
		}
	}

	/**
	 * The first matching branch wins, in this order: zero-width skip, content assist, syntax,
	 * structured language. So FLAG_ZERO_WIDTH_SKIP|FLAG_SYNTAX gives the command configuration.
	 * With none of these flags set, a plain configuration is returned with a null partitioner. The
	 * constructor calls this method before the viewer exists, and it depends only on the flags
	 * field.
	 */
	public org.apache.commons.lang3.tuple.Pair createConfiguration(IContentAssistProcessor cp1) {
		FastPartitioner partitioner1 = null;
		SourceViewerConfiguration configuration;

		if (isZeroWidthSkipEnabled()) {
			configuration = new CommandViewerConfiguration();
			partitioner1 = new FastPartitioner(new CommandPartitionScanner(),
					CommandPartitionScanner.ALL_TYPES);
		} else if (isContentAssistEnabled()) {
			configuration = new JsonViewerConfiguration(cp1, this);
			partitioner1 = new FastPartitioner(new JsonPartitionScanner(), JsonPartitionScanner.ALL_TYPES);
		} else if (isSyntaxEnabled()) {
			configuration = new DashCommentViewerConfiguration(cp1, this);
			partitioner1 = new FastPartitioner(new DashPartitionScanner(), DashPartitionScanner.CONTENT_TYPES);
		} else if (isStructuredLanguage()) {
			configuration = new HashCommentViewerConfiguration(cp1, this);
			partitioner1 = new FastPartitioner(new HashPartitionScanner(),
					HashPartitionScanner.CONTENT_TYPES);
		} else {
			configuration = new JsonViewerConfiguration();
		}

		return ImmutablePair.of(partitioner1, configuration);
	}
	
	public IContentAssistProcessor getContentAssistProcessor() {
		return contentAssistProcessor;
	}

	/**
	 * ORs the requested flags into one mask and returns true only when every bit of it is set in
	 * flags. Example: flags 0x18 with FLAG_FIND gives true; with FLAG_FIND and FLAG_READ_ONLY the
	 * mask is 0x28 and 0x18&0x28 is 0x08, so false. With no requested flags the mask is 0 and the
	 * result is always true.
	 */
	protected static boolean hasFlags(int flags, int... requestedFlags) {
		int requestedFlagsBinary = 0;
		for (int requestedFlag : requestedFlags) {
			requestedFlagsBinary |= requestedFlag;
		} 

		return (flags & requestedFlagsBinary) == requestedFlagsBinary;
	}
}
