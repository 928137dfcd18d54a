/*
 * Builds a four-column JFace table of connection configs: a colour icon, the name, the server
 * description and a security column. Each column is filled by its own label provider that reads
 * ConfigProvider rows. createContent creates the SWT table, sizes the columns by weight, wires up
 * the viewer and finally adds a Ctrl or Cmd+A select-all key binding.
 */
package unnamed;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class ConnectionsTable extends AbstractFilterTable {
    public ConnectionsTable(Composite parent) {
        super(parent);
    }

    public ConnectionsTable(Composite parent, boolean multiSelection) {
        super(parent, multiSelection);
    }

    @Override
    protected void createContent(Composite composite, int style) {
        // table and tableViewer are inherited fields that other classes read, for example
        // SelectAllKeyListener uses owner.table.
        this.table = new Table(composite, style);
        this.table.setHeaderVisible(true);
        if (Platform2.isWindows()) {
            this.table.setLinesVisible(false);
        } else {
            this.table.setLinesVisible(true);
        }
        // The first column has no header text because it only shows the colour tile.
        TableColumn colIcon = new TableColumn(this.table, SWT.NONE);

        TableColumn colServerName = new TableColumn(this.table, SWT.NONE);
        colServerName.setText("Name");

        TableColumn colHost = new TableColumn(this.table, SWT.NONE);
        colHost.setText("DB Server");

        TableColumn colSecurity = new TableColumn(this.table, SWT.NONE);
        colSecurity.setText("Security");

        TableColumnLayout tableLayout = new TableColumnLayout();
        // The weights add up to 62, so the icon column gets 2/62, about 3 percent of the width;
        // Name gets 20, DB Server 15 and Security 25.
        tableLayout.setColumnData(colIcon, new ColumnWeightData((this.table.getStyle() & SWT.CHECK) > 0 ? 2 : 2));
        tableLayout.setColumnData(colServerName, new ColumnWeightData(20));
        tableLayout.setColumnData(colHost, new ColumnWeightData(15));
        tableLayout.setColumnData(colSecurity, new ColumnWeightData(25));

        // Configurar el viewer
        this.tableViewer = new TableViewer(this.table);
        // With ArrayContentProvider the viewer's input must be an array or a collection, and each
        // element is passed to the label providers below.
        this.tableViewer.setContentProvider(new ArrayContentProvider());

        TableViewerColumn cIcon = new TableViewerColumn(this.tableViewer, colIcon);
        TableViewerColumn cServerName = new TableViewerColumn(this.tableViewer, colServerName);
        TableViewerColumn cHost = new TableViewerColumn(this.tableViewer, colHost);
        TableViewerColumn cSecurity = new TableViewerColumn(this.tableViewer, colSecurity);

        // Define how each column gets its values
        cIcon.setLabelProvider(new ConnectionIconProvider(this));
        cServerName.setLabelProvider(new ServerNameLabelProvider(this));
        cHost.setLabelProvider(new HostLabelProvider(this));
        cSecurity.setLabelProvider(new SecurityLabelProvider(this));

        // Apply the layout to the composite
        composite.setLayout(tableLayout);
        // Called last so that the key listener is added to the table created above.
        bindSelectAll();
    }

    @Override
    protected void bindSelectAll() {
        this.getTable().addKeyListener(new SelectAllKeyListener(this));
    }
}
