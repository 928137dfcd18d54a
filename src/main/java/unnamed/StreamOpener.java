package unnamed;

import java.io.FileNotFoundException;
import java.io.InputStream;

@FunctionalInterface
public interface StreamOpener {
	InputStream openStream() throws FileNotFoundException;
}
