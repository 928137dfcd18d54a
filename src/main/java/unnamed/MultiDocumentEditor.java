package unnamed;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.pmw.tinylog.Logger;

/** Implementation of an editor component for rendering an array of documents.
 */
public class MultiDocumentEditor extends Composite implements DocumentEditActions {
    CodeEditor editor;

    /** Current content displayed */
    private String content;

    private IDocument document;

    private ImportFormat format = ImportFormat.JSON_MONGO_SHELL;
    private Method caretMethod;

    protected final DocumentController commands;
    protected ValueCodec2 rendererFactory;

    /** Maps the start offset of each rendered document in the editor text to the document.
     * Rebuilt each time documents are loaded.
     */
    protected TreeMap documentStarts = new TreeMap();

    /** Maps each rendered document to its start offset and text length in the editor,
     * without the trailing newline. Rebuilt each time documents are loaded.
     */
    protected HashMap documentRanges = new HashMap();

    /** Creates a new view for multi-document editing.
    *
    * @param parent the composite this editor is embedded in, cant be null.
    * @param style SWT style bits.
    * @param editor the supplier of interaction behaviour.
    * @param rendererFactory the document renderer factory used.
    */
    public MultiDocumentEditor(Composite parent, int style, DocumentController editor, ValueCodec2 rendererFactory) {
        super(parent, style);

        this.commands = editor;
        this.rendererFactory = rendererFactory;

        try {
            // Looks up a private StyledText method by name; if it is absent, construction fails
            // here rather than at the first right click.
            this.caretMethod = StyledText.class.getDeclaredMethod("doMouseLocationChange", int.class, int.class, boolean.class);
            // Required to invoke the private method through reflection.
            this.caretMethod.setAccessible(true);

        } catch (NoSuchMethodException nsme) {
            throw new RuntimeException("Could not obtain accessor to private SWT method 'StyledText.doMouseLocationChange(int,int,boolean)'. "
                    + "Please update the method doMouseLocationChange() accordingly to reflect the latest changes in SWT.", nsme);
        }

        setLayout(GridLayoutBuilder.empty()
                .setColumns(1)
                .setEqualWidth(false)
                .setMargins(0,0)
                .setMarginsAll(0,0,0,0)
                .create());

        this.editor = new CodeEditor(this, 0, 41);
        this.editor.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL,SWT.FILL)
                .setGrab(true,true)
                .create());
        this.document = this.editor.getDocument();
        // content is still null at this point, so the document is left unchanged.
        refreshText();

        this.editor.getViewer().getTextWidget().addKeyListener(new EditorKeyHandler(this, editor));
        this.editor.getViewer().getTextWidget().addSelectionListener(new EditorSelectionHandler(this, editor));
        this.editor.getViewer().getTextWidget().addMouseListener(new EditorMouseHandler(this, editor));
    }

    /** Returns whether the controller is read-only.
     *
    */
    @Override
    public boolean isReadOnly() {
        return commands.isReadOnly();
    }


    /** For internal use by MouseAdapter implementation. */
    final void moveCaretToMouse(int mouseX, int mouseY, boolean selectionMode) {
        try {
            // Failures are only logged; the caret then stays where it was.
            caretMethod.invoke(this.editor.getViewer().getTextWidget(), mouseX, mouseY, selectionMode);
        } catch (Exception e) {
            Logger.error(e, "Could not adjust caret based on mouse coordinates.");
        }

    }

    /** Returns the context menu used for the editor. */
    public Menu getContextMenu() {
        return editor.getContextMenu();
    }

    private void setContent(String content) {
        this.content = content;
        refreshText();
    }

    private void refreshText() {
        // Does nothing until both a document and content exist.
        if (document != null && content != null) {
            document.set(content);
        }
    }

    /** Adds a focus listener to the underlying text editor that receives callbacks
     * when the text widget gains or loses focus.
     *
     * @param focusListener an implementor of the focus listener API.
     */
    public void addEditorFocusListener(FocusListener focusListener) {
        StyledText textWidget = editor.getViewer().getTextWidget();
        // For a disposed or missing widget the listener is silently not added.
        if (textWidget == null || textWidget.isDisposed())
            return;
        textWidget.addFocusListener(focusListener);
    }

    /** Returns the source code editing component.
     */
    public CodeEditor getEditor() {
        return editor;
    }

    /** Loads a list of documents into this editor. */
    public void loadDocuments(DocumentList list, boolean keepScrollPosition) {
        StringBuilder content = new StringBuilder();
        int startIndex  = 0;

        // Both maps are rebuilt from scratch so no offsets from a previous load survive.
        this.documentStarts.clear();
        this.documentRanges.clear();

        for (DocumentNode node: (List<DocumentNode>) list.getDocuments()) {
            if (node.isNew) {
                content.append("// Newly added document\n");
                startIndex += "// Newly added document\n".length();
            }

            ColumnData data = this.rendererFactory.getTypeMapperFor(this.format).mapType(node);
            content.append(data.text);
            // Keyed by start offset so floorEntry finds the document containing a given offset.
            this.documentStarts.put(startIndex, node);
            // The pair holds the start offset and the text length, without the newline.
            this.documentRanges.put(node, new Pair(startIndex, data.text.length()));
            content.append('\n');
            // Advances past the text and its newline; e.g. two documents of 10 and 5 characters
            // without headers start at 0 and 11.
            startIndex += data.text.length() + 1;
        }

        // Read before the text is replaced, which can move the view back to the top.
        int topIndex = editor.getViewer().getTopIndex();
        setContent(content.toString());
        if (keepScrollPosition)
            editor.getViewer().setTopIndex(topIndex);
    }

    /** Sets the format used to render documents. */
    public void setFormat(ImportFormat format) {
        this.format = format;
    }



    /** Returns the document at the start of the current selection, or null. */
    public DocumentNode getDocumentAtCaret() {
        Point selection = this.editor.getViewer().getTextWidget().getSelection();

        // Greatest start at or before the caret; null when the caret precedes the first document
        // or none are loaded.
        Map.Entry floor = this.documentStarts.floorEntry(selection.x);
        if (floor == null) return null;
        return (DocumentNode) floor.getValue();
    }

    /** Returns only the currently selected items. */
    public List getSelectedDocuments() {
        List nodes = new ArrayList();

        // Document starts are always sorted, so we can easily collect a range
        Point selection = this.editor.getViewer().getTextWidget().getSelection();
        // getSelection gives start and end offsets, not start and length.
        Map.Entry floor = this.documentStarts.floorEntry(selection.x);
        // Collects documents starting before the selection end; with starts 0 and 11, a selection
        // from 3 to 14 yields both. A bare caret exactly on a document start yields nothing.
        while (floor != null && ((Integer)floor.getKey()) < selection.y) {
            nodes.add(floor.getValue());
            floor = documentStarts.higherEntry(floor.getKey());
        }

        return nodes;
    }

    public List getSelectedDocumentList() {
        List nodes = new ArrayList();
        for (DocumentNode nn: (List<DocumentNode>) getSelectedDocuments())
            nodes.add(nn);
        return nodes;
    }

    public List emptyDocumentList() {
        return new ArrayList();
    }

    /** Returns the number of nodes selected. */
    public int getSelectionCount() {
        return this.getSelectedDocuments().size();
    }

    /** Checks if a multi-document is currently selected. */
    public boolean hasMultiDocumentSelection() {
        // getSelectedRange gives offset and length, so the end is x + y.
        Point selection = this.editor.getViewer().getSelectedRange();
        Map.Entry floorStart = this.documentStarts.floorEntry(selection.x);
        Map.Entry floorEnd = this.documentStarts.floorEntry(selection.x + selection.y);
        if (floorStart == null || floorEnd == null)
            return false;
        // Compared by identity: the same node at both ends means a single document.
        return floorStart.getValue() != floorEnd.getValue();
    }

    /** Computes the actions available for the current selection. */
    DocumentPermissions getEditState() {
        DocumentPermissions result = new DocumentPermissions(this::isReadOnly);
        boolean multiRow = this.hasMultiDocumentSelection();

        // Preview needs at least one loaded document.
        result.setAllowPreview(!this.documentStarts.isEmpty());
        result.setAllowCopy(true);
        result.setAllowPaste(true);

        result.setAllowEdit(false);
        result.setAllowTag(false);

        // Multi-document selections allow only sorting; update, delete and insert need a single
        // document at the caret.
        if (multiRow) {
            result.setAllowSort(true);
        } else if (getDocumentAtCaret() != null) {
            result.setAllowUpdate(true);
            result.setAllowDelete(true);
            result.setAllowInsert(true);

        } // else: No permissions
        return result;
    }

    void reloadDocuments(DocumentList newList, DocumentNode selectedDocument) {
        loadDocuments(newList, true);
    }

    /** Passes the selection, relative to the start of the document at the caret, to the controller. */
    final void applySelectionToDocument() {
        DocumentNode node = this.getDocumentAtCaret();
        if (node == null) return;

        Pair pair = (Pair) this.documentRanges.get(node);
        if (pair == null) return;

        int documentStart = (Integer) pair.getFirst();
        Point selection = this.editor.getViewer().getSelectedRange();
        // Offsets are relative to the document start and clamped at 0; e.g. a start of 11 and
        // range (14, 3) gives 3 and 6.
        this.commands.editDocumentJson(
                Math.max(selection.x - documentStart, 0),
                Math.max(selection.x + selection.y - documentStart, 0));
    }

    /** Scrolls a document to be fully visible. */
    public void revealDocument(DocumentNode selectedDocument) {
        Pair range = (Pair) this.documentRanges.get(selectedDocument);
        if (range == null) return;
        // The pair is start and length, matching revealRange's offset and length.
        this.editor.getViewer().revealRange((Integer)range.getFirst(), (Integer)range.getSecond());
    }

    /**
     * Checks that neither itself nor its editor component are currently disposed.
     */
    public boolean isReady() {
        return !SwtUtils.isDisposed(this)
            && !SwtUtils.isDisposed(this.editor);
    }
}
