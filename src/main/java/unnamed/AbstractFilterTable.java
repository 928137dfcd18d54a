/*
 * Places a filter text box and a "Showing X of Y" count label above a table, and refreshes the
 * table whenever the filter changes. A subclass builds the viewer and table in createContent; the
 * constructor then wraps the content provider the subclass set in a StatusFilteredProvider, so
 * every refresh filters the elements and rewrites the count label. MOD1+F moves focus between the
 * table and the filter box. ESC anywhere in the shell clears an active filter.
 */
package unnamed;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;

public
abstract class AbstractFilterTable
extends Composite
{
    /**
     * Multi-row, full-row selection, bordered and scrollable; the boolean constructor adds
     * SWT.CHECK to this when a checkable table is asked for.
     */
    public static final int DEFAULT_STYLE = SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL;
    /**
     * Both tableViewer and table must be assigned by createContent, because the constructor uses
     * them straight after that call.
     */
    protected TableViewer tableViewer;
    protected Table table;
    TreeFilterTextBox filterText;
    Label countLabel;
    private final String filterHint;

    public AbstractFilterTable(Composite parent, int style, String filterHint)
    {
        super(parent, SWT.NONE);
        setLayout(GridLayoutBuilder.defaultSpacing().create());

        // Must be set before createFilterBar, which passes the hint to the filter box.
        this.filterHint = filterHint;
        createFilterBar(this);

        Composite enclosure = new Composite(this, SWT.NONE);
        enclosure.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());

        createContent(enclosure, style);

        // The provider set in createContent is read here and cast, so createContent must set an
        // IStructuredContentProvider first. The wrapper still gets the raw elements from it and
        // filters them on each getElements call.
        tableViewer.setContentProvider(new StatusFilteredProvider(this, filterText, (IStructuredContentProvider) tableViewer.getContentProvider()));

        // A refresh makes the viewer call getElements on the wrapping provider again, which
        // applies the new filter text and updates the count.
        filterText.addFilterListener(() -> refreshTable());

        // ESC clears an active filter and returns focus to the table. doit = false stops the same
        // ESC from also running the shell's escape traversal. The listener leaves the shell when
        // this table is disposed.
        TraverseListener escListener = e -> {
            if (e.character == SWT.ESC && filterText.getFilterText().isPresent())
            {
                filterText.reset();
                table.setFocus();
                e.doit = false;
            }
        };
        getShell().addTraverseListener(escListener);
        addDisposeListener(e -> getShell().removeTraverseListener(escListener));

        // MOD1+F in the table jumps to the filter box.
        this.table.addKeyListener(new TableFilterKeyListener(this));
    }

    protected void refreshTable()
    {
        tableViewer.refresh();
    }

    public AbstractFilterTable(Composite parent, int style)
    {
        // Uses a fixed hint text for the filter box.
        this(parent, style, "Click here to filter connections");
    }

    public AbstractFilterTable(Composite parent)
    {
        // Not checkable, so the style is plain DEFAULT_STYLE.
        this(parent, false);
    }

    public AbstractFilterTable(Composite parent, String filterHint)
    {
        this(parent, DEFAULT_STYLE, filterHint);
    }

    public AbstractFilterTable(Composite parent, boolean checkable)
    {
        // For example, checkable = true gives DEFAULT_STYLE | SWT.CHECK, so every row gets a check
        // box.
        this(parent, DEFAULT_STYLE | (checkable ? SWT.CHECK : SWT.NONE));
    }

    public final TreeFilterTextBox getFilterText()
    {
        return filterText;
    }

    // --------------------------------------------------------------------------------------------

    private void createFilterBar(Composite parent)
    {
        Composite composite2 = new Composite(parent, SWT.NONE);
        // Two columns: the filter box grabs the spare width and the count label keeps its own size
        // beside it.
        composite2.setLayout(GridLayoutBuilder.defaultSpacing().setMarginsAll(5, 5, 2, 2).setColumns(2).create());
        composite2.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
        {
            filterText = new TreeFilterTextBox(composite2, filterHint);
            filterText.setToolTipText("Filter connections by name or by server.");
            // MOD1+F in the filter box sends focus back to the table.
            filterText.addKeyListener(new TableFocusKeyListener(this));
            filterText.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());

            countLabel = new Label(composite2, SWT.NONE);
            // Placeholder text, kept until the first filter pass sets the real counts.
            countLabel.setText("Showing 0 of 0");
        }
    }

    /**
     * Creates the table viewer and table inside the enclosure.
     */
    protected abstract void createContent(Composite enclosure, int style);

    /**
     * Opt-in: a subclass calls this after the table exists to make MOD1+A select every row.
     */
    protected void bindSelectAll()
    {
        getTable().addKeyListener(new SelectAllKeyListener2(this));
    }

    // --------------------------------------------------------------------

    public final Table getTable()
    {
        return table;
    }

    public final TableViewer getTableViewer()
    {
        return tableViewer;
    }
}
