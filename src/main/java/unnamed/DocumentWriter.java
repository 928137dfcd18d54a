/*
 * Output target for generated documentation: headings, paragraphs, tables, metrics, images and
 * built fragments. ChartResultHandler pairs two of its methods: saveChart returns an identifier,
 * and addImage later takes that identifier.
 */
package unnamed;

import java.io.File;

public interface DocumentWriter {

    void addTable(String keyHeading, String valueHeading, String constrain, String data);

    void addImage(String title, String uuid);

    void writeFile(File tempFile, TextSink2 reporter);

    void addParagraph(String str);

    String saveChart(String namespace, byte[] chartBytes);

    DocumentBuilder newBuilder();

    void addElement(DocumentElement newFragment);

    void addHeading(HeadingLevel level, String title);

    void endDocument();

    void addMetric(Object key, Object value, long total);
}
