/*
 * Edits an ObjectId as a 24-character hex string and, while active, shows a tooltip saying whether
 * the text is valid and what its timestamp, machine id, process id and counter decode to. bindText
 * attaches the text field and activate creates the tooltip. Every text change rebuilds the
 * message, and deactivate disposes the tooltip. Invalid input raises no error: getValue falls back
 * to the ObjectId last kept in the objectId field.
 */
package unnamed;

import com.google.common.io.BaseEncoding;

import java.math.BigInteger;

import org.bson.types.ObjectId;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;
import org.joda.time.format.DateTimeFormatter;

public class ObjectIdEditor extends ValueEditor {

    private Text text;
    /**
     * Starts as a newly generated id, so parsing invalid text before any value is formatted yields
     * this fresh id.
     */
    protected ObjectId objectId = new ObjectId();
    protected ToolTip tooltip;
    protected String messageFormat;
    protected DateTimeFormatter timeFormatter;
    protected BaseEncoding encoding = BaseEncoding.base64();

    public ObjectIdEditor() {

        timeFormatter = DateFormatFactory.isoUtcMillisZFormatter();
        // The Windows format aligns its columns with tabs; the other format pads with spaces.
        if (Platform2.isWindows()) {
            messageFormat = "Valid ObjectId:\t %s %nCreation Time:\t %s %nMachine Id:\t %s %nProcess Id:\t %s %nInc Value:\t %s";
        } else {
            messageFormat = "Valid ObjectId: %s %nCreation Time:  %s %nMachine Id:     %s %nProcess Id:     %s %nInc Value:      %s";
        }
    }

    @Override
    public void bindText(Text text) {
        super.bindText(text);

        this.text = text;
        // Lets Escape close the tooltip, without passing the key on, while the tooltip is showing.
        this.text.addTraverseListener(new TooltipEscapeListener(this));
    }

    @Override
    public void onTextChanged() {
        updateTooltip();
    }

    public ObjectId parseObjectId(String objectId) {
        // null here means the text is not a valid ObjectId.
        ObjectId result = parseValidObjectId(objectId);

        // Keep old value if new one is invalid
        if (null == result) {
            result = this.objectId;
        }

        return result;
    }

    /**
     * Remembers the id as the fallback for later invalid input and returns its hex form for
     * display.
     */
    public String setObjectId(ObjectId objectId) {
        this.objectId = objectId;
        return this.objectId.toHexString();
    }

    @Override
    public void activate() {
        // The tooltip is built on first activation and only repositioned later. Deactivate resets
        // it to null, so the next activation builds a new one.
        if (null == tooltip) {
            tooltip = ToolTips.create(text, "Your input evaluates to:", "");
        } else {
            ToolTips.position(tooltip, text);
        }

        updateTooltip();
        tooltip.setVisible(true);
    }

    @Override
    public void deactivate() {
        if (null != tooltip && !tooltip.isDisposed()) {
            tooltip.setVisible(false);
            tooltip.dispose();
            tooltip = null;
        }
    }

    private void updateTooltip() {

        // Before activation or after deactivation there is no tooltip to update.
        if (null == tooltip) {
            return;
        }

        // Bytes are read as: 4-byte timestamp in seconds, 3-byte machine id,
        // 2-byte process id, 3-byte incrementing counter

        String valid = "false";
        String creationTime = "<unknown>";
        String machineId = "<unknown>";
        String processId = "<unknown>";
        String incValue = "<unknown>";

        // Required structure:
        //
        // 12 byte (2 byte chars) / Hex String / 24 chars size

        String text = this.text.getText();

        // A 24-character string that is not valid hex stays "false", with every part "<unknown>".
        if (text.length() == 24) {
            if (ObjectId.isValid(text)) {
                valid = "true";

                // toByteArray gives the 12 raw bytes. Each part is copied into a 4-byte array
                // behind leading zero bytes, so BigInteger reads it as a non-negative number.
                byte[] source = new ObjectId(text).toByteArray();
                byte[] timestampBytes = new byte[4];
                byte[] machineIdBytes = new byte[4];
                byte[] processIdBytes = new byte[4];
                byte[] incBytes = new byte[4];

                System.arraycopy(source, 0, timestampBytes, 0, timestampBytes.length);
                // The machine id bytes 4..6 land in positions 1..3. For example, 01 02 03 becomes
                // 00 01 02 03, which is 66051.
                System.arraycopy(source, 4, machineIdBytes, 1, machineIdBytes.length - 1);
                System.arraycopy(source, 7, processIdBytes, 2, processIdBytes.length - 2);
                System.arraycopy(source, 9, incBytes, 1, incBytes.length - 1);

                // The 4 timestamp bytes count seconds; multiplying by 1000 gives the milliseconds
                // the formatter expects.
                long timestamp = new BigInteger(timestampBytes).longValue() * 1000;
                creationTime = timeFormatter.print(timestamp);
                machineId = new BigInteger(machineIdBytes).toString();
                processId = new BigInteger(processIdBytes).toString();
                incValue = new BigInteger(incBytes).toString();
            }
        } else if (text.length() > 24) {
            valid = "false (too long)";
        } else if (text.length() < 24) {
            valid = "false (too short)";
        }

        tooltip.setMessage(String.format(messageFormat, valid, creationTime, machineId, processId, incValue));
        // Hiding and then showing the tooltip makes it appear again with the new message.
        tooltip.setVisible(false);
        tooltip.setVisible(true);
    }

    private ObjectId parseValidObjectId(String value) {

        if (ObjectId.isValid(value)) {
            return new ObjectId(value);
        }

        return null;
    }

    @Override
    public String formatValue(Object value) {
        return setObjectId((ObjectId) value);
    }

    @Override
    public Object getValue(String value) {
        return parseObjectId(value);
    }
}
