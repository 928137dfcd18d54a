/*
 * Converts a connection list to and from bytes: a ZIP archive whose single entry holds an XStream
 * XML map with the list under the key "connections". Parse reports any read failure by logging and
 * returning null, while serialize logs and rethrows.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import lombok.SneakyThrows;

import org.pmw.tinylog.Logger;

/** Default serializer and parser for the connection list, stored as XML in a single ZIP entry.
 */
public class ConnectionFile implements RecordCodec {
    protected static final XStream xstream = XmlCodecFactory.createXStream();

    @Override
    public List parse(byte[] content) {
        // Only the first entry is read; an archive with no entries makes getNextEntry return null,
        // so the name lookup throws and parse ends in the catch with null.
        try (ZipInputStream zipStream = new ZipInputStream(new ByteArrayInputStream(content));) {
            String entryName = zipStream.getNextEntry().getName();
            if (!Objects.equals(entryName, "3t.connectionmanager.connections")) {
                throw new IOException("Expected ZIP entry with name '3t.connectionmanager.connections' but found '" + entryName + "'.");
            }

            // XStream reads the XML straight from the entry's stream; a map without a
            // "connections" key yields null, and a value that is not an ArrayList fails the cast
            // and also ends in null.
            Map map = (Map) xstream.fromXML(zipStream);
            return (ArrayList) map.get("connections");

        } catch (Exception e) {
            Logger.warn(e, "Could not read connection list from disk");
            return null;
        }
    }

    @Override
    @SneakyThrows
    public byte[] serialize(Collection connections) {
        Map map = new LinkedHashMap();
        map.put("VERSION", "10");
        map.put("connections", new ArrayList(connections));

        // Write the map as XML into a single ZIP entry
        ByteArrayOutputStream out = new ByteArrayOutputStream(8192);
        // Closing the ZIP stream at the end of this block finishes the archive, so toByteArray
        // below must run after it.
        try (ZipOutputStream zipOut = new ZipOutputStream(out)) {
            zipOut.putNextEntry(new ZipEntry("3t.connectionmanager.connections"));
            xstream.toXML(map, zipOut);
        } catch (XStreamException | IOException e) {
            Logger.warn(e, "Internal error serializing connections");
            throw e;
        } catch (Exception e) {
            Logger.error(e, "Error serializing connections");
            throw e;
        }

        return out.toByteArray();
    }
}
