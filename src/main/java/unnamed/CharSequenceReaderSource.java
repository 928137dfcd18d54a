package unnamed;

import java.io.Reader;
import java.io.StringReader;

/**
 * A readable source over text held in memory (e.g. pasted from the clipboard); each getReader
 * starts from the beginning again.
 */
public class CharSequenceReaderSource implements ReadableSource {

  private final String text;

  public CharSequenceReaderSource(String text) {
    // Null becomes empty text, so getReader and getSize never fail.
    this.text = text == null ? "" : text;
  }

  @Override
  public Reader getReader() {
    // A new reader on each call, so every read starts at the first character.
    return new StringReader(text);
  }

  @Override
  public long getSize() {
    // The size counts characters, not bytes.
    return text.length();
  }
}
