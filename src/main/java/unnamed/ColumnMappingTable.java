/*
 * Builds four columns (source path, SQL name, source type, SQL type) backed by a TableViewer whose
 * input is the SqlFormat model. The label and editing helpers get this table and reach sourceModel
 * and tableViewer through it. Only the SQL name and SQL type columns get editing support. Column
 * widths come from a weight-based TableColumnLayout, which is set on this composite after the
 * viewer is wired up.
 */
package unnamed;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Shows a table for editing the SQL column name and type of each source field.
 */
public class ColumnMappingTable extends Composite
{
	/**
	 * Package-visible so the column helpers can look up the FieldMapping for a row's field.
	 */
	final SqlFormat sourceModel;

	final TableViewer tableViewer;
	private final Table table;

	private final TableViewerColumn sourcePathColumn;
	private final TableViewerColumn sqlNameColumn;
	private final TableViewerColumn sourceTypeColumn;
	private final TableViewerColumn sqlTypeColumn;

	public ColumnMappingTable(Composite parent, SqlFormat model)
	{
		super(parent, 0);
		setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
		setLayout(GridLayoutBuilder.defaultSpacing().create());

		this.sourceModel = model;

		setLayout(GridLayoutBuilder.defaultSpacing().create());

		table = new Table(this, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		TableColumn nodePathColumn = new TableColumn(table, SWT.NONE);
		nodePathColumn.setText("Source Field Path");
		TableColumn sqlNameColumn = new TableColumn(table, SWT.NONE);
		sqlNameColumn.setText("SQL Column Name");
		TableColumn sourceTypeColumn = new TableColumn(table, SWT.NONE);
		sourceTypeColumn.setText("Top Source Type");
		TableColumn sqlTypeColumn = new TableColumn(table, SWT.NONE);
		sqlTypeColumn.setText("SQL Column Type");

		TableColumnLayout tableLayout = new TableColumnLayout();
		// Weights 25, 25, 15 and 15 out of 80 in total: each name column gets about 31% of the
		// width and each type column about 19%.
		tableLayout.setColumnData(nodePathColumn, new ColumnWeightData(25));
		tableLayout.setColumnData(sqlNameColumn, new ColumnWeightData(25));
		tableLayout.setColumnData(sourceTypeColumn, new ColumnWeightData(15));
		tableLayout.setColumnData(sqlTypeColumn, new ColumnWeightData(15));

		tableViewer = new TableViewer(table);

		// cell editing controls
		ActivationStrategy actStrategy = new ActivationStrategy(tableViewer);
		TableViewerEditor.create(tableViewer, actStrategy, 40);

		// The content provider turns the model into rows; the label providers treat each row
		// element as a Field2.
		tableViewer.setContentProvider(new MappingContentProvider(this));
		tableViewer.setInput(model);

		sourcePathColumn = new TableViewerColumn(tableViewer, nodePathColumn);
		sourcePathColumn.setLabelProvider(new SourcePathLabelProvider(this));
		ColumnViewerToolTipSupport.enableFor(sourcePathColumn.getViewer());

		this.sqlNameColumn = new TableViewerColumn(tableViewer, sqlNameColumn);
		this.sqlNameColumn.setLabelProvider(new ColumnNameLabelProvider2(this));
		this.sqlNameColumn.setEditingSupport(new ColumnNameEditingSupport(this));
		ColumnViewerToolTipSupport.enableFor(this.sqlNameColumn.getViewer());

		this.sourceTypeColumn = new TableViewerColumn(tableViewer, sourceTypeColumn);
		this.sourceTypeColumn.setLabelProvider(new FieldTypeLabelProvider2(this));
		ColumnViewerToolTipSupport.enableFor(this.sourceTypeColumn.getViewer());

		this.sqlTypeColumn = new TableViewerColumn(tableViewer, sqlTypeColumn);
		this.sqlTypeColumn.setLabelProvider(new SqlTypeLabelProvider(this));
		this.sqlTypeColumn.setEditingSupport(new SqlTypeEditingSupport(this));
		ColumnViewerToolTipSupport.enableFor(this.sqlTypeColumn.getViewer());

		// This replaces the grid layout set earlier; TableColumnLayout has to be the layout of the
		// table's parent for the weights to apply.
		this.setLayout(tableLayout);

		// grow the shell by one pixel so the table is laid out again
		this.pack(true);
		this.getShell().setSize(this.getShell().getSize().x + 1, this.getShell().getSize().y);
	}

	/**
	 * Call after the model changes so the rows and labels are rebuilt from sourceModel.
	 */
	public void refresh()
	{
		tableViewer.refresh();
	}
}
