package unnamed;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * Reads and writes the content of a connection list file.
 */
public interface RecordCodec {

  /** @return the records in the content, or null when it cannot be read */
  List parse(byte[] content);

  /**
   * Turns the records into file content; a failure is reported as IOException.
   */
  byte[] serialize(Collection records) throws IOException;
}
