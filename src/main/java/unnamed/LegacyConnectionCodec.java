package unnamed;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/** Reads the legacy connection list and converts each of its entries; the legacy
 * format can not be written.
 */
public class LegacyConnectionCodec implements RecordCodec {
    /** Codec used to read the underlying connection file. */
    protected final ConnectionFile modernCodec = new ConnectionFile();

    @Override
    public List parse(byte[] content) {
        // Legacy files use the same ZIP and XML container; only the entries are converted.
        List modernFormat = modernCodec.parse(content);
        // Null from the modern codec means the file could not be read.
        if (modernFormat == null) return null;

        return (List)modernFormat.stream()
                .map(o -> ((ConnectionSettingsSupplier) o).toConnectionSettings())
                .collect(Collectors.toList());
    }

    @Override
    public byte[] serialize(Collection records) throws IOException {
        // Always fails, so this codec must not be returned by getCodec, which saveConnections
        // uses.
        throw new IOException("Legacy format can not be serialized.");
    }
}
