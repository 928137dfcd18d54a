/*
 * Lets the user view and replace one binary value. The bytes live in data and are shown in a
 * read-only text box as a short hex or Base64 preview. They change through file import, clipboard
 * paste, reset or in-place editing. Each button's listener calls back into importFile, exportFile,
 * getValue or setValue, and reads or changes the shared text, encoding and radio fields. setValue
 * always returns the box to read-only; getValue decodes the box text only while in-place editing
 * has made it editable.
 */
package unnamed;

import com.google.common.io.BaseEncoding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class BinaryDataPanel extends BinaryEditorBase {

    /**
     * Files of this many bytes (0x1000000, i.e. 16,777,216) or more get the over-the-limit warning
     * in importFile rather than the plain size confirmation.
     */
    private static final int MAX_FILE_SIZE = 0x1000000;

    Text text;

    private Button importButton;
    private Button exportButton;
    private Button editInPlaceButton;

    Label sizeLabel;
    Button hexButton;
    Button base64Button;

    /**
     * Used both to render the preview and to decode typed text back; it comes from the radio
     * buttons and is null only if neither radio is selected.
     */
    BaseEncoding encoding = null;

    /**
     * The full current value; the text box may show only a prefix of it, so while not editing this
     * field, not the text, holds the real bytes.
     */
    byte[] data;

    public BinaryDataPanel(Composite parent, int subtype) {
        super(parent, subtype);
        // Two columns: the text area on the left, the buttons stacked on the right.
        setLayout(GridLayoutBuilder.empty().setColumns(2).setEqualWidth(false).setSpacing(10, 10).setMargins(0,0).create());

        int editorLines = 5;

        text = new Text(this, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI | SWT.WRAP);
        // Spanning five rows lets the five buttons sit beside the text area, one per row.
        text.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setSpan(1, editorLines).setGrab(true, true).create());
        text.setEditable(false);

        importButton = new Button(this, SWT.NONE);
        importButton.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(false, false).create());
        importButton.setText("Import file...");
        importButton.addSelectionListener(new ImportFileListener(this));

        exportButton = new Button(this, SWT.NONE);
        exportButton.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.TOP).setSpan(1, 1).setGrab(false, false).create());
        exportButton.setText("Export file...");
        exportButton.addSelectionListener(new ExportFileListener(this));

        Button pasteButton = new Button(this, SWT.NONE);
        pasteButton.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.TOP).setSpan(1, 1).setGrab(false, false).create());
        pasteButton.setText("Paste file");
        pasteButton.addSelectionListener(new PasteFileListener(this));

        editInPlaceButton = new Button(this, SWT.NONE);
        editInPlaceButton.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.TOP).setSpan(1, 1).setGrab(false, false).create());
        editInPlaceButton.setText("Edit in place");
        editInPlaceButton.addSelectionListener(new EditInPlaceListener(this));

        Button resetButton = new Button(this, SWT.NONE);
        resetButton.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.TOP).setSpan(1, 1).setGrab(false, false).create());
        resetButton.setText("Reset");
        resetButton.addSelectionListener(new ResetListener(this));

        Composite encodingComposite = new Composite(this, SWT.NONE);
        encodingComposite.setLayout(GridLayoutBuilder.empty().setColumns(2).setEqualWidth(false).setSpacing(10, 10).setMargins(0,0).create());
        encodingComposite.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.TOP).setSpan(2, 1).setGrab(true,false).create());

        hexButton = new Button(encodingComposite, SWT.RADIO);
        hexButton.setText("Hex");
        hexButton.addSelectionListener(new EncodingToggleListener(this));

        base64Button = new Button(encodingComposite, SWT.RADIO);
        base64Button.setText("Base64");

        // Hex is selected before currentEncoding is asked, otherwise encoding would start as null
        // and setValue would throw when encoding the preview.
        hexButton.setSelection(true);
        encoding = currentEncoding();

        sizeLabel = new Label(this, SWT.NONE);
        sizeLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.BOTTOM).setSpan(2, 1).setGrab(true,false).create());
        sizeLabel.setForeground(getDisplay().getSystemColor(33));
    }

    /**
     * Loads a whole file into the panel. Sizes from 100,001 bytes up to just under the limit ask a
     * plain confirmation, and sizes at or over the limit ask a limit warning; declining leaves the
     * value untouched. For example, 200,000 bytes gets the plain question and 20,000,000 bytes the
     * limit warning.
     */
    final void importFile(String fileName) {
        File source = new File(fileName);
        try {
            long fileSize = Files.size(source.toPath());
            String message = null;
            if (fileSize >= MAX_FILE_SIZE) {
                message = String.format(
                        "The selected file's size is %s which exceeds MongoDB's formal limits of %s.%n%nDo you want to proceed anyway?",
                        TextUtils.formatBytes(fileSize), TextUtils.formatBytes(MAX_FILE_SIZE));
            } else if (fileSize > 100000) {
                message = String.format("The selected file has size of %d bytes.%n%nAre you sure you want to load this file?",
                        fileSize);
            }
            if (message != null) {
                if (!Dialogs.openConfirm(getShell(), "Import File", message)) {
                    return;
                }
            }

            // The file is read fully into memory, even past the limit once the user has agreed.
            byte[] bytes = com.google.common.io.Files.toByteArray(source);
            setValue(bytes);
        }
        catch (IOException e) {
            // Size or read failures are shown in an error dialog and the current value stays
            // unchanged.
            Dialogs.openError(getShell(), "Import File", "Error accessing the file", e);
        }
    }

    /**
     * Writes the complete value, not the preview; a failure shows an error and skips the success
     * message.
     */
    final void exportFile(String fileName) {
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            out.write(data);
        }
        catch (Exception e) {
            Dialogs.openError(getShell(), "Export File", "Error writing to file", e);
            return;
        }

        Dialogs.openInformation(getShell(), "Export File", ""+data.length + "bytes exported to " + fileName);
    }

    @Override
    public byte[] getValue() {

        // do nothing if editing is disabled
        if (text.getEditable()) {

            // Decoding throws IllegalArgumentException on text that is invalid in the current
            // encoding; the encoding toggle listener catches it.
            String t = text.getText();
            if (encoding.equals(BaseEncoding.base16())) {
                // The library's base16 accepts only upper-case digits, so typed lower-case hex
                // such as "ff" becomes "FF" before decoding.
                t = t.toUpperCase();
            }

            // The decoded bytes replace data, so a later read after editing ends still returns
            // them.
            data = encoding.decode(t);
        }

        return data;
    }

    @Override
    public void setValue(byte[] data) {
        // Leaving in-place editing also re-enables the encoding radios that editing disabled.
        this.data = data;

        text.setEditable(false);

        hexButton.setEnabled(true);
        base64Button.setEnabled(true);

        // Only the first 128 bytes are rendered; a 300-byte value, for example, shows 128 bytes
        // (256 hex digits) followed by " (...)".
        byte[] sub = Arrays.copyOfRange(data, 0, Math.min(128, data.length));
        String hexText = encoding.encode(sub);

        if (sub.length < data.length) {
            hexText += " (...)";
        }
        text.setText(hexText);

        sizeLabel.setText( String.format("Binary data size: %d bytes", data.length) );
        sizeLabel.setVisible(true);

        // In-place editing is offered only up to 1000 bytes, the same bound the edit listener
        // checks.
        editInPlaceButton.setEnabled(data.length <= 1000);
    }

    /**
     * Returns base16 for Hex, base64 for Base64, or null if no radio is selected.
     */
    protected BaseEncoding currentEncoding() {

        BaseEncoding encoding = null;
        if (hexButton.getSelection()) {
            encoding = BaseEncoding.base16();
        } else if (base64Button.getSelection()) {
            encoding = BaseEncoding.base64();
        }

        return encoding;
    }
}
