/*
 * Builds one editable row of a query-filter builder and turns it into a query-document fragment.
 * The constructor lays out three labelled rows (field name with a delete button, modifier and
 * operator combos, type button plus value area) and ends by calling refreshValueEditor. Operator
 * changes go through refreshValueEditor, which picks one of three value layouts: typed editors
 * from buildValueEditors, a text-search box with a language combo, or a combo of BSON types. Each
 * layout first disposes the value widgets held in shared fields, and toQueryString later reads
 * whatever those fields hold. Most listeners call the panel's refresh so its query text follows
 * each edit.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class QueryFilterRow extends IndentedComposite
{
	/**
	 * Field name typed by the user; toQueryString writes it verbatim between double quotes as the
	 * filter key.
	 */
	protected final Text fieldNameText;
	
	/**
	 * Shows the icon of the current value type and carries typeMenu. It is disabled only while the
	 * "has type" selector is shown.
	 */
	protected final Button typeButton;
	
	/**
	 * Composite window used to host the edit controls for the value component.  This
	 * contains the ValueEditor editing control, a combo for text search language and
	 * maybe a label with the range separator (dash).
	 */
	protected final Composite valueComposite;
	
	/**
	 * A "not" operator modifier.
	 */
	protected final Combo negationCombo;
	
	/**
	 * A comparison operator.
	 */
	protected final Combo operatorCombo;
	
	/**
	 * Converts values between types and, through its type mapper, turns a value into the text
	 * written into the query.
	 */
	final protected ValueCodec2 converters;
	/**
	 * Creates the value editor control for a given type inside valueComposite.
	 */
	final protected CellEditorFactory editorFactory;
	
	/**
	 * Value editor.  Can be style/type-specific.
	 */
	protected ValueComposite valueEditor = null;
	/**
	 * Dash between the lower and upper editors; non-null only in the range layout.
	 */
	protected Label rangeSeparatorLabel = null;
	/**
	 * Upper-bound editor, created only when buildValueEditors is asked for a range.
	 */
	protected ValueComposite upperValueEditor = null;
	/**
	 * Combo of types for "has type"; non-null only after showTypeSelector.
	 */
	protected Combo typeCombo = null;
	/**
	 * Language combo; non-null only after showTextSearchEditor.
	 */
	protected Combo languageCombo = null;
	
	/**
	 * True if in range search mode.  The value field displays a lower bound control and an upper bound control.
	 */
	protected boolean rangeMode = false;
	
	/**
	 * True if in single-value comparison mode.
	 */
	protected boolean textSearchMode = false;
	
	/**
	 * Drop-down menu on typeButton with one check item per entry of supportedTypes.
	 */
	protected Menu typeMenu = null;
	
	/**
	 * Type used for the value editor, and it decides whether toQueryString reads raw text or a
	 * mapped value. setValueType clamps it to supportedTypes, while some operators set BOOLEAN,
	 * UNDEFINED or STRING directly.
	 */
	protected BsonType valueType;
	
	/**
	 * Indicates the currently-loaded field.
	 */
	protected Field2 currentValue;
	
	/**
	 * Combo labels. refreshValueEditor and toQueryString compare combo text against these same
	 * constants, so changing a label changes both the display and the matching.
	 */
	protected static final String EMPTY_OP = "";
	protected static final String OP_NOT = "not";
	protected static final String OP_ELEM_MATCH = "elemMatch";
	protected static final String OP_NOT_ELEM_MATCH = "not elemMatch";
	protected static final String OP_EXISTS = "exists";
	protected static final String OP_CONTAINS = "contains";
	protected static final String OP_STARTS_WITH = "starts with";
	protected static final String OP_ENDS_WITH = "ends with";
	protected static final String OP_EQ = "==";
	protected static final String OP_NE = "!=";
	protected static final String OP_IN = "in";
	protected static final String OP_NIN = "nin";
	protected static final String OP_ALL = "all";
	protected static final String OP_GT = ">";
	protected static final String OP_GTE = ">=";
	protected static final String OP_LT = "<";
	protected static final String OP_LTE = "<=";
	protected static final String OP_RANGE_GTE_LTE = "<= ... <=";
	protected static final String OP_RANGE_GT_LTE = "< ... <=";
	protected static final String OP_RANGE_GTE_LT = "<= ... <";
	protected static final String OP_RANGE_GT_LT = "< ... <";
	protected static final String OP_HAS_TYPE = "has type";
	protected static final String OP_CUSTOM = "(custom)";
	protected static final String OP_TEXT_SEARCH = "text search";
	
	/**
	 * The 13 types that get a typed editor and a type-menu entry. setValueType maps any other type
	 * to UNDEFINED, and buildValueEditors creates no editor for it.
	 */
	protected final static ArrayList supportedTypes = new ArrayList();
	
	protected static BsonValueFormatter sharedContext = new BsonValueFormatter();
	
	static
	{
		supportedTypes.add(BsonType.STRING);
		supportedTypes.add(BsonType.SYMBOL);
		supportedTypes.add(BsonType.NUMBER);
		supportedTypes.add(BsonType.NUMBER_INT);
		supportedTypes.add(BsonType.NUMBER_LONG);
		supportedTypes.add(BsonType.NUMBER_DECIMAL);
		supportedTypes.add(BsonType.DATE);
		supportedTypes.add(BsonType.TIMESTAMP);
		supportedTypes.add(BsonType.OBJECT_ID);
		supportedTypes.add(BsonType.BOOLEAN);
		supportedTypes.add(BsonType.REGEX);
		supportedTypes.add(BsonType.UNDEFINED);
		supportedTypes.add(BsonType.BINARY);
	}
	
	/**
	 * Stores a new Field2 built from the given value, shows its field name and clamps its type
	 * into valueType. It does not rebuild the editor, so callers do that when needed.
	 */
	private void setCurrentValue(Field2 value)
	{
		currentValue = new Field2(value);
		fieldNameText.setText(value.getFieldName());
		setValueType(value.getType());
	}
	
	/**
	 * Creates a new filter row with a parent, an initial value and an indentation level.
	 */
	public QueryFilterRow(Composite parent, BuilderCallbacks panel, Field2 initialValue, ValueCodec2 converters, CellEditorFactory editorFactory, int indentLevel)
	{
		super(parent, panel, indentLevel);
		
		this.converters = converters;
		this.editorFactory = editorFactory;
		
		Label label;
		
		label = new Label(innerArea, SWT.NONE);
		label.setText("Field:");

		// ROW
		
		Composite fieldLayoutComposite = new Composite(innerArea, SWT.NONE);
		fieldLayoutComposite.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
		GridLayout fieldLayout = GridLayoutBuilder.empty()
				.setColumns(3)
				.setEqualWidth(false)
				.setSpacing(5, 5)
				.setMargins(0, 0)
				.setMarginsAll(0, 0, 0, 0).create();
		fieldLayoutComposite.setLayout(fieldLayout);
		
		fieldNameText = new Text(fieldLayoutComposite, SWT.BORDER);
		fieldNameText.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER)
				.setSpan(1, 1)
				.setGrab(true, false).create());
		fieldNameText.addModifyListener(new FieldTextChangeListener(this, panel));
		// Must run before the operator combo is filled, because the default operator chosen below
		// depends on the valueType set here.
		setCurrentValue(initialValue);
		
		// Empty lists are ignored. Only the first element, cast to Field2, is loaded, and its
		// value is then converted to the clamped type and a new editor is built.
		TextBinder.bind(fieldNameText, (Consumer<List>) (List value) ->
		{
			if (value.size() > 0)
			{
				setCurrentValue((Field2)value.get(0));
				rebuildValueEditor(valueType);
			}
		});
		
		ToolBar removeToolBar = new ToolBar(fieldLayoutComposite, SWT.FLAT);
		removeToolBar.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.RIGHT, SWT.CENTER)
				.setGrab(false, false).create());
		ToolItem removeToolBarItem = new ToolItem(removeToolBar, SWT.PUSH);
		removeToolBarItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/bullet_delete.png"));
		// Removal is left to the panel; the row only passes itself.
		removeToolBarItem.addSelectionListener(new RemoveButtonListener3(this, panel));

		label = new Label(innerArea, SWT.NONE);
		label.setText("Ops:");
		
		// ROW

		Composite opLayoutComposite = new Composite(innerArea, SWT.NONE);
		opLayoutComposite.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
		GridLayout opLayout = GridLayoutBuilder.empty()
				.setColumns(2)
				.setEqualWidth(false)
				.setMargins(0, 0)
				.setMarginsAll(0, 0, 0, 0).create();
		opLayoutComposite.setLayout(opLayout);
		
		// Read-only, so only these four entries can appear. Index 0, the empty entry, means no
		// wrapping in toQueryString.
		negationCombo = new Combo(opLayoutComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		negationCombo.add(EMPTY_OP);
		negationCombo.add(OP_NOT);
		negationCombo.add(OP_ELEM_MATCH);
		negationCombo.add(OP_NOT_ELEM_MATCH);
		negationCombo.select(0);
		negationCombo.setText(EMPTY_OP);
		negationCombo.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER)
				.setSpan(1, 1)
				.setGrab(true, false).create());
		negationCombo.addSelectionListener(new NegationSelectionListener(this, panel));
		
		// Item order fixes the indexes used by select below: exists is 0 and == is 4.
		operatorCombo = new Combo(opLayoutComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		operatorCombo.add(OP_EXISTS);
		operatorCombo.add(OP_CONTAINS);
		operatorCombo.add(OP_STARTS_WITH);
		operatorCombo.add(OP_ENDS_WITH);
		operatorCombo.add(OP_EQ);
		operatorCombo.add(OP_NE);
		operatorCombo.add(OP_IN);
		operatorCombo.add(OP_NIN);
		operatorCombo.add(OP_ALL);
		operatorCombo.add(OP_GT);
		operatorCombo.add(OP_GTE);
		operatorCombo.add(OP_LT);
		operatorCombo.add(OP_LTE);
		operatorCombo.add(OP_RANGE_GTE_LTE);
		operatorCombo.add(OP_RANGE_GT_LTE);
		operatorCombo.add(OP_RANGE_GTE_LT);
		operatorCombo.add(OP_RANGE_GT_LT);
		operatorCombo.add(OP_HAS_TYPE);
		operatorCombo.add(OP_CUSTOM);
		operatorCombo.add(OP_TEXT_SEARCH);
	
		// Undefined or unsupported types start with "exists", all others with "==". Example: an
		// ARRAY field is clamped to UNDEFINED, so it starts on exists and later gets a boolean
		// editor set to true.
		if (valueType == BsonType.UNDEFINED)
		{
			operatorCombo.setText(OP_EXISTS);
			operatorCombo.select(0);
		}
		else
		{
			operatorCombo.setText(OP_EQ);
			operatorCombo.select(4);
		}
		operatorCombo.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER)
				.setSpan(1, 1)
				.setGrab(true, false).create());
		// Operator changes rebuild the value area through refreshValueEditor.
		operatorCombo.addSelectionListener(new OperatorSelectionListener(this));

		label = new Label(innerArea, SWT.NONE);
		label.setText("Value:");

		// ROW
		
		Composite valueLayoutComposite = new Composite(innerArea, SWT.NONE);
		valueLayoutComposite.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
		GridLayout valueLayout = GridLayoutBuilder.empty()
				.setColumns(2)
				.setEqualWidth(false)
				.setSpacing(2, 5)
				.setMargins(0, 0)
				.setMarginsAll(0, 0, 0, 0).create();
		valueLayoutComposite.setLayout(valueLayout);
		
		typeButton = new Button(valueLayoutComposite, SWT.FLAT);
		typeButton.setSelection(true);
		typeButton.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.LEFT, SWT.CENTER)
				.setGrab(false, false).create());
		typeButton.setToolTipText("Select the value type to enter here");
		
		// Pop-up of value types. Its items and its show listener below keep their own references
		// to this row.
		typeMenu = new Menu(typeButton);

        for (Object typeObj : supportedTypes)
        {
        	BsonType type = (BsonType)typeObj;

    		MenuItem typeMenuItem = new MenuItem(typeMenu, SWT.CHECK);

    		// NUMBER is labelled "Number"; every other type uses its toString.
    		if (type == BsonType.NUMBER)
    			typeMenuItem.setText("Number");
    		else
        		typeMenuItem.setText(type.toString());

    		// Each item gets its own listener that carries its type, the converters and the editor
    		// factory.
    		typeMenuItem.addSelectionListener(new TypeChangeListener(this, type, converters, editorFactory, panel));
        }

		typeMenu.addMenuListener(new TypeMenuShownListener(this));

		typeButton.addSelectionListener(new OperatorSelectionListener2(this));

		// Three-column grid: in range mode it holds lower editor, dash and upper editor. Single
		// editors and the type combo span all three, and text search uses two columns plus the
		// language combo.
		valueComposite = new Composite(valueLayoutComposite, SWT.NONE);
		valueComposite.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER)
				.setGrab(true, false)
				.create());

		GridLayout valueSubLayout = GridLayoutBuilder.empty()
				.setColumns(3)
				.setEqualWidth(false)
				.setMargins(0, 0)
				.setMarginsAll(0, 0, 0, 0).create();
		valueComposite.setLayout(valueSubLayout);
		
		// Must come last: it reads operatorCombo and currentValue, fills valueComposite and sets
		// typeButton, all of which are created above.
		refreshValueEditor();
	}

	public void focusFieldName()
	{
		fieldNameText.setFocus();
	}

	/**
	 * Does nothing when no value editor is shown, as in "has type" mode.
	 */
	public void focusValue()
	{
		if (valueEditor != null)
			valueEditor.setFocus();
	}

	/**
	 * Respond to operator changes.
	 */
	final void refreshValueEditor()
	{
		// -1 means nothing is selected. Then nothing is rebuilt and the callbacks are not
		// refreshed.
		int index = operatorCombo.getSelectionIndex();
		
		if (index == -1)
			return;
		
		String operatorText = operatorCombo.getItem(index);

		// The six single-value comparisons share one editor. The textSearchMode guard means a
		// switch between two of them, such as == to >, keeps the current editor, and a rebuild
		// happens only when coming from another mode.
		if (((operatorText.equals(OP_EQ)) || (operatorText.equals(OP_NE)) || (operatorText.equals(OP_GT)) || (operatorText.equals(OP_GTE)) || (operatorText.equals(OP_LT)) || (operatorText.equals(OP_LTE))) && !textSearchMode)
		{
			rangeMode = false;
			textSearchMode = true;
			
			// With no editor yet, the stored field value is converted to its clamped type.
			// Otherwise the value now in the editor is carried into the new one.
			if (valueEditor == null)
			{
				setValueType(currentValue.getType());
				rebuildValueEditor(valueType);
			}
			else
			{
				buildValueEditors(valueType, valueEditor.getValue(), rangeMode);
			}
		}
		else if (((operatorText.equals(OP_RANGE_GTE_LTE)) || (operatorText.equals(OP_RANGE_GT_LTE)) || (operatorText.equals(OP_RANGE_GTE_LT)) || (operatorText.equals(OP_RANGE_GT_LT))) && !rangeMode)
		{
			// Range operators also rebuild only when not already in range mode, so switching
			// between two range forms keeps both bounds.
			rangeMode = true;
			textSearchMode = false;
			
			if (valueEditor == null)
			{
				setValueType(currentValue.getType());
				rebuildValueEditor(valueType);
			}
			else
			{
				buildValueEditors(valueType, valueEditor.getValue(), rangeMode);
			}
		}
		else if (operatorText.equals(OP_EXISTS))
		{
			// Always builds a new boolean editor set to true. valueType stays BOOLEAN afterwards,
			// so a later switch to a comparison operator that finds an editor rebuilds it as
			// BOOLEAN.
			rangeMode = false;
			textSearchMode = false;
			valueType = BsonType.BOOLEAN;
			buildValueEditors(BsonType.BOOLEAN, new Boolean(true), false);
		}
		else if ((operatorText.equals(OP_IN)) || (operatorText.equals(OP_NIN)) || (operatorText.equals(OP_ALL)) || (operatorText.equals(OP_CUSTOM)))
		{
			// Free-text operators: UNDEFINED gets a STRING editor and toQueryString inserts the
			// raw text. Example: typing 1, 2 under "in" gives { $in: [1, 2] }.
			rangeMode = false;
			textSearchMode = false;
			valueType = BsonType.UNDEFINED;

			if (valueEditor == null)
			{
				buildValueEditors(BsonType.UNDEFINED, currentValueText(), false);
			}
			else
			{
				buildValueEditors(BsonType.UNDEFINED, String.valueOf(valueEditor.getValue()), false);
			}
		}
		else if ((operatorText.equals(OP_CONTAINS)) || (operatorText.equals(OP_STARTS_WITH)) || (operatorText.equals(OP_ENDS_WITH)))
		{
			// Pattern operators force STRING; an existing value is kept as its String.valueOf
			// text.
			rangeMode = false;
			textSearchMode = false;
			valueType = BsonType.STRING;
			if (valueEditor == null)
			{
				rebuildValueEditor(BsonType.STRING);
			}
			else
			{
				buildValueEditors(BsonType.STRING, String.valueOf(valueEditor.getValue()), false);
			}
		}
		else if (operatorText.equals(OP_TEXT_SEARCH))
		{
			// Text search always starts with empty text; the previous value is dropped.
			rangeMode = false;
			textSearchMode = false;
			valueType = BsonType.STRING;
			showTextSearchEditor("");
		}
		else if (operatorText.equals(OP_HAS_TYPE))
		{
			// valueType is left unchanged here; the type combo is preset from currentValue
			// instead.
			rangeMode = false;
			textSearchMode = false;
			showTypeSelector();
		}

		// Runs after every branch, including when the operator matched none of them.
		callbacks.refresh();
	}
	
	/**
	 * Example: REGEX is kept as it is, while ARRAY becomes UNDEFINED because it is not in
	 * supportedTypes.
	 */
	final void setValueType(BsonType type)
	{
		if (supportedTypes.contains(type))
			valueType = type;
		else
			valueType = BsonType.UNDEFINED;
	}
	
	/**
	 * Int, long and undefined values use toString, other supported types use the type mapper's
	 * text, and unsupported types give an empty string.
	 */
	private Object currentValueText()
	{
		String currentValueText = "";

		if ((currentValue.getType() == BsonType.NUMBER_INT) || (currentValue.getType() == BsonType.NUMBER_LONG) || (currentValue.getType() == BsonType.UNDEFINED))
		{
			currentValueText = currentValue.getValue().toString();
		}
		else if (supportedTypes.contains(currentValue.getType()))
		{
			ColumnData mapping = converters.getTypeMapper().mapType(currentValue.getValue());

			currentValueText = mapping.text;
		}
		
		return currentValueText;
	}
	
	/**
	 * Converts the stored field value from its own type to requestedType, then builds with the
	 * current rangeMode.
	 */
	final void rebuildValueEditor(BsonType requestedType)
	{
		buildValueEditors(requestedType, converters.convertValue(currentValue.getType(), currentValue.getValue(), requestedType), rangeMode);
	}

	/**
	 * Constructs the value editor that is suitable for the specified data type, single or range.
	 */
	final void buildValueEditors(BsonType requestedType, Object requestedValue, boolean rangeControl)
	{
		// if there is an existing value editor, dispose of it and anything related to it
		
		if (valueEditor != null)
		{
			valueEditor.dispose();
			valueEditor = null;
		}
		
		if (upperValueEditor != null)
		{
			upperValueEditor.dispose();
			upperValueEditor = null;
		}
		
		if (rangeSeparatorLabel != null)
		{
			rangeSeparatorLabel.dispose();
			rangeSeparatorLabel = null;
		}
		
		if (typeCombo != null)
		{
			typeCombo.dispose();
			typeCombo = null;
		}

		if (languageCombo != null)
		{
			languageCombo.dispose();
			languageCombo = null;
		}

		// Re-enabled here because showTypeSelector disables it.
		typeButton.setEnabled(true);

		// For an unsupported type no editor is made and valueEditor stays null. toQueryString then
		// writes an empty value, but the icon and layout below are still updated.
		if (supportedTypes.contains(requestedType))
		{
			// create a new value editor with an appropriate style and type
			
			if (requestedType == BsonType.UNDEFINED)
				valueEditor = editorFactory.createControl(BsonType.STRING, valueComposite);
			else
				valueEditor = editorFactory.createControl(requestedType, valueComposite);
			
			// The value is set before the listeners are attached, so setting it does not reach
			// them.
			valueEditor.setValue(requestedValue);
			
			// Text editors report edits and Enter through row-level listeners. Dialog pickers
			// write their value back into currentValue through ValuePickerChangeListener.
			if (valueEditor instanceof TextValueEditor)
			{
				TextValueEditor textValue = (TextValueEditor)valueEditor;
				
				textValue.getText().addModifyListener(new TextModifyListener3(this, textValue));
				textValue.getText().addKeyListener(new EnterKeyListener4(this));
			}
			else if (valueEditor instanceof DialogValueEditor)
			{
				DialogValueEditor picker = (DialogValueEditor)valueEditor;

				picker.addModifyListener(new ValuePickerChangeListener(this, picker));
			}
			
			// Range layout: lower editor, dash and upper editor each take one of the three
			// columns.
			if (rangeControl)
			{
				rangeSeparatorLabel = new Label(valueComposite, SWT.NONE);
				rangeSeparatorLabel.setText("-");

				if (requestedType == BsonType.UNDEFINED)
					upperValueEditor = editorFactory.createControl(BsonType.STRING, valueComposite);
				else
					upperValueEditor = editorFactory.createControl(requestedType, valueComposite);

				valueEditor.setLayoutData(GridDataBuilder.defaults()
						.setAlignment(SWT.FILL, SWT.CENTER)
						.setSpan(1, 1)
						.setGrab(true, true).create());

				// The upper bound starts with the same value as the lower.
				upperValueEditor.setValue(requestedValue);

				upperValueEditor.setLayoutData(GridDataBuilder.defaults()
						.setAlignment(SWT.FILL, SWT.CENTER)
						.setSpan(1, 1)
						.setGrab(true, true).create());

				if (upperValueEditor instanceof TextValueEditor)
				{
					TextValueEditor textValue = (TextValueEditor)upperValueEditor;
					
					textValue.getText().addModifyListener(new UpperTextChangeListener(this));
					textValue.getText().addKeyListener(new UpperTextKeyListener(this));
				}
				else if (upperValueEditor instanceof DialogValueEditor)
				{
					DialogValueEditor upperPicker = (DialogValueEditor)upperValueEditor;

					upperPicker.addModifyListener(new UpperPickerChangeListener(this));
				}
			}
			else
			{
				// A single editor spans all three columns.
				valueEditor.setLayoutData(GridDataBuilder.defaults()
						.setAlignment(SWT.FILL, SWT.CENTER)
						.setSpan(3, 1)
						.setGrab(true, true).create());
			}
		}
		
		// The icon shows the requested type even when no editor was created.
		typeButton.setImage(BaseLabelProvider.getIcon(requestedType));
		// Lays out the new widgets and then tells the panel, so the panel can resize for the
		// changed row height.
		valueComposite.layout(true);
		callbacks.layoutChanged();
	}
	
	/**
	 * Same teardown as buildValueEditors. It then places one STRING editor across two columns and
	 * a language combo in the third.
	 */
	private void showTextSearchEditor(String text)
	{
		if (valueEditor != null)
		{
			valueEditor.dispose();
			valueEditor = null;
		}
		
		if (upperValueEditor != null)
		{
			upperValueEditor.dispose();
			upperValueEditor = null;
		}
		
		if (rangeSeparatorLabel != null)
		{
			rangeSeparatorLabel.dispose();
			rangeSeparatorLabel = null;
		}
		
		if (typeCombo != null)
		{
			typeCombo.dispose();
			typeCombo = null;
		}

		if (languageCombo != null)
		{
			languageCombo.dispose();
			languageCombo = null;
		}
		
		typeButton.setEnabled(true);

		valueEditor = editorFactory.createControl(BsonType.STRING, valueComposite);
		
		valueEditor.setValue(text);

		valueEditor.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER)
				.setSpan(2, 1)
				.setGrab(true, true).create());

		// The cast relies on the factory returning a TextValueEditor for STRING.
		TextValueEditor textValue = (TextValueEditor)valueEditor;
		
		textValue.getText().addModifyListener(new SearchTextChangeListener(this));
		textValue.getText().addKeyListener(new SearchTextKeyListener(this));
		
		// Nothing is selected at first, so getSelectionIndex is -1 and toQueryString adds no
		// $language.
		languageCombo = new Combo(valueComposite, SWT.READ_ONLY | SWT.DROP_DOWN);
		languageCombo.addSelectionListener(new LanguageSelectionListener2(this));

		// The empty first entry means no language and shifts every LANGUAGES index by one in the
		// combo.
		languageCombo.add("");

		for (int i = 0; i < IndexOptions.LANGUAGES.length; i++)
			languageCombo.add((String) IndexOptions.LANGUAGES[i].getFirst());
		
		typeButton.setImage(BaseLabelProvider.getIcon(BsonType.STRING));
		valueComposite.layout(true);
		callbacks.layoutChanged();
	}

	/**
	 * Shows the expanded editor where a combo of possible types to check for is shown.  Only
	 * shown when we are in the "has type" mode.
	 */
	private void showTypeSelector()
	{
		// Same teardown as the other two layouts before the type combo is built.
		if (valueEditor != null)
		{
			valueEditor.dispose();
			valueEditor = null;
		}
		
		if (upperValueEditor != null)
		{
			upperValueEditor.dispose();
			upperValueEditor = null;
		}
		
		if (rangeSeparatorLabel != null)
		{
			rangeSeparatorLabel.dispose();
			rangeSeparatorLabel = null;
		}
		
		if (typeCombo != null)
		{
			typeCombo.dispose();
		}

		if (languageCombo != null)
		{
			languageCombo.dispose();
			languageCombo = null;
		}
		
		// Lists 20 types, more than supportedTypes, because no value is edited here and only the
		// type code is written.
		typeCombo = new Combo(valueComposite, SWT.READ_ONLY | SWT.DROP_DOWN);
		
		typeCombo.add(BsonType.NUMBER.toString());
		typeCombo.add(BsonType.STRING.toString());
		typeCombo.add(BsonType.OBJECT.toString());
		typeCombo.add(BsonType.ARRAY.toString());
		typeCombo.add(BsonType.BINARY.toString());
		typeCombo.add(BsonType.UNDEFINED.toString());
		typeCombo.add(BsonType.OBJECT_ID.toString());
		typeCombo.add(BsonType.BOOLEAN.toString());
		typeCombo.add(BsonType.DATE.toString());
		typeCombo.add(BsonType.NULL.toString());
		typeCombo.add(BsonType.REGEX.toString());
		typeCombo.add(BsonType.CODE.toString());
		typeCombo.add(BsonType.SYMBOL.toString());
		typeCombo.add(BsonType.CODE_WITH_SCOPE.toString());
		typeCombo.add(BsonType.NUMBER_INT.toString());
		typeCombo.add(BsonType.TIMESTAMP.toString());
		typeCombo.add(BsonType.NUMBER_LONG.toString());
		typeCombo.add(BsonType.NUMBER_DECIMAL.toString());
		typeCombo.add(BsonType.MIN_KEY.toString());
		typeCombo.add(BsonType.MAX_KEY.toString());

		// Preselects the stored field's type by its string form.
		typeCombo.setText(currentValue.getType().toString());

		typeCombo.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER)
				.setSpan(3, 1)
				.setGrab(true, true).create());
		typeCombo.addSelectionListener(new TypeSelectionListener(this));

		// Disabled because the type menu has no use while only a type is being matched.
		typeButton.setEnabled(false);
		valueComposite.layout(true);
		callbacks.layoutChanged();
	}
	
	/**
	 * Builds the fragment from the combo texts and the value widgets. Example: indentLevel 1,
	 * field a, modifier "not elemMatch", operator ">" with value text 5 gives { "a": { $not: {
	 * $elemMatch: { $gt: 5 } } } }.
	 */
	@Override
	public String toQueryString()
	{
		// Counts the opening braces that are closed together at the end, each with " }".
		int closeBraces = 0;
		
		StringBuilder filter = new StringBuilder();
		
		// Nested rows, those with indentLevel above 0, get a brace pair of their own.
		if (indentLevel > 0)
		{
			filter.append("{ ");
			closeBraces++;
		}
		
		// Compares the shown text, not the selection index.
		String negationText = negationCombo.getText();
		String operatorText = operatorCombo.getText();

		// Text search replaces the field key with $text and ignores the modifier.
		if (operatorText.equals(OP_TEXT_SEARCH))
		{
			filter.append("$text: ");
		}
		else
		{
			filter.append('"');
			filter.append(fieldNameText.getText());
			filter.append('"');
			filter.append(": ");
			
			// Each modifier opens braces that are counted for the final close. "not elemMatch"
			// opens two, and any other non-empty text is written as a key with one brace.
			if (negationText.equals(OP_NOT))
			{
				filter.append("{ $not: ");
				closeBraces++;
			}
			else if (negationText.equals(OP_ELEM_MATCH))
			{
				filter.append("{ $elemMatch: ");
				closeBraces++;
			}
			else if (negationText.equals(OP_NOT_ELEM_MATCH))
			{
				filter.append("{ $not: { $elemMatch: ");
				closeBraces+= 2;
			}
			else if (!negationText.isEmpty())
			{
				filter.append(negationText);
				filter.append(": ");
				closeBraces++;
			}
		}
		
		String value = "";
		String value2 = "";
		
		// Free text, pattern operators and text search use the editor's raw text. Other types map
		// the typed value through the converters to query text.
		if (valueEditor != null)
		{
			if ((valueType == BsonType.UNDEFINED) ||
				(operatorText.equals(OP_CONTAINS)) ||
				(operatorText.equals(OP_STARTS_WITH)) ||
				(operatorText.equals(OP_ENDS_WITH)) ||
				(operatorText.equals(OP_TEXT_SEARCH)))
			{
				value = valueEditor.getText().getText();
			}
			else
			{
				Object realValue = valueEditor.getValue();
				ColumnData mapping = converters.getTypeMapper().mapType(realValue);
				
				value = mapping.text;
			}
		}

		// The upper bound uses raw text only for UNDEFINED and the mapped value otherwise.
		if (upperValueEditor != null)
		{
			if (valueType == BsonType.UNDEFINED)
			{
				value2 = upperValueEditor.getText().getText();
			}
			else
			{
				ColumnData mapping = converters.getTypeMapper().mapType(upperValueEditor.getValue());
				
				value2 = mapping.text;
			}
		}
		
		// Equality writes the value directly after the key, as in "a": 5.
		if (operatorText.equals(OP_EQ))
		{
			filter.append(value);
		}
		else if (operatorText.equals(OP_NE))
		{
			filter.append("{ $ne: ");
			filter.append(value);
			filter.append(" }");
		}
		else if (operatorText.equals(OP_EXISTS))
		{
			filter.append("{ $exists: ");
			filter.append(value);
			filter.append(" }");
		}
		else if (operatorText.equals(OP_GT))
		{
			filter.append("{ $gt: ");
			filter.append(value);
			filter.append(" }");
		}
		else if (operatorText.equals(OP_GTE))
		{
			filter.append("{ $gte: ");
			filter.append(value);
			filter.append(" }");
		}
		else if (operatorText.equals(OP_LT))
		{
			filter.append("{ $lt: ");
			filter.append(value);
			filter.append(" }");
		}
		else if (operatorText.equals(OP_LTE))
		{
			filter.append("{ $lte: ");
			filter.append(value);
			filter.append(" }");
		}
		else if (operatorText.equals(OP_RANGE_GT_LT))
		{
			// Range forms put both bounds in one object. Example: "<= ... <=" with 1 and 9 gives {
			// $gte: 1, $lte: 9 }.
			filter.append("{ $gt: ");
			filter.append(value);
			filter.append(", $lt: ");
			filter.append(value2);
			filter.append(" }");
		}
		else if (operatorText.equals(OP_RANGE_GTE_LT))
		{
			filter.append("{ $gte: ");
			filter.append(value);
			filter.append(", $lt: ");
			filter.append(value2);
			filter.append(" }");
		}
		else if (operatorText.equals(OP_RANGE_GT_LTE))
		{
			filter.append("{ $gt: ");
			filter.append(value);
			filter.append(", $lte: ");
			filter.append(value2);
			filter.append(" }");
		}
		else if (operatorText.equals(OP_RANGE_GTE_LTE))
		{
			filter.append("{ $gte: ");
			filter.append(value);
			filter.append(", $lte: ");
			filter.append(value2);
			filter.append(" }");
		}
		else if (operatorText.equals(OP_IN))
		{
			// The raw text is wrapped in brackets, so the user types only the items separated by
			// commas.
			filter.append("{ $in: [");
			filter.append(value);
			filter.append("] }");
		}
		else if (operatorText.equals(OP_NIN))
		{
			filter.append("{ $nin: [");
			filter.append(value);
			filter.append("] }");
		}
		else if (operatorText.equals(OP_ALL))
		{
			filter.append("{ $all: [");
			filter.append(value);
			filter.append("] }");
		}
		else if (operatorText.equals(OP_CONTAINS))
		{
			// The value is escaped with StringUtils2 and set inside a case-insensitive regex
			// literal. Contains uses .* on both sides, starts with anchors with ^, and ends with
			// anchors with $.
			filter.append("/.*");
			
			value = StringUtils2.escapeRegex(value);
			
			filter.append(value);
			filter.append(".*/i");
		}
		else if (operatorText.equals(OP_STARTS_WITH))
		{
			filter.append("/^");
			
			value = StringUtils2.escapeRegex(value);
			
			filter.append(value);
			filter.append(".*/i");
		}
		else if (operatorText.equals(OP_ENDS_WITH))
		{
			filter.append("/.*");
			
			value = StringUtils2.escapeRegex(value);
			
			filter.append(value);
			filter.append("$/i");
		}
		else if (operatorText.equals(OP_HAS_TYPE))
		{
			// Without a type combo nothing is written after the key. Otherwise the selected name
			// is looked up by fromJsonName and written as its numeric type code.
			if (typeCombo != null)
			{
				BsonType type = BsonType.fromJsonName(typeCombo.getText());
				filter.append("{ $type: ");
				filter.append(type.getTypeCode());
				filter.append(" }");
			}
		}
		else if (operatorText.equals(OP_CUSTOM))
		{
			filter.append(value);
		}
		else if (operatorText.equals(OP_TEXT_SEARCH))
		{
			// Backslashes are escaped before quotes. Example: a"b becomes a\"b. In the reverse
			// order the backslash just added would be doubled to a\\"b, and the string would end
			// at the quote.
			filter.append("{ $search: \"");
			filter.append(value.replace("\\", "\\\\").replace("\"", "\\\""));
			filter.append('"');

			int selected;
			
			// Index -1 means nothing is selected and 0 is the empty entry, so only values above 0
			// add a language. After subtracting one, selection 3 maps to LANGUAGES[2], whose
			// second element is written in lower case.
			if ((languageCombo != null) && ((selected = languageCombo.getSelectionIndex()) > 0))
			{
				selected--;
				
				if (selected < IndexOptions.LANGUAGES.length)
				{
					filter.append(", $language: \"");
					filter.append(((String) IndexOptions.LANGUAGES[selected].getSecond()).toLowerCase());
					filter.append('"');
				}
			}

			filter.append(" }");
		}

		// Closes every brace opened for nesting and modifiers, after the operator's own object.
		for (int i = 0; i < closeBraces; i++)
		{
			filter.append(' ');
			filter.append('}');
		}
		
		return filter.toString();
	}
}
