/*
 * Splits the text of one ShellOutput into output parts by scanning it line by line. A run that
 * starts with '{' and parses is a JSON document, a run that starts with '[' and parses is a JSON
 * array, and every other line is text. Consecutive documents are gathered into one DocumentsPart,
 * each array becomes its own DocumentCommand, and consecutive text lines are joined into one
 * TextOutputPart. The parts are added in the order their runs appear.
 */
package unnamed;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class OutputSplitter {

  /**
   * Splits a contiguous block of shell output into parts, if possible. Looks for json documents and
   * json arrays and splits them out along with any output that is not json.
   */
  public static List splitOutput(ShellOutput shellOutput, ShellCommand shellCommand) {
    List checkOutputs;

    String shellText = shellOutput.getText();
    // A null text yields one TextOutputPart that carries the null text, so this branch still
    // returns a one-element list.
    if (shellText == null) {

      TextOutputPart textOutputPart =
          new TextOutputPart(shellOutput.getText(), shellCommand, shellOutput);

      checkOutputs = Lists.newArrayList(textOutputPart);

    } else {
      checkOutputs = new ArrayList();
      JsonToBsonParser jsonParser = new JsonToBsonParser();

      Joiner lineJoiner = Joiner.on('\n');

      List checkDocuments = new ArrayList<>();
      List<ArrayNode> checkArrays = new ArrayList<>();
      List processLines = new ArrayList<>();

      boolean prevJsonDocument = false;
      boolean prevJSArray = false;
      boolean prevTextContent = false;

      // Both LF and CRLF line endings split. An empty text gives one empty line, which ends up as
      // a single text part.
      List lines =
          Splitter.onPattern("\r?\n").splitToList(shellText);
      for (int i = 0; i < lines.size(); i++) {
        String line = (String) lines.get(i);

        boolean isJsonDocument = false;
        boolean isJsonArray = false;

        BasicDBObject parsedContent = null;
        // Only a line whose first character is '{' starts a candidate, so leading whitespace makes
        // the line plain text. The candidate grows one line at a time, and a parse is tried
        // whenever a trimmed line ends with '}'. For example, with lines '{', 'a: {b: 1}' and '}',
        // the parse fails at the second line and succeeds at the third. If no parse ever succeeds,
        // the line stays text.
        if (line.startsWith("{")) {
          for (int j = i; j < lines.size(); j++) {
            String firstItemLineTrimmed = TextUtils.trim((String) lines.get(j));
            if (firstItemLineTrimmed.endsWith("}")) {
              String textContent = lineJoiner.join(lines.subList(i, j + 1));

              parsedContent = null;
              try {
                parsedContent = jsonParser.parse(textContent);
              } catch (JsonParseException e) {
                // not a complete document yet, keep looking
              }
              if (parsedContent != null) {
                checkDocuments.add(BsonValueFormatter.findKeyPath(parsedContent, ""));
                isJsonDocument = true;
                // This skips the consumed lines, and the loop's i++ then moves past the closing
                // line.
                i = j; // increment i to j
                break;
              }
            }
          }
        } else if (line.startsWith("[")) {
          for (int j = i; j < lines.size(); j++) {
            String firstItemLineTrimmed = TextUtils.trim((String) lines.get(j));
            if (firstItemLineTrimmed.endsWith("]")) {
              String textContent = lineJoiner.join(lines.subList(i, j + 1));

              // doesn't matter if the array contains just a scalar value
              String jsonDocPart = "{result:" + textContent + "}";

              parsedContent = null;
              try {
                parsedContent = jsonParser.parse(jsonDocPart);
              } catch (JsonParseException e) {
                // not a complete array yet, keep looking
              }

              if (parsedContent != null) {
                ArrayNode arrayNode =
                    (ArrayNode) BsonValueFormatter.findKeyPath(parsedContent, "").get("result");
                // Clears the name the node received from the wrapper's 'result' key.
                arrayNode.setName("");

                isJsonArray = true;
                checkArrays.add(arrayNode);
                i = j; // increment i to j
                break;
              }
            }
          }
        }

        boolean isTextLine = !isJsonDocument && !isJsonArray;
        if (isTextLine) {
          processLines.add(line);
        }

        // flush transitions
        if (prevJsonDocument && !isJsonDocument && !checkDocuments.isEmpty()) {
          DocumentsPart documentsPart =
              new DocumentsPart(checkDocuments, shellCommand, true, shellOutput);
          checkOutputs.add(documentsPart);
          checkDocuments = new ArrayList<>();
        }

        if (prevJSArray && !isJsonArray && !checkArrays.isEmpty()) {
          List indexedArrays =
              (List) checkArrays.stream()
                  .map(arrayNode -> new DocumentCommand(arrayNode, shellCommand, true, shellOutput))
                  .collect(Collectors.toList());

          checkOutputs.addAll(indexedArrays);
          checkArrays = new ArrayList<>();
        }

        if (prevTextContent && !isTextLine && !processLines.isEmpty()) {

          TextOutputPart textOutputPart =
              new TextOutputPart(TextUtils.joinLines(processLines), shellCommand, shellOutput);

          checkOutputs.add(textOutputPart);
          processLines = new ArrayList<>();
        }

        prevJsonDocument = isJsonDocument;
        prevJSArray = isJsonArray;
        prevTextContent = isTextLine;
      }

      // After the last line only the final run can still be pending, because each earlier run was
      // flushed at its transition. Emitting the pending run here completes the list.
      if (!checkDocuments.isEmpty()) {
        DocumentsPart documentsPart =
            new DocumentsPart(checkDocuments, shellCommand, true, shellOutput);
        checkOutputs.add(documentsPart);
      }

      if (!checkArrays.isEmpty()) {

        List arrayOutputs =
            (List) checkArrays.stream()
                .map(arrayNode -> new DocumentCommand(arrayNode, shellCommand, true, shellOutput))
                .collect(Collectors.toList());

        checkOutputs.addAll(arrayOutputs);
      }
      if (!processLines.isEmpty()) {
        TextOutputPart textOutputPart =
            new TextOutputPart(TextUtils.joinLines(processLines), shellCommand, shellOutput);
        checkOutputs.add(textOutputPart);
      }
    }
    return checkOutputs;
  }

}
