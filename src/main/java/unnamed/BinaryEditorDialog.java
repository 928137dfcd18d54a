/*
 * Presents a Binary value as a subtype combo plus a data editor chosen for that subtype, and
 * builds a new Binary from both on OK. setContent must run before the dialog area is built,
 * because createDialogArea reads originalBinary to pick the starting subtype. The combo's
 * selection, key and focus listeners share typeCommitted and lastTypeText with this dialog. They
 * route picked or typed subtypes into createValueEditor or commitTypeText, which swap the editor
 * inside dataComposite and resize the shell. getBinary returns the edited value after a successful
 * OK, and the original value otherwise.
 */
package unnamed;

import com.google.common.io.BaseEncoding;

import org.bson.types.Binary;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Value editor capable of presenting and editing multiple
 * types of binary values.
 */
public class BinaryEditorDialog extends ValueEditorDialog {

	Combo typeCombo;
	/**
	 * Text held when the combo last gained focus or was last committed. It is put back on focus
	 * loss while typeCommitted is false. Any key press sets typeCommitted to false, and a list
	 * selection or Enter sets it to true.
	 */
	String lastTypeText;
	boolean typeCommitted;
	Composite dataComposite;
	/**
	 * True once the shell has been resized after its first layout. From then on resizeShell only
	 * grows the shell instead of snapping it to its preferred size.
	 */
	private boolean shellShown;

	BinaryEditorBase valueEditor;

	Binary originalBinary;
	Binary resultBinary;

	public BinaryEditorDialog(Shell parent, ValueCodec2 editorContext) {
		super(parent, editorContext);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Editor: Binary");
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	public void create() {
		super.create();
		resizeShell();
		// The listener is added after the first resizeShell, so the initial sizing does not count
		// as a user resize.
		getShell().addListener(SWT.Resize, event -> shellShown = true);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		byte subtype = 0;
		if (null != originalBinary) {
			subtype = originalBinary.getType();
		}

		Composite dialogArea = (Composite) super.createDialogArea(parent);
		dialogArea.setLayoutData(GridDataBuilder//
				.defaults()//
				.setAlignment(SWT.FILL, SWT.FILL)//
				.setHints(500, SWT.DEFAULT)//
				.setGrab(true, true)//
				.create());
		dialogArea.setLayout(GridLayoutBuilder//
				.empty()//
				.setColumns(1)//
				.setEqualWidth(false)//
				.setSpacing(10, 10)//
				.setMargins(10, 10)//
				.create());

		// Plain Return is swallowed, so pressing Enter in the combo does not close the dialog
		// through the default button. Ctrl+Return still passes.
		dialogArea.addTraverseListener(event -> {
			if (event.detail == SWT.TRAVERSE_RETURN && (event.stateMask & SWT.CTRL) == 0) {
				event.doit = false;
			}
		});

		Label label = new Label(dialogArea, SWT.NONE);
		label.setLayoutData(GridDataBuilder//
				.defaults()//
				.setAlignment(SWT.FILL, SWT.CENTER)//
				.setSpan(1, 1)//
				.setGrab(false, false)//
				.create());
		label.setText("Type:");

		typeCombo = new Combo(dialogArea, SWT.FILL);
		typeCombo.setLayoutData(GridDataBuilder//
				.defaults()//
				.setAlignment(SWT.FILL, SWT.CENTER)//
				.setGrab(true, false)//
				.create());

		// Each subtype gets two lookups stored on the combo. "index:<i>" yields the subtype byte
		// for item i, and "typeid:<subtype>" yields the item index, so selections and typed hex
		// can be mapped in both directions.
		boolean selected = false;
		for (byte binaryTypeByte : BinaryTypeNames.SUBTYPES) {
			int index = typeCombo.getItemCount();
			typeCombo.add(BinaryTypeNames.nameOf(binaryTypeByte));
			typeCombo.setData("index:" + index, binaryTypeByte);
			typeCombo.setData("typeid:" + binaryTypeByte, index);
			if (binaryTypeByte == subtype) {
				typeCombo.select(index);
				selected = true;
			}
		}

		// A subtype outside the list is shown as hex text with no item selected. For example,
		// subtype 0x80 becomes "0x80".
		if (!selected) {
			typeCombo.setText(String.format("0x%02X", subtype));
		}

		new TypeAheadSupport(typeCombo, new ComboAccessor(), typeCombo.getItems());
		typeCombo.addSelectionListener(new TypeComboSelectionListener(this));
		typeCombo.addKeyListener(new TypeComboKeyListener(this));
		typeCombo.addFocusListener(new TypeComboFocusListener(this));

		Label label2 = new Label(dialogArea, SWT.NONE);
		label2.setLayoutData(GridDataBuilder//
				.defaults()//
				.setAlignment(SWT.FILL, SWT.CENTER)//
				.setSpan(1, 1)//
				.setGrab(false, false)//
				.create());
		label2.setText("Data:");

		dataComposite = new Composite(dialogArea, SWT.NONE);
		dataComposite.setLayoutData(GridDataBuilder//
				.defaults()//
				.setAlignment(SWT.FILL, SWT.FILL)//
				.setGrab(true, true)//
				.create());
		dataComposite.setLayout(GridLayoutBuilder//
				.empty()//
				.setColumns(1)//
				.setEqualWidth(false)//
				.setMargins(0, 0)//
				.create());

		// Masking turns a negative byte into its unsigned value, so -128 becomes 128.
		createValueEditor(subtype & 0xFF);
		return dialogArea;
	}

	/**
	 * Turns the combo's current state into a subtype. A selected item gives its stored byte, and
	 * typed text such as "0x05" is hex-decoded to 5. Anything else, such as "0x5g" or "abc",
	 * leaves -1, which shows the placeholder editor and disables OK. When the result matches a
	 * list entry, that entry is selected.
	 */
	protected void commitTypeText() {
		String text = typeCombo.getText();
		int index = -1;
		if (-1 != typeCombo.getSelectionIndex()) {
			index = (Byte) typeCombo.getData("index:" + typeCombo.getSelectionIndex());
		} else if (text.startsWith("0x")) {
			String subtypeText = text.substring(2);
			if (subtypeText.length() > 0 && subtypeText.length() < 3) {
				try {
					byte[] decoded = BaseEncoding.base16().decode(subtypeText.toUpperCase());
					index = decoded[0] & 0xFF;
				} catch (IllegalArgumentException illegalArgumentException) {
				}
			}
		}

		Integer boxedIndex = (Integer) typeCombo.getData("typeid:" + index);
		if (null != boxedIndex) {
			typeCombo.select(boxedIndex);
		}
		createValueEditor(index);
	}

	/**
	 * Ensures a compatible editor is shown. This might dispose of the existing
	 * editor.
	 */
	protected void createValueEditor(int typeIndex) {

		// An editor of the same subtype is kept, so its current input survives. Otherwise the old
		// widget is disposed before a new one is added to dataComposite.
		if (null != valueEditor) {
			if (valueEditor.getSubtype() == typeIndex) {
				// early return
				return;
			}
			valueEditor.dispose();
			valueEditor = null;
		}

		switch (typeIndex) {
		case -1:
			valueEditor = new BinarySubtypeEditor(dataComposite, -1);
			// Button 0 is OK. It is null while createDialogArea runs, because the button bar is
			// built afterwards.
			if (getButton(0) != null) {
				getButton(0).setEnabled(false);
			}
			break;
		case 0x03:
		case 0x04:
		case 0x05:
			valueEditor = new BinaryUuidEditor(dataComposite, typeIndex);

			if (null != originalBinary) {
				valueEditor.setValue(originalBinary.getData());
			}
			if (getButton(0) != null) {
				getButton(0).setEnabled(true);
			}
			break;
		default:
			valueEditor = new BinaryDataPanel(dataComposite, typeIndex);

			if (null != originalBinary) {
				valueEditor.setValue(originalBinary.getData());
			}
			if (getButton(0) != null) {
				getButton(0).setEnabled(true);
			}
			break;
		}

		valueEditor.setLayoutData(GridDataBuilder//
				.defaults()//
				.setAlignment(SWT.FILL, SWT.FILL)//
				.setGrab(true, true)//
				.create());
		resizeShell();
	}

	protected void resizeShell() {
		// resizeShell's own setSize fires the Resize listener. The flag is therefore saved here
		// and restored at the end, so programmatic resizing never counts as a user resize.
		boolean resizable = shellShown;
		// Clearing the minimum first lets the shell shrink when the new editor is smaller.
		getShell().setMinimumSize(0, 0);
		getShell().layout(true, true);
		Point pt = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		Point ptj = getShell().getSize();

		// Before any user resize, the shell snaps to its preferred size. After one, it only grows:
		// a preferred size of 500x300 with a current size of 600x250 gives 600x300.
		if (!resizable) {
			getShell().setSize(pt);
		} else {
			Point prefSize = new Point(Math.max(pt.x, ptj.x), Math.max(pt.y, ptj.y));
			getShell().setSize(prefSize);
		}

		getShell().setMinimumSize(pt);
		shellShown = resizable;
	}

	@Override
	public void setContent(Object object) {
		// A bare byte array is wrapped with subtype 0. Any other object leaves originalBinary
		// unchanged.
		if (object instanceof Binary) {
			originalBinary = (Binary) object;
		} else if (object instanceof byte[]) {
			originalBinary = new Binary((byte) 0x00, (byte[]) object);
		}
	}

	public Binary getBinary() {
		if (null == resultBinary) {
			return originalBinary; // may be null, too
		}
		return resultBinary;
	}

	@Override
	protected void okPressed() {
		// An IllegalArgumentException from the editor keeps the dialog open after the error is
		// shown, and resultBinary stays unchanged.
		if (null != valueEditor) {
			try {
				resultBinary = new Binary((byte) (valueEditor.getSubtype() & 0xFF), valueEditor.getValue());
			} catch (IllegalArgumentException iae) {
				Dialogs.showError(getShell(), "Invalid data", "The data provided can't be converted into a binary format.", iae);
				return;
			}
		}
		super.okPressed();
	}

	@Override
	public Object getContent() {
		return getBinary();
	}
}
