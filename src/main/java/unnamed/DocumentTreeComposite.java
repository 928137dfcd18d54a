/*
 * Builds an SWT tree with Key, Value and Type columns that shows a DocumentList through a JFace
 * TreeViewer and turns user gestures into DocumentController calls. The constructor wires the
 * viewer, label providers, drag support, double-click loading, a popup menu, key and selection
 * listeners and optional cell editing, and frees the fonts it makes through a dispose listener.
 * Key presses go through TreeKeyListener to handleKeyPressed, which builds a DocumentPermissions
 * from the current selection and lets handleKeyEvent pick a controller action. setRootNode must
 * run before refreshInput, selectAll or refreshAndSelect, since rootNode starts null. The
 * selection helpers read the SWT Tree directly and return Field2 or DocumentNode lists.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.pmw.tinylog.Logger;

public class DocumentTreeComposite extends Composite implements DocumentEditActions {

    private final KeyAdapter keyListener;
    protected DocumentController controller;
    /**
     * Null until setRootNode runs; refreshInput, selectAll and refreshAndSelect dereference it.
     */
    protected DocumentList rootNode = null;
    /**
     * Codec handed to all three label providers and the value editor, and asked for the dialect
     * name and nullability when permissions are built.
     */
    protected ValueCodec2 context;
    protected Tree tree;
    protected TreeViewer treeViewer;
    protected TreeViewerColumn keyColumn;
    protected TreeViewerColumn valueColumn;
    protected TreeViewerColumn typeColumn;
    protected ContentProvider contentProvider;
    protected Menu popupMenu;
    protected Font italicFont = null;
    protected Font boldFont = null;
    protected Font boldItalicFont = null;
    protected Font secondItalicFont = null;
    /**
     * Set only on Windows; stays null elsewhere or when the lookup fails, and
     * ExpandAwareTreeViewer skips its Alt check in that case.
     */
    Method setInputStateMethod = null;
    /**
     * When false, ExpandAwareTreeViewer ignores Alt on expand or collapse; changed through
     * setAutoExpand.
     */
    boolean autoExpand = true;

    public DocumentTreeComposite(Composite parent, DocumentController controller, ValueCodec2 context, CellEditorFactory editors, boolean allowMultiSelect) {
        super(parent, SWT.NONE);
        this.controller = controller;

        this.context = context;

        int style = SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL;

        // Without SWT.MULTI the selection holds at most one item, so the multi-selection
        // permissions are never granted.
        if (allowMultiSelect) {
            style |= SWT.MULTI;
        }

        tree = new Tree(this, style);
        tree.setHeaderVisible(true);

        if (Platform2.isWindows()) {
            tree.setLinesVisible(false);
        } else {
            tree.setLinesVisible(true);
        }

        TreeColumn col1 = new TreeColumn(tree, SWT.None);
        col1.setText("Key");

        TreeColumn col2 = new TreeColumn(tree, SWT.None);
        col2.setText("Value");

        TreeColumn col3 = new TreeColumn(tree, SWT.None);
        col3.setText("Type");

        // Weights 20:20:10 give Key and Value two fifths of the width each and Type one fifth, and
        // the layout reapplies them on resize.
        TreeColumnLayout colLayout = new TreeColumnLayout();
        colLayout.setColumnData(col1, new ColumnWeightData(20));
        colLayout.setColumnData(col2, new ColumnWeightData(20));
        colLayout.setColumnData(col3, new ColumnWeightData(10));

        setLayout(colLayout);

        // Each style starts from the tree font data read anew, so restyling one array does not
        // change the others.
        FontData[] fontData = tree.getFont().getFontData();

        for (FontData fd : fontData) {
            fd.setStyle(SWT.BOLD);
        }

        boldFont = new Font(this.getDisplay(), fontData);

        FontData[] fontData3 = tree.getFont().getFontData();

        for (FontData fd : fontData3) {
            fd.setStyle(SWT.BOLD | SWT.ITALIC);
        }

        boldItalicFont = new Font(this.getDisplay(), fontData3);

        FontData[] fontData2 = tree.getFont().getFontData();

        for (FontData fd : fontData2) {
            fd.setStyle(SWT.ITALIC);
        }

        italicFont = new Font(this.getDisplay(), fontData2);

        // Built from the same data as italicFont but kept as a separate Font, so each is disposed
        // once in disposeFonts().
        secondItalicFont = new Font(this.getDisplay(), fontData2);
        // A dispose listener also runs when a parent disposes this composite, which dispose() would not.
        addDisposeListener(e -> disposeFonts());

        // Reflective access to read the current modifier keys while a node is expanded or collapsed
        if (Platform2.isWindows()) {
            // On failure only the Alt-to-expand-all behaviour is lost; the field is reset to null
            // so later expand and collapse calls skip it.
            try {
                setInputStateMethod = Widget.class.getDeclaredMethod("setInputState", Event.class, int.class);
                setInputStateMethod.setAccessible(true);
            } catch (NoSuchMethodException | IllegalArgumentException e) {
                setInputStateMethod = null;
                Logger.error(e, "Failed to access setInputState on a Widget for future use when expanding all tree items on windows");
            }
        }

        // The viewer reads setInputStateMethod, autoExpand, tree and treeViewer from this
        // composite on each expand and collapse.
        treeViewer = new ExpandAwareTreeViewer(this, tree, controller);
        keyColumn = new TreeViewerColumn(treeViewer, col1);
        valueColumn = new TreeViewerColumn(treeViewer, col2);
        typeColumn = new TreeViewerColumn(treeViewer, col3);
        contentProvider = new ContentProvider();
        treeViewer.setContentProvider(contentProvider);
        ColumnViewerToolTipSupport.enableFor(treeViewer);

        // Read once at construction and passed to the key label provider; setSortKeys changes
        // viewer sorting later.
        boolean alphabetizeOnExpand = AppSettings.getInstance().isSortKeysAlphabetically();

        keyColumn.setLabelProvider(createKeyLabelProvider(context, alphabetizeOnExpand));

        valueColumn.setLabelProvider(createValueLabelProvider(context));

        typeColumn.setLabelProvider(createTypeLabelProvider(context));

        int dndOperations = DND.DROP_COPY | DND.DROP_MOVE;

        Transfer[] transferTypes = new Transfer[]{TextTransfer.getInstance()};

        // Dragging copies or moves the selected nodes as text; DocumentNode entries are swapped
        // for their document value and other nodes are passed unchanged.
        treeViewer.addDragSupport(dndOperations, transferTypes, new DragDataProvider(() -> (List) getSelectedItems().stream()
                .map(i -> (i instanceof DocumentNode) ? ((DocumentNode) i).getDocumentValue() : i)
                .collect(Collectors.toList())));

        // Only a ViewNode2 reacts to a double click; any other first element or an empty selection
        // does nothing.
        treeViewer.addDoubleClickListener(event -> {
            IStructuredSelection selection = (IStructuredSelection) event.getSelection();

            if (selection == null || selection.isEmpty()) {
                return;
            }

            if (!(selection.getFirstElement() instanceof ViewNode2)) {
                return;
            }

            ViewNode2 sel = (ViewNode2) selection.getFirstElement();
            // The field to select is read before load() runs, and the owner is refreshed so the
            // loaded content is shown before that field is selected and revealed.
            Field2 selField = sel.getFieldToSelect();
            sel.load();
            treeViewer.refresh(sel.getOwner());

            if (selField != null) {
                StructuredSelection select = new StructuredSelection(selField);
                treeViewer.setSelection(select, true);
            }
        });

        // The menu starts empty; callers fill it through getPopupMenu and addMenuListener.
        popupMenu = new Menu(tree);
        tree.setMenu(popupMenu);

        keyListener = new TreeKeyListener(this);
        tree.addKeyListener(keyListener);

        // SWT selection events reach the controller through this listener; selectAll and
        // selectNode call controller.selectionChanged() themselves for programmatic selections.
        tree.addSelectionListener(new TreeSelectionChangeListener(this, controller));

        ColumnViewerEditorActivationStrategy activationSupport;

        // With editors, Key and Value cells get editing support and F2 opens an editor; without
        // them no editing support is attached and ColumnEditorActivationStrategy is used instead.
        if (editors != null) {
            keyColumn.setEditingSupport(new TreeNameEditingSupport(this));
            valueColumn.setEditingSupport(new TreeValueEditingSupport(this, context, editors));

            activationSupport = new ActivationStrategy(treeViewer, SWT.F2);
        } else {
            activationSupport = new ColumnEditorActivationStrategy(this, treeViewer);
        }

        // TABBING_VERTICAL moves between rows when tabbing out of an editor, and
        // KEYBOARD_ACTIVATION lets the activation strategy react to key presses.
        int features = ColumnViewerEditor.TABBING_VERTICAL | ColumnViewerEditor.KEYBOARD_ACTIVATION;

        TreeViewerEditor.create(treeViewer, null, activationSupport, features);
    }

    @Override
    public boolean isReadOnly() {
        return controller.isReadOnly();
    }

    protected ColumnLabelProvider createKeyLabelProvider(ValueCodec2 codec, boolean alphabetizeOnExpand) {
        return new KeyLabelProvider(alphabetizeOnExpand, getDisplay(), italicFont, boldFont, secondItalicFont, codec);
    }

    protected ColumnLabelProvider createValueLabelProvider(ValueCodec2 codec) {
        return new ValueLabelProvider(getDisplay(), codec);
    }

    protected ColumnLabelProvider createTypeLabelProvider(ValueCodec2 codec) {
        return new TypeLabelProvider(getDisplay(), codec);
    }

    /**
     * Permissions are rebuilt on each key press, so shortcuts follow the current selection.
     */
    public void handleKeyPressed(KeyEvent e) {
        DocumentPermissions permissions = this.getSelectedNodePermissions();
        handleKeyEvent(e, permissions);
    }

    public void handleKeyEvent(KeyEvent e, DocumentPermissions permissions) {
        // Letter keyCodes are compared as lowercase characters, as SWT reports them, and MOD1 is
        // Ctrl, or Command on macOS. Setting doit to false stops the tree's own handling of a
        // consumed key. Example: Ctrl+Shift+R refreshes only the selected document and needs
        // AllowEdit, while Ctrl+R and F5 refresh everything with no permission check.
        if (e.keyCode == 'r' && (e.stateMask & SWT.MOD1) > 0) {
            if ((e.stateMask & SWT.SHIFT) > 0) {

                if (permissions.getAllowEdit()) {
                    e.doit = false;
                    controller.refreshSelectedDocument();
                }
            } else {
                e.doit = false;
                controller.refresh();
            }
        } else if (e.keyCode == SWT.F5) {
            e.doit = false;
            controller.refresh();
        } else if (e.keyCode == 'k' && (e.stateMask & SWT.MOD1) > 0) {

            // AllowPrint is set for a single ArrayNode and AllowRename for any other single or
            // empty selection, so Ctrl+K works whenever at most one item is selected.
            if (permissions.getAllowPrint() || permissions.getAllowRename()) {

                e.doit = false;
                controller.addFieldOrElement();
            }

        } else if (e.keyCode == SWT.F2 && (e.stateMask & SWT.SHIFT) > 0) {

            // AllowSelect is set only for a single selected node that is not an array element and
            // not the dialect-named field.
            if (permissions.getAllowSelect()) {
                e.doit = false;
                controller.renameSelectedField();
            }

        } else if (e.keyCode == 'e' && (e.stateMask & SWT.MOD1) > 0) {

            if (permissions.getAllowExpand()) {
                e.doit = false;
                controller.editValue();
            }

        } else if (e.keyCode == 'd' && (e.stateMask & SWT.MOD1) > 0) {

            if (permissions.getAllowPaste()) {
                e.doit = false;
                controller.insertDocument();
            }

        } else if (e.keyCode == 'c' && (e.stateMask & SWT.MOD1) > 0) {

            // Shift copies whole documents, Alt copies the field, plain Ctrl+C copies the value as
            // text; AllowTag comes from a single node and AllowMove from a multi selection.
            if (permissions.getAllowTag() || permissions.getAllowMove()) {
                e.doit = false;

                if ((e.stateMask & SWT.SHIFT) > 0) {
                    controller.copyDocuments();
                } else if ((e.stateMask & SWT.ALT) > 0) {
                    controller.copySelectionToClipboard(CopyMode.FIELD);
                } else {
                    controller.copySelectionToClipboard(CopyMode.VALUE_AS_TEXT);
                }
            }

        } else if (e.keyCode == 'c' && (e.stateMask & SWT.ALT) > 0 && (e.stateMask & SWT.SHIFT) > 0) {
            if (permissions.getAllowTag()) {
                e.doit = false;
                controller.copySelectionToClipboard(CopyMode.VALUE);
            }
        } else if (e.keyCode == SWT.DEL) {
            // Shift+Delete deletes documents with AllowUpdate; plain Delete checks AllowRefresh,
            // then AllowShare, then AllowSort, and the first one set picks the call. Example: a
            // multi selection sets only AllowSort of the three, so it reaches removeSelectedItems.
            if ((e.stateMask & SWT.SHIFT) > 0) {
                if (permissions.getAllowUpdate()) {
                    e.doit = false;
                    controller.deleteDocument();
                }
            } else if (permissions.getAllowRefresh()) {
                e.doit = false;
                controller.removeSelected();
            } else if (permissions.getAllowShare()) {
                e.doit = false;
                controller.removeSelected();
            } else if (permissions.getAllowSort()) {
                e.doit = false;
                controller.removeSelectedItems();
            }
        } else if (e.keyCode == 'j' && (e.stateMask & SWT.MOD1) > 0) {
            if (permissions.getAllowDelete()) {
                e.doit = false;
                controller.editDocument();
            }
        } else if (e.keyCode == SWT.F3) {
            if (permissions.getAllowInsert()) {
                e.doit = false;
                controller.viewDocumentJson();
            }
        } else if (e.keyCode == 'v' && (e.stateMask & SWT.MOD1) > 0) {
            if (permissions.getAllowClose()) {
                e.doit = false;
                controller.pasteDocuments();
            }
        } else if (e.keyCode == 'a' && (e.stateMask & SWT.MOD1) > 0) {
            // Select-all leaves doit unchanged, so the tree's default handling also sees the key.
            selectAll();
        } else if (e.keyCode == 'u' && (e.stateMask & SWT.MOD1) > 0) {
            // Ctrl+U updates and F8 removes documents, both gated on AllowSave.
            if (permissions.getAllowSave()) {
                e.doit = false;

                controller.updateDocuments(false);
            }
        } else if (e.keyCode == SWT.F8) {
            if (permissions.getAllowSave()) {
                e.doit = false;

                controller.removeDocuments(false);
            }
        } else if (e.keyCode == 'g' && (e.stateMask & SWT.MOD1) > 0) {
            // Opens the query code dialog without any permission check.
            e.doit = false;
            controller.openQueryCodeDialog();
        }

        // Runs after the chain above for every key: Right expands one level, Alt+Right the whole
        // subtree, Left collapses one level, replacing the native handling.
        if (Platform2.isLinux()) {
            if (e.keyCode == SWT.ARROW_RIGHT) {
                e.doit = false;
                if ((e.stateMask & SWT.ALT) > 0) {
                    expandOrCollapseSelected(true, true);
                } else {
                    expandOrCollapseSelected(true, false);
                }
            } else if (e.keyCode == SWT.ARROW_LEFT) {
                e.doit = false;
                expandOrCollapseSelected(false, false);
            }
        }
    }

    /**
     * A multi selection allows copy, sort and move; a single or empty selection allows copy, paste
     * and rename or print, and a present node adds edit, update, delete, insert and tag. Example:
     * one array element whose parent is an ArrayNode gets AllowRefresh and AllowExpand but not
     * AllowSelect.
     */
    DocumentPermissions getSelectedNodePermissions() {
        DocumentPermissions permissions = new DocumentPermissions(this::isReadOnly);
        TreeItem[] selection = tree.getSelection();

        if (selection == null) {
            return permissions;
        }

        // Preview depends only on the tree having items, not on what is selected.
        permissions.setAllowPreview(tree.getItemCount() > 0);

        if (selection.length > 1) {
            permissions.setAllowCopy(true);
            permissions.setAllowSort(true);
            permissions.setAllowMove(true);
        } else {
            Field2 selectedNode = getSelectedNode();
            permissions.setAllowCopy(true);
            permissions.setAllowPaste(true);

            if (selectedNode != null) {

                permissions.setAllowEdit(true);
                permissions.setAllowUpdate(true);
                permissions.setAllowDelete(true);
                permissions.setAllowInsert(true);
                permissions.setAllowTag(true);
            }

            if (selectedNode instanceof ArrayNode) {
                permissions.setAllowPrint(true);
            } else {
                permissions.setAllowRename(true);
            }

            if (selectedNode != null) {
                if (selectedNode instanceof DocumentNode) {
                    permissions.setAllowShare(true);
                } else if (selectedNode.getName().equals(context.getDialectName())) {
                    return permissions;
                }

                if (selectedNode.isArrayElement()) {
                    Field2 parentNode = selectedNode.getParent();

                    if (parentNode != null && (parentNode instanceof ArrayNode)) {
                        permissions.setAllowRefresh(true);
                    }
                } else {
                    permissions.setAllowShare(true);
                    permissions.setAllowSelect(true);
                }

                permissions.setAllowExpand(!(selectedNode instanceof DocumentNode));
                // Upload is allowed only for ObjectId and DBRef values; comment follows the
                // codec's nullability check.
                permissions.setAllowUpload(selectedNode.getType() == BsonType.OBJECT_ID || selectedNode.getType() == BsonType.DBREF);
                permissions.setAllowComment(context.isNullable(selectedNode));
            }
        }

        // Stops scanning once all three container flags are set; selected items that are not
        // ContainerNode leave them unchanged.
        for (TreeItem item : selection) {
            if (permissions.getAllowSearch() && permissions.getAllowGroup() && permissions.getAllowHide()) {
                break;
            }

            // Any container sets group; expanded ones set hide and collapsed ones set search, so a
            // mix of both sets all three.
            if (item.getData() instanceof ContainerNode) {
                permissions.setAllowGroup(true);

                if (item.getExpanded()) {
                    permissions.setAllowHide(true);
                } else {
                    permissions.setAllowSearch(true);
                }
            }
        }

        return permissions;
    }

    /**
     * Level -1 expands every level below each item, while collapse always uses level 1; items are
     * handled in selection order.
     */
    public void expandOrCollapseSelected(boolean expand, boolean all) {
        TreeItem[] selection = tree.getSelection();

        if (selection == null) {
            return;
        }

        for (TreeItem item : selection) {
            if (expand) {
                treeViewer.expandToLevel(item.getData(), all ? -1 : 1);
            } else {
                treeViewer.collapseToLevel(item.getData(), 1);
            }
        }
    }

    public Tree getTree() {
        return tree;
    }

    public TreeViewer getTreeViewer() {
        return treeViewer;
    }

    public void addTreeFocusListener(FocusListener listener) {
        tree.addFocusListener(listener);
    }

    public Menu getPopupMenu() {
        return popupMenu;
    }

    public void addMenuListener(MenuListener listener) {
        popupMenu.addMenuListener(listener);
    }

    /**
     * Tells the content provider whether the collection changed, then clears and sets the input so
     * the tree is rebuilt from the root.
     */
    public void refreshInput(boolean collectionChanged) {
        contentProvider.setCollectionChanged(collectionChanged);
        treeViewer.setInput(null);
        // A visible root keeps the one-element wrapper list that setRootNode gives it.
        treeViewer.setInput(rootNode.isVisible() ? Collections.singletonList(rootNode) : rootNode);
    }

    /**
     * True while the content provider reports more content to load.
     */
    public boolean hasPendingContent() {
        return contentProvider.hasMore();
    }

    void setRootNode(DocumentList node) {
        rootNode = node;

        if (rootNode.isVisible()) {
            List roots = new ArrayList();
            roots.add(rootNode);
            treeViewer.setInput(roots);
        } else {
            treeViewer.setInput(rootNode);
        }

        // Expands the first document only when the setting is on and the list is not empty.
        if (AppSettings.getInstance().isAutoExpandFirstDocument() && rootNode.size() > 0) {
            treeViewer.setExpandedState(rootNode.getFirstDocument(), true);
        }
    }

    /**
     * Called from the dispose listener; the null checks skip fonts that were not created.
     */
    private void disposeFonts() {
        if (boldItalicFont != null) {
            boldItalicFont.dispose();
        }
        if (boldFont != null) {
            boldFont.dispose();
        }
        if (italicFont != null) {
            italicFont.dispose();
        }
        if (secondItalicFont != null) {
            secondItalicFont.dispose();
        }
    }

    /**
     * Redraws the labels of one node; refreshNode also reloads its children.
     */
    public void updateNode(Field2 node) {
        treeViewer.update(node, null);
    }

    public void refreshNode(Field2 node) {
        treeViewer.refresh(node, true);
    }

    /**
     * Refreshes the whole tree from the root with labels, then selects and reveals newRoot; a null
     * newRoot leaves the selection as it is.
     */
    public void refreshAndSelect(DocumentNode newRoot) {
        treeViewer.refresh(rootNode, true);

        if (newRoot != null) {
            StructuredSelection sel = new StructuredSelection(newRoot);
            treeViewer.setSelection(sel, true);
        }
    }

    public void selectAll() {
        // Selects every document of the root list, not their fields, and tells the controller
        // directly because programmatic selection does not fire the SWT selection listener.
        StructuredSelection select = new StructuredSelection(rootNode.getDocuments());
        treeViewer.setSelection(select, true);
        controller.selectionChanged();
    }

    public void selectNode(Field2 newNode) {
        StructuredSelection sel = new StructuredSelection(newNode);
        treeViewer.setSelection(sel, true);
        controller.selectionChanged();
    }

    /**
     * Walks subPath by child name from firstField, and a missing name stops the walk, so the
     * deepest node found is selected. Example: subPath [a, b] with b absent selects firstField/a;
     * a null subPath selects firstField alone.
     */
    public void selectPath(Field2 firstField, List subPath) {
        if (subPath == null) {
            selectNode(firstField);
            return;
        }
        Field2 node = firstField;
        List segments = new ArrayList();
        segments.add(node);

        for (Object prop : subPath) {

            node = node.getChild(((Field2) prop).getName());

            if (node == null) {
                break;
            }

            segments.add(node);
        }
        TreePath path = new TreePath(segments.toArray());
        StructuredSelection sel = new TreeSelection(path);
        treeViewer.setSelection(sel, true);
    }

    /**
     * The selected path is captured before refreshAndSelect changes the selection. If the
     * selection lies inside oldNode, the same chain of names is rebuilt under newRoot and then
     * reselected and expanded; otherwise newRoot is only expanded.
     */
    public void replaceNode(DocumentNode oldNode, DocumentNode newRoot) {
        Field2 selNode = getSelectedNode();
        TreePath path = null;

        if (selNode != null && selNode.getDocumentNode() == oldNode) {
            List subPath = selNode.getNodePath();

            Field2 node = newRoot;
            List segments = new ArrayList();
            segments.add(node);

            for (Object prop : subPath) {

                node = node.getChild(((Field2) prop).getName());

                if (node == null) {
                    break;
                }

                segments.add(node);
            }
            path = new TreePath(segments.toArray());
        }

        treeViewer.setExpandedState(oldNode, false);
        refreshAndSelect(newRoot);

        if (path != null) {
            treeViewer.setSelection(new TreeSelection(path), true);
            treeViewer.setExpandedState(path, true);
        } else {
            treeViewer.setExpandedState(newRoot, true);
        }
    }

    /**
     * Only the first selected item counts; returns null on an empty selection or when its data is
     * not a Field2.
     */
    public Field2 getSelectedNode() {
        Field2 result = null;
        TreeItem[] selection = tree.getSelection();

        if (selection == null || selection.length < 1) {
            return null;
        }

        if (!(selection[0].getData() instanceof Field2)) {
            return null;
        }

        result = (Field2) selection[0].getData();

        return result;
    }

    /**
     * Collects each selected node's owning document once, in first-seen order, skipping nodes
     * without one. Example: two fields of document A and one of B give [A, B].
     */
    public List getSelectedDocuments() {
        LinkedHashSet docSet = new LinkedHashSet();
        List results = new ArrayList();
        TreeItem[] selection = tree.getSelection();

        if (selection == null) {
            return results;
        }

        for (int i = 0; i < selection.length; i++) {

            if (!(selection[i].getData() instanceof Field2)) {
                continue;
            }
            Field2 currentVNode = (Field2) selection[i].getData();
            DocumentNode currentDNode = currentVNode.getDocumentNode();

            if (currentDNode == null) {
                continue;
            }

            if (!docSet.contains(currentDNode)) {
                docSet.add(currentDNode);
            }
        }

        for (Object dn : docSet) {
            results.add((DocumentNode) dn);
        }

        return results;
    }

    /**
     * Keeps selection order and skips items whose data is not a Field2.
     */
    public List getSelectedNodes() {
        List results = new ArrayList();
        TreeItem[] selection = tree.getSelection();

        if (selection == null) {
            return results;
        }

        for (int i = 0; i < selection.length; i++) {
            if (!(selection[i].getData() instanceof Field2)) {
                continue;
            }

            results.add(selection[i].getData());
        }

        return results;
    }

    /**
     * Same list as getSelectedNodes; the drag provider reads it.
     */
    public List getSelectedItems() {
        return getSelectedNodes();
    }

    public int getSelectionCount() {
        return tree.getSelectionCount();
    }

    /**
     * False once either the composite or its tree is disposed.
     */
    public boolean isReady() {
        return (!SwtUtils.isDisposed(this)) && (!SwtUtils.isDisposed(tree));
    }

    public void updateValue(Field2 node, BsonType type, Object value) {
        controller.setFieldValue(node, type, value);
    }

    public void renameNode(Field2 node, String property) {
        controller.renameField(node, property);
    }

    /**
     * Shows the fields of objects sorted by name, or in stored order; array elements and documents
     * keep their order.
     */
    public void setSortKeys(boolean sortKeys) {
        treeViewer.setComparator(!sortKeys ? null : new org.eclipse.jface.viewers.ViewerComparator() {
            @Override
            public int compare(org.eclipse.jface.viewers.Viewer viewer, Object e1, Object e2) {
                // Returning 0 keeps the viewer's order for non-Field2 elements, documents and
                // array elements; only e1 is checked for being an array element.
                if (!(e1 instanceof Field2) || !(e2 instanceof Field2) || e1 instanceof DocumentNode
                        || e2 instanceof DocumentNode || ((Field2) e1).isArrayElement()) {
                    return 0;
                }
                // Names compare ignoring case, so "b" sorts after "A".
                return ((Field2) e1).getName().compareToIgnoreCase(((Field2) e2).getName());
            }
        });
    }

    public DocumentList getRootNode() {
        return rootNode;
    }

    public TreeViewerColumn getKeyColumn() {
        return keyColumn;
    }

    public TreeViewerColumn getValueColumn() {
        return valueColumn;
    }

    public TreeViewerColumn getTypeColumn() {
        return typeColumn;
    }

    /**
     * Returns the listener the constructor attached to the tree.
     */
    public KeyListener getKeyListener() {
        return keyListener;
    }

    public boolean isAutoExpand() {
        return autoExpand;
    }

    public void setAutoExpand(boolean autoExpand) {
        this.autoExpand = autoExpand;
    }
}
