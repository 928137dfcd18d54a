package unnamed;

import com.google.common.io.BaseEncoding;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Editor for the 16-byte binary subtypes: 0x03 (legacy UUID, byte order from the legacy UUID
 * encoding setting), 0x04 (standard UUID) and 0x05 (MD5, shown as 32 hex digits).
 */
public class BinaryUuidEditor extends BinaryEditorBase {

  private static final int MD5_SUBTYPE = 0x05;
  private static final int LEGACY_UUID_SUBTYPE = 0x03;

  Text text;

  public BinaryUuidEditor(Composite parent, int subtype) {
    super(parent, subtype);
    setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).setSpacing(10, 10).setMargins(0, 0).create());

    text = new Text(this, SWT.BORDER | SWT.SINGLE);
    text.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setHints(300, SWT.DEFAULT).setGrab(true, false).create());

    Label label = new Label(this, SWT.NONE);
    label.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.TOP).setGrab(true, true).create());
    if (subtype == MD5_SUBTYPE) {
      label.setText("32 hexadecimal digits, e.g. d41d8cd98f00b204e9800998ecf8427e");
    } else if (subtype == LEGACY_UUID_SUBTYPE) {
      label.setText(String.format("UUID, e.g. 01234567-89ab-cdef-0123-456789abcdef%nByte order: %s",
          AppSettings.getInstance().getLegacyUuidEncoding()));
    } else {
      label.setText("UUID, e.g. 01234567-89ab-cdef-0123-456789abcdef");
    }
  }

  /**
   * Throws IllegalArgumentException when the text is not 32 hex digits (dashes and spaces are
   * ignored).
   */
  @Override
  public byte[] getValue() {
    // Dashes and whitespace go before the length check, so both the UUID form and plain hex can be
    // typed. Upper case is needed because Guava's base16 decoder takes only upper-case digits.
    String hex = text.getText().replace("-", "").replaceAll("\\s", "").toUpperCase();
    if (hex.length() != 32) {
      throw new IllegalArgumentException("Expected 32 hexadecimal digits");
    }
    // Exactly 32 digits decode to 16 bytes.
    byte[] data = BaseEncoding.base16().decode(hex);
    // Only the legacy subtype passes through the byte order conversion; MD5 and standard UUID
    // bytes are returned as decoded.
    return subtype == LEGACY_UUID_SUBTYPE ? UuidBytes.convertToStandard(data) : data;
  }

  /**
   * Data that is not 16 bytes long is shown as plain hex, so the user can correct it.
   */
  @Override
  public void setValue(byte[] data) {
    if (data == null) {
      text.setText("");
    } else if (data.length != 16 || subtype == MD5_SUBTYPE) {
      text.setText(BaseEncoding.base16().lowerCase().encode(data));
    } else if (subtype == LEGACY_UUID_SUBTYPE) {
      // Legacy data is reordered before formatting, so the text reads in standard UUID order.
      text.setText(UuidBytes.toString(UuidBytes.convertToStandard(data)).toLowerCase());
    } else {
      text.setText(UuidBytes.toString(data).toLowerCase());
    }
  }
}
