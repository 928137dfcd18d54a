package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Represents the Query Builder.
 * Users may drag fields to rows here to create JSON queries.  Dropping a field on the Where row will
 * create a filter with that field name.
 *
 */
public class QueryBuilderComposite extends CompositeWithCallbacks implements BuilderCallbacks, ProjectionListener, SortEditorCallback {
	/**
	 * For each indent level, add this many pixels
	 */
	protected static final int indentWidth = SwtUtils.scale(10);
	
	private final ScrolledComposite scrollArea;
	protected final Composite contentArea;
	protected Button closeGroupButton;
	protected Button openGroupButton;

	/**
	 * Every area keeps its rows in order, followed by one placeholder drop row; the where area
	 * also ends with the operator buttons.
	 */
	protected final Composite whereArea, projectionArea, sortArea;
	
	/**
	 * This is the row that the user drags the field names onto, to create
	 * query filters.
	 */
	protected Composite whereRow = null;
	
	/**
	 * This is the row that the user drags the field names onto, to create
	 * projection criteria.
	 */
	protected Composite projectionRow = null;
	
	/**
	 * This is the row that the user drags field names on to, to create sort specs.
	 */
	protected Composite sortRow = null;
	
	/**
	 * This is the label inside the where row that tells the user to drag and drop.  We store a reference
	 * to it here so we can change the text when the active state changes.
	 */
	protected Label whereLabel = null;
	
	/**
	 * This is the label inside the projection row that tells the user to drag and drop.  We store a reference
	 * to it here so we can change the text when the active state changes.
	 */
	protected Label projectionLabel = null;
	
	/**
	 * This is the label inside the sort row that tells the user to drag and drop.  We store a reference
	 * to it here so we can change the text when the active state changes.
	 */
	protected Label sortLabel = null;

	
	/**
	 * This is the set of buttons that either indent or outdent the next row that gets
	 * added in the Where Area.  It contains the outdent button, indent button,
	 * $or button, and $and button.
	 */
	protected Composite operatorButtons = null;

	/**
	 * This is a collection of IndentedComposite, Composites that represent
	 * items inside the Where Area.  One item represents one row (either a group
	 * operator or a filter).
	 */
	protected List whereItems = new ArrayList();
	
	/**
	 * This is a list of projection items that the user has dropped into the projection area.
	 */
	protected List projectionItems = new ArrayList();
	
	/**
	 * This is a list of sort items that the user has dropped into the sort area.
	 */
	protected List sortItems = new ArrayList();
	
	/**
	 * The initial value that gets assigned to the Include checkbox for newly-inserted projection rows.
	 */
	protected boolean projectionSelected = true;
	
	/**
	 * The current indent level.  For each level of indentation (added by group operators like $or and
	 * $and), this value increments.
	 */
	protected int indentLevel = 0;
	
	public QueryBuilderComposite(Composite parent, ViewCallbacks callbacks) {
		super(parent, callbacks);
		
		this.setLayout(GridLayoutBuilder
				.empty()
				.setColumns(1)
				.setEqualWidth(false)
				.setMarginsAll(0,0,0,0)
				.setMargins(0,0)
				.setSpacing(5, 0)
				.create());
		Composite topRow = new Composite(this, SWT.NONE);
		topRow.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(GridData.FILL, GridData.CENTER)
				.setGrab(true, false).create());
		topRow.setLayout(GridLayoutBuilder
				.empty()
				.setColumns(2)
				.setEqualWidth(false)
				.setMarginsAll(0,0,0,0)
				.setMargins(3, 0)
				.create());
		topRow.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT));
		
		ToolBar hiderToolBar = new ToolBar(topRow, SWT.FLAT);
		hiderToolBar.setBackground(topRow.getBackground());
		
		ToolItem shower = new ToolItem(hiderToolBar, SWT.PUSH);
		
		shower.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/bullet_right_tz.png"));
		
		shower.setToolTipText("Hides the Query Builder");
		
		shower.addSelectionListener(new HideBuilderListener(this, callbacks));
		

		Label title = new Label(topRow, SWT.NONE);
		title.setAlignment(SWT.CENTER);
		title.setText("Query Builder");
		title.setBackground(topRow.getBackground());
		title.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(GridData.FILL, GridData.CENTER)
				.setGrab(true, false).create());
		scrollArea = new ScrolledComposite(this, SWT.V_SCROLL);
		scrollArea.setLayout(GridLayoutBuilder.defaultSpacing().setSpacing(0, 0).create());
		scrollArea.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
		scrollArea.setAlwaysShowScrollBars(true);
		
		contentArea = new Composite(scrollArea, SWT.NONE);
		contentArea.setLayout(GridLayoutBuilder.defaultSpacing().setSpacing(0, 0).create());
		contentArea.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
		
		scrollArea.setContent(contentArea);
		
		scrollArea.addControlListener(new ScrollContentResizeListener(this));
		
		Label whereHeader = new Label(contentArea, SWT.NONE);
		whereHeader.setAlignment(SWT.CENTER);
		whereHeader.setText("Query");
		// The header tint is weaker on Mac, 0.275 against 0.40.
		whereHeader.setBackground(ColorCache.withSaturation(topRow.getBackground(), Platform2.isMac() ? 0.275f : 0.40f));
		whereHeader.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setIndent(0, Platform2.isMac() ? 3 : 5).create());

		this.whereArea = new Composite(contentArea, SWT.NONE); 
		this.whereArea.setLayout(GridLayoutBuilder.defaultSpacing().setMargins(3, 3).setSpacing(0, Platform2.isMac() ? 0 : 1).create());
		this.whereArea.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
		this.whereArea.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		
		Pair whereRowPair = createDropRow(this.whereArea);
		whereRow = (Composite) whereRowPair.getFirst();
		whereLabel = (Label) whereRowPair.getSecond();
		
		operatorButtons = createOperatorButtons(whereArea);
		// The layout has to be recomputed once the where area is filled, or the scroll content
		// keeps its old size.
		layoutChanged();
		
		Label projectionHeader = new Label(contentArea, SWT.NONE);
		projectionHeader.setAlignment(SWT.CENTER);
		projectionHeader.setText("Projection");
		projectionHeader.setBackground(ColorCache.withSaturation(topRow.getBackground(), Platform2.isMac() ? 0.275f : 0.40f));
		projectionHeader.setLayoutData(GridDataBuilder.fillAll()
				.setAlignment(GridData.FILL, GridData.CENTER)
				.setGrab(true, false)
				.setIndent(0, 6)
				.create());
		
		projectionArea = new Composite(contentArea, SWT.NONE);
		projectionArea.setLayout(GridLayoutBuilder.defaultSpacing().setMargins(3, 3).setSpacing(0, Platform2.isMac() ? 0 : 1).create());
		projectionArea.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
		
		Pair projectionPair = createDropRow(projectionArea);
		projectionRow = (Composite) projectionPair.getFirst();
		projectionLabel = (Label) projectionPair.getSecond();
		
		
		Label sortHeader = new Label(contentArea, SWT.NONE);
		sortHeader.setAlignment(SWT.CENTER);
		sortHeader.setText("Sort");
		sortHeader.setBackground(ColorCache.withSaturation(topRow.getBackground(), Platform2.isMac() ? 0.275f : 0.40f));
		sortHeader.setLayoutData(GridDataBuilder.fillAll()
				.setAlignment(GridData.FILL, GridData.CENTER)
				.setGrab(true, false)
				.setIndent(0,  8)
				.create());
		
		sortArea = new Composite(contentArea, SWT.NONE);
		sortArea.setLayout(GridLayoutBuilder.defaultSpacing().setMargins(3, 3).setSpacing(0, 1).create());
		sortArea.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
		
		Pair sortPair = createDropRow(sortArea);
		sortRow = (Composite) sortPair.getFirst();
		sortLabel = (Label) sortPair.getSecond();
		
		Composite buttonBar = new Composite(this, SWT.NONE);
		buttonBar.setLayoutData(GridDataBuilder
				.defaults()
				.setAlignment(GridData.FILL, GridData.FILL)
				.setGrab(true, false)
				.create());
		buttonBar.setLayout(GridLayoutBuilder
				.empty()
				.setColumns(4)
				.setEqualWidth(false)
				.setMarginsAll(0,0,0,0)
				.setMargins(0,0)
				.setSpacing(5, 5)
				.create());
		
		new Label(buttonBar, SWT.NONE).setLayoutData(GridDataBuilder
				.defaults()
				.setAlignment(GridData.FILL, GridData.FILL)
				.setGrab(true, false)
				.create());
		
		Button clearButton = new Button(buttonBar, SWT.PUSH);
		clearButton.setText("Clear");
		clearButton.setLayoutData(GridDataBuilder
				.defaults()
				.setAlignment(SWT.RIGHT, GridData.FILL)
				.setGrab(false, false)
				.create());

		clearButton.addSelectionListener(new ClearButtonListener2(this));

		Button applyButton = new Button(buttonBar, SWT.PUSH);
		applyButton.setText("Apply");
		applyButton.setLayoutData(GridDataBuilder
				.defaults()
				.setAlignment(SWT.RIGHT, GridData.FILL)
				.setGrab(false, false)
				.create());
		applyButton.addSelectionListener(new RefreshSelectionListener7(this));
		
		Button resetButton = new Button(buttonBar, SWT.PUSH);
		resetButton.setText("Run");
		resetButton.setLayoutData(GridDataBuilder
				.defaults()
				.setAlignment(SWT.RIGHT, GridData.FILL)
				.setGrab(false, false)
				.create());
		resetButton.addSelectionListener(new ResetSelectionListener4(this));
	}
	
	/**
	 * A row added after a logical operator sits one level deeper than the operator; otherwise it
	 * gets the last row's level. An empty list gives 0.
	 */
	final int nextIndentLevel() {
		if (whereItems.size() == 0) {
			return 0;
		}
		IndentedComposite lastComposite = (IndentedComposite) whereItems.get(whereItems.size() - 1);
		if (lastComposite instanceof LogicalOperatorRow) {
			return lastComposite.getIndentLevel() + 1;
		} else {
			return lastComposite.getIndentLevel();
		}
	}
	
	
	
	private Composite createOperatorButtons(Composite parent) {
		Composite operatorButtons = new Composite(parent, SWT.BORDER);
		operatorButtons.setLayoutData(GridDataBuilder
				.defaults()
				.setAlignment(GridData.FILL, GridData.CENTER)
				.setGrab(false, false)
				.create());
		operatorButtons.setLayout(GridLayoutBuilder
				.empty()
				.setColumns(4)
				.setEqualWidth(false)
				.setMarginsAll(0,0,0,0)
				.setMargins(3,3)
				.create());
		
		// Return to parent group
		closeGroupButton = new Button(operatorButtons, SWT.PUSH);
		closeGroupButton.setText("\u21e4");
		closeGroupButton.setLayoutData(GridDataBuilder
				.defaults()
				.setAlignment(GridData.FILL, GridData.CENTER)
				.setGrab(true, false)
				.create());
		closeGroupButton.setToolTipText("Close the logical operator at this level");
		closeGroupButton.addSelectionListener(new OutdentListener(this));
		
		// Reopen previous group
		openGroupButton = new Button(operatorButtons, SWT.PUSH);
		openGroupButton.setText("\u21e5");
		openGroupButton.setLayoutData(GridDataBuilder
				.defaults()
				.setAlignment(GridData.FILL, GridData.CENTER)
				.setGrab(true, false)
				.create());
		openGroupButton.setToolTipText("Reopen the corresponding logical operator");
		openGroupButton.addSelectionListener(new IndentListener(this));
		
		// Re-enable the indent button if our indent level is less than what it will be for next row
		openGroupButton.setEnabled(this.indentLevel < this.nextIndentLevel());
		
		Button orButton = new Button(operatorButtons, SWT.PUSH);
		orButton.setText("$or");
		orButton.setLayoutData(GridDataBuilder
				.defaults()
				.setAlignment(GridData.FILL, GridData.CENTER)
				.setGrab(true, false)
				.create());
		orButton.setToolTipText("Insert an $or operator");
		orButton.addSelectionListener(new ToggleOffListener(this));
		
		Button andButton = new Button(operatorButtons, SWT.PUSH);
		andButton.setText("$and");
		andButton.setLayoutData(GridDataBuilder
				.defaults()
				.setAlignment(GridData.FILL, GridData.CENTER)
				.setGrab(true, false)
				.create());
		andButton.setToolTipText("Insert an $and operator");
		andButton.addSelectionListener(new ToggleOnListener(this));
		
		return operatorButtons;
	}
	
	
	/**
	 * Adds a $or or $and group at the current level and raises the level, so the rows that follow
	 * are nested inside it.
	 */
	final void addWhereGroup(boolean forOr) {
		// Get rid of the temporary area and temporary row
		operatorButtons.dispose();
		whereRow.dispose();
		
		this.whereItems.add(new LogicalOperatorRow(this.whereArea, this, forOr, indentLevel));
		indentLevel++;

		Pair whereRowPair = createDropRow(this.whereArea, indentLevel);
		whereRow = (Composite) whereRowPair.getFirst();
		whereLabel = (Label) whereRowPair.getSecond();
		
		operatorButtons = createOperatorButtons(whereArea);
		layoutChanged();
		updateWhereText();
	}

	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		if (this.whereLabel != null && !this.whereLabel.isDisposed()) {
			this.whereLabel.setText(this.getPlaceholderText());
		}
		if (this.projectionLabel != null && !this.projectionLabel.isDisposed()) {
			this.projectionLabel.setText(this.getPlaceholderText());
		}
		if (this.sortLabel != null && !this.sortLabel.isDisposed()) {
			this.sortLabel.setText(this.getPlaceholderText());
		}
	}
	
	private Pair createDropRow(Composite parent) { 
		return createDropRow(parent, 0);
	}
	
	/**
	 * The left margin is level times indentWidth, so the drop row lines up with the rows it will
	 * add.
	 */
	private Pair createDropRow(Composite parent, int zeroBasedIndentLevel) {
		Composite row = new Composite(parent, SWT.NONE);
		row.setLayout(GridLayoutBuilder.defaultSpacing().setMarginsAll(zeroBasedIndentLevel * indentWidth, 0, 0,0).setSpacing(0,0).setColumns(1).create());
		row.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setHints(-1, 25).create());
		row.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		
		final Composite whereInnerArea = new Composite(row,SWT.BORDER);
		whereInnerArea.setLayout(GridLayoutBuilder.empty().setMargins(0, 5).setColumns(1).create());
		whereInnerArea.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
		whereInnerArea.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		final Label whereLabel = new Label(whereInnerArea, SWT.CENTER);
		whereLabel.setLayoutData(GridDataBuilder
				.defaults()
				.setAlignment(GridData.FILL, GridData.CENTER)
				.setGrab(true, false)
				.setSpan(1, 1)
				.create());
		whereLabel.setText(getPlaceholderText());
		whereLabel.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		whereLabel.addMouseListener(new AddFieldMouseListener(this, parent));
		
		DropTarget target = new DropTarget(whereInnerArea, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
		TextTransfer transfer = TextTransfer.getInstance();
		target.setTransfer(new Transfer[] {transfer});
		// The same drop handler serves all three areas; the parent composite decides which list
		// the dropped fields go into.
		target.addDropListener(new TextDropListener(this, (Consumer<List>) (List list) -> {
			if (parent == this.whereArea) {
				for (Field2 fi : (List<Field2>) list) {
					addWhereItem(fi, false);
				}
			} else if (parent == this.projectionArea) {
				for (Field2 fi : (List<Field2>) list) {
					this.addProjectionItem(fi);
				}
			} else if (parent == this.sortArea) {
				for (Field2 fi : (List<Field2>) list) {
					this.addSortItem(fi);
				}
			}
			this.resizeContent();
		}, transfer, whereInnerArea, whereLabel));

		return new Pair(row, whereLabel);
	}
	
	private String getPlaceholderText() {
		// The placeholder only mentions dragging while the view is active.
		return this.active ? "Drag field here or double-click to add field" : "Double-click to add field";
	}
	
	@Override
	public ViewCallbacks getModel() {
return this.callbacks;
}
	
	/**
	 * Resizes the scrollable area based on the amount of content inside it.
	 */
	final void resizeContent() {
		int vert = 0;
		// The vertical bar's width is taken off the content width except on Mac, where scroll bars
		// are not subtracted.
		if (!Platform2.isMac() && scrollArea.getVerticalBar().isVisible()) {
			vert = scrollArea.getVerticalBar().getSize().x;
		}
		// The parent is laid out first so this.getSize() returns the current width before the
		// content is sized.
		this.getParent().layout(true, true);

		Point thisSize = this.getSize();
		// Width is this composite's width less 2 pixels and the bar width; height is the content's
		// preferred height, so the scrolled area can scroll vertically.
		contentArea.setSize(thisSize.x - 2 - vert, contentArea.computeSize(-1, -1).y);
		contentArea.layout(true, true);
	}
	
	
	/**
	 * Adds a filter row for the field at the current level; a double-click focuses the empty field
	 * name, a drop focuses the value.
	 */
	final void addWhereItem(Field2 fi, boolean focusOnFieldName) {
		// Get rid of the temporary area and temporary row
		operatorButtons.dispose();
		whereRow.dispose();
		
		QueryFilterRow row = new QueryFilterRow(whereArea, this, fi, this.callbacks.getCurrentSelection(), this.callbacks.getDocument(), indentLevel);
		whereItems.add(row);

		if (focusOnFieldName) {
			row.focusFieldName();
		} else {
			row.focusValue();
		}
		
		// Add a new drop row
		// After the row, add the temporary area back in
		Pair whereRowPair = createDropRow(this.whereArea, indentLevel);
		whereRow = (Composite) whereRowPair.getFirst();
		whereLabel = (Label) whereRowPair.getSecond();

		operatorButtons = createOperatorButtons(whereArea);
		layoutChanged();
		updateWhereText();
	}
	
	final void addProjectionItem(Field2 fi) {
		projectionRow.dispose();
		ProjectionRow item = new ProjectionRow(projectionArea, this, fi.getName(), projectionSelected);
		item.focus();
		projectionItems.add(item);
		Pair fieldRow = createDropRow(this.projectionArea);
		projectionRow = (Composite) fieldRow.getFirst();
		projectionLabel = (Label) fieldRow.getSecond();
		resizeContent();
		updateProjectionText();
	}
	
	final void addSortItem(Field2 fi) {
		sortRow.dispose();
		SortCriterionEditor item = new SortCriterionEditor(sortArea, this, fi.getName(), true);
		item.focus();
		sortItems.add(item);
		Pair fieldRow = createDropRow(this.sortArea);
		sortRow = (Composite) fieldRow.getFirst();
		sortLabel = (Label) fieldRow.getSecond();
		resizeContent();
		updateSortText();
	}
	

	/**
	 * Builds the filter from the where rows in order. Each level the indent drops closes one group with "
	 * ]", plus " }" when the level left was above 1, and groups still open at the end are closed
	 * from innermost to outermost.
	 */
	protected void updateWhereText() {
		StringBuilder newQuery = new StringBuilder();
		newQuery.append("{ ");
		
		int lastIndent = 0;
		int size = whereItems.size();
		int openGroup = 0;
		
		for (int t=0; t<size; t++) {
			IndentedComposite row = (IndentedComposite) whereItems.get(t);
			if (row instanceof LogicalOperatorRow) {
				openGroup++;
			}
			if (t > 0) {
				for (int level = lastIndent; level > row.getIndentLevel(); level--) {
					newQuery.append(" ]");
					if (level > 1) {
						newQuery.append(" }"); 
					}
					// One group is closed for each level the indent drops.
					openGroup--;  
				}
				// A separator is added only when the row is not deeper than the previous one, so a
				// group's first child follows straight after the operator text.
				if (row.getIndentLevel() <= lastIndent) {
					newQuery.append(", ");
				}
			}
			newQuery.append(row.toQueryString());
			lastIndent = row.getIndentLevel();
		}
		
		for (int t=openGroup-1; t>=0; t--) {
			newQuery.append(" ]");
			if (t > 0) {
				newQuery.append(" }");
			}
		}
		
		newQuery.append(" }");
		
		String newString = newQuery.toString();
		// With no rows the builder gives "{  }", which is made "{}".
		if (newString.equals("{  }")) {
			newString = "{}";
		}
		this.callbacks.setQuery(newString);
	}
	
	protected void updateProjectionText() {
		StringBuilder newQuery = new StringBuilder();
		newQuery.append('{');
		
		int size = this.projectionItems.size();
		for (int i=0; i<size; i++) {
			if (i>0) {
				newQuery.append(", ");
			}
			newQuery.append(((ProjectionRow)this.projectionItems.get(i)).toQueryFragment());  
		}
		
		
		newQuery.append('}');
		this.callbacks.setProjection(newQuery.toString());
	}
	
	protected void updateSortText() {
		StringBuilder newQuery = new StringBuilder();
		newQuery.append('{');
		
		int size = this.sortItems.size();
		for (int i=0; i<size; i++) {
			if (i>0) {
				newQuery.append(", ");
			}
			newQuery.append(((SortCriterionEditor)this.sortItems.get(i)).toSortSpec()); 
		}
		
		newQuery.append('}');
		this.callbacks.setSort(newQuery.toString());
	}
	
	final void clear() {
		clear(true);
	}
	
	/**
	 * Clears the query builder
	 * @param updateViews If true, sends the cleared query texts to the callbacks
	 */
	@Override
	public void clear(boolean updateViews) {
		// Resetting the indent before the drop row is made keeps the new placeholder at level 0.
		indentLevel = 0;
		
		for (IndentedComposite item : (List<IndentedComposite>) this.whereItems) {
			item.dispose();
		}
		whereItems.clear();
		
		
		// The where placeholder is made again because the old drop row and buttons could sit at a
		// nested indent.
		operatorButtons.dispose();
		whereRow.dispose();
		Pair whereRowPair = createDropRow(this.whereArea, indentLevel);
		whereRow = (Composite) whereRowPair.getFirst();
		whereLabel = (Label) whereRowPair.getSecond();
		operatorButtons = createOperatorButtons(whereArea);

		layoutChanged();
		
		for (ProjectionRow item : (List<ProjectionRow>) this.projectionItems) {
			item.dispose();
		}
		projectionItems.clear();
		
		for (SortCriterionEditor item : (List<SortCriterionEditor>) this.sortItems) {
			item.dispose();
		}
		sortItems.clear();
		
		this.contentArea.layout(true, true);
		// With updateViews false the widgets are cleared but the query, projection and sort texts
		// the callbacks hold stay as they were.
		if (updateViews) {
			updateWhereText();
			updateProjectionText();
			updateSortText();
		}
	}

	@Override
	public void refresh() {
		// This does _not_ run the query, it only updates the query text
		updateWhereText();
	}
	
	/**
	 * For callbacks.  Updates the query, projection and sort texts, then runs the query.
	 */
	@Override
	public void runQuery() {
		updateWhereText();
		updateProjectionText();
		updateSortText();
		this.callbacks.refreshView2();
	}
	
	/**
	 * Removes a row from the Where Area.
	 * @param row
	 */
	@Override
	public void removeRow(IndentedComposite row) {
		// Rows not in the list are ignored, so a second remove call does nothing.
		int index = whereItems.indexOf(row);
		if (index < 0) {
			return;
		}
		final int indent = row.getIndentLevel();
		row.dispose();
		
		// Removing a group also removes the rows nested in it, meaning every row right after it
		// with a deeper indent, up to the first row at its own level or shallower.
		if (row instanceof LogicalOperatorRow) {
			// When removing rows, we will remove all of the subsequent rows that have
			// a higher value.  For example, if we remove a $or at row 1 and it's a level
			// 0, then rows 2, 3 and 4 will also be removed if they are level 1 or higher
			whereItems.remove(index);
			while (index < whereItems.size()) {
				IndentedComposite next = (IndentedComposite) whereItems.get(index);
				if (next.getIndentLevel() > indent) {
					next.dispose();
					whereItems.remove(index);
				} else {
					break;
				}
			}
			// The current level and the drop row's margin are worked out again from what is now
			// the last row.
			indentLevel = nextIndentLevel();
			((GridLayout)(whereRow.getLayout())).marginLeft = indentLevel * indentWidth;
		} else {
			whereItems.remove(index);
		}
		this.layoutChanged();
		updateWhereText();

	}

	@Override
	public void layoutChanged() {
		resizeContent();
	}
	
	@Override
	public void onRemove(ProjectionRow row) {
		projectionItems.remove(row);
		this.resizeContent();
		updateProjectionText();
	}
	
	@Override
	public void onFieldChanged(ProjectionRow row) {
		updateProjectionText();
	}
	
	@Override
	public void onModeChanged(ProjectionRow row, boolean newInclude, boolean reset) {
		// With reset set, the chosen mode becomes the default for new rows and is applied to every
		// existing projection row.
		if (reset) {
			projectionSelected = newInclude;
			for (ProjectionRow other : (List<ProjectionRow>) this.projectionItems) {
				other.setInclude(newInclude);
			}
		}
		updateProjectionText();
	}
	
	@Override
	public void onRemove(SortCriterionEditor row) {
		this.sortItems.remove(row);
		this.resizeContent();
		updateSortText();
	}
	
	@Override
	public void onChange(SortCriterionEditor row) {
		updateSortText();
	}
	
}
