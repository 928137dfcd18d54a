/*
 * Text helpers for script source: splitting at delimiters, removing comments and finding matching
 * brackets each run the same character scanner, which tracks whether the current position is in a
 * line comment, a block comment, or a single- or double-quoted string. The other helpers escape
 * and quote text, test identifiers and empty documents, tidy script layout and rewrite help, show
 * and use lines into shellHelper calls. Every method is static and keeps no state between calls.
 */
package unnamed;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class ScriptTextUtils {

   /**
    * Returned by findMatchingBracket when no partner bracket is found.
    */
   public static final int NOT_FOUND = -1;
   /**
    * Returned by findMatchingBracket when the input or the starting position holds no bracket it
    * can match.
    */
   public static final int INVALID = -2;

   //splits the text at the given delimiter characters; delimiters inside comments and strings are ignored.
   public static List splitTopLevel(String delims, String text) {
      // Quote and comment characters drive the scanner state, so they can't also serve as split
      // points.
      if (delims.contains("\'") || delims.contains("\"")) {
         throw new RuntimeException("Can't split on string delimiters ' or \".");
      }
      if (delims.contains("/") || delims.contains("*")) {
         throw new RuntimeException("Can't split on comment delimiters / or *.");
      }
      boolean inSingleQuote = false;
      boolean inDoubleQuote = false;
      boolean inLineComment = false;
      boolean inBigComment = false;

      List delimPositions = new ArrayList();
      int charLength = text.length();
      for (int j = 0; j < charLength; j++) {
         char prevC = j > 0 ? text.charAt(j - 1) : 0;
         char currC = text.charAt(j);
         // The j++ skips the character after "//" unless it is a line break, so a third slash is
         // not examined as a new token.
         if (currC == '/' && !inLineComment && !inBigComment && !inSingleQuote && !inDoubleQuote && j > 0 && prevC == '/') {
            inLineComment = true; if (j + 1 < charLength && text.charAt(j + 1) != '\n') j++;
         } else if (currC == '\n' && inLineComment) {
            inLineComment = false;
         } else if (currC == '*' && !inLineComment && !inBigComment && !inSingleQuote && !inDoubleQuote && j > 0 && prevC == '/') {
            inBigComment = true; j++;
         } else if (currC == '/' && inBigComment && j > 0 && prevC == '*') {
            inBigComment = false;
         } else if (currC == '\'' && !inLineComment && !inBigComment && !inSingleQuote && !inDoubleQuote) {
            inSingleQuote = true;
         } else if (currC == '\'' && inSingleQuote && j > 0 && (prevC != '\\')) {
            inSingleQuote = false;
         } else if (currC == '\"' && !inLineComment && !inBigComment && !inSingleQuote && !inDoubleQuote) {
            inDoubleQuote = true;
         } else if (currC == '\"' && inDoubleQuote && j > 0 && (prevC != '\\')) {
            inDoubleQuote = false;
         }

         if (delims.contains(currC + "") && !inLineComment && !inBigComment && !inSingleQuote && !inDoubleQuote) {
            delimPositions.add(j);
         }
      }

      int textLen = text.length();
      // The text length acts as a final end position so the last piece is emitted.
      delimPositions.add(textLen);
      int size = delimPositions.size();
      List statements = new ArrayList(size);
      for (int j = 0; j < size; j++) {
         //the last position is the length of the whole text
         int beginPos = j > 0 ? (Integer) delimPositions.get(j - 1) + 1 : 0;
         int endPos = (Integer) delimPositions.get(j);
         // Only a leading empty piece and a trailing one are dropped; empty pieces between
         // adjacent delimiters stay, e.g. delimiter ; on "a;;b;" gives ["a", "", "b"], and empty
         // text gives an empty list.
         if ((beginPos == 0 && endPos == 0) || (beginPos == textLen && endPos == textLen)) {
            continue;
         }
         statements.add(text.substring(beginPos, endPos));
      }

      return statements;
   }


   /**
    * Removes line and block comments while keeping comment markers inside quoted strings; the
    * newline that ends a line comment stays, so "a // x", a newline and "b" become "a ", a newline
    * and "b".
    */
   public static String stripComments(String text) {
      boolean inSingleQuote = false;
      boolean inDoubleQuote = false;
      boolean inLineComment = false;
      boolean inBigComment = false;

      StringBuilder builder = new StringBuilder();
      int len = text.length();
      for (int j = 0; j < len; j++) {
         char prevC = j > 0 ? text.charAt(j - 1) : 0;
         char currC = text.charAt(j);
         boolean skipAppend = false;

         if (currC == '/' && !inLineComment && !inBigComment && !inSingleQuote && !inDoubleQuote && j > 0 && prevC == '/') {
            inLineComment = true; if (j + 1 < len && text.charAt(j + 1) != '\n') j++;
            // The first slash was appended on the previous step, so it is taken back out here.
            builder.deleteCharAt(builder.length() - 1);
         } else if (currC == '\n' && inLineComment) {
            inLineComment = false;
         } else if (currC == '*' && !inLineComment && !inBigComment && !inSingleQuote && !inDoubleQuote && j > 0 && prevC == '/') {
            inBigComment = true; j++;
            // Likewise drops the slash of the block opener, appended one step earlier.
            builder.deleteCharAt(builder.length() - 1);
         } else if (currC == '/' && inBigComment && j > 0 && prevC == '*') {
            // skipAppend drops the closing slash; the star before it was inside the comment and
            // never appended.
            inBigComment = false; skipAppend = true;
         } else if (currC == '\'' && !inLineComment && !inBigComment && !inSingleQuote && !inDoubleQuote) {
            inSingleQuote = true;
         } else if (currC == '\'' && inSingleQuote && j > 0 && (prevC != '\\')) {
            inSingleQuote = false;
         } else if (currC == '\"' && !inLineComment && !inBigComment && !inSingleQuote && !inDoubleQuote) {
            inDoubleQuote = true;
         } else if (currC == '\"' && inDoubleQuote && j > 0 && (prevC != '\\')) {
            inDoubleQuote = false;
         }

         if (inLineComment || inBigComment || skipAppend) {
            continue;
         }

         builder.append(currC);
      }

      return builder.toString();
   }

   public static String appendRandomSuffix(String text) {
      // Dashes become underscores, so the suffix holds only hex digits and underscores and can
      // extend an identifier.
      return text + UUID.randomUUID().toString().replace('-', '_');
   }

   /**
    * Null stays null; the result fits inside a quoted JavaScript string literal on one line.
    */
   public static String escape(String input) {
      if (input == null) {
         return null;
      }

      StringBuilder output = new StringBuilder(input.length());
      for (int j = 0, max = input.length(); j < max; j++) {
         char ch = input.charAt(j);
         switch (ch) {
         case '\\':
         case '"':
         case '\'':
            output.append('\\').append(ch);
            break;
         case '\n':
            output.append("\\n");
            break;
         case '\r':
            output.append("\\r");
            break;
         case '\u2028':
            output.append("\\u2028");
            break;
         case '\u2029':
            output.append("\\u2029");
            break;
         default:
            output.append(ch);
            break;
         }
      }
      return output.toString();
   }

   /**
    * Wraps the escaped text as eval("(...)"), so {a:1} becomes eval("({a:1})"); the parentheses
    * make a leading brace read as an object literal, not a block.
    */
   public static String toEvalExpression(String text) {
      if (text == null) {
         return null;
      }
      return String.format("eval(\"(%s)\")", escape(text));
   }

   /**
    * Null or blank gives false; "a1" and "_x" pass, while "1a" fails on its first character.
    */
   public static boolean isJavaIdentifier(String name) {
      if (Strings.nullToEmpty(name).trim().isEmpty()) {
         return false;
      }
      for (int j = 0; j < name.length(); ++j) {
         if (j == 0) {
            if (!Character.isJavaIdentifierStart(name.charAt(j)))
               return false;
         } else {
            if (!Character.isJavaIdentifierPart(name.charAt(j)))
               return false;
         }
      }
      return true;
   }

   /**
    * Uses single quotes unless the text contains one, then double quotes, e.g. it's becomes
    * "it's"; nothing inside is escaped.
    */
   public static String quote(String command) {
      if (command == null) {
         return null;
      }
      boolean containsSingleQuotes = command.contains("\'");
      char quote = containsSingleQuotes ? '\"' : '\'';
      return quote + command + quote;
   }

   /**
    * Counts as empty: null or blank text, exactly {} once line breaks are removed, a null or empty
    * parse result, and any text the parser rejects.
    */
   public static boolean isEmptyDocument(String query) {
      if (StringUtils.isBlank(query)) {
         return true;
      }

      // Only line breaks are removed, so { } with a space goes on to the parser.
      if (query.replaceAll("(\\r|\\n|\\r\\n)+", "").equals("{}")) {
         return true;
      }

      try {
         BasicDBObject queryObject = new JsonToBsonParser().parse(query);
         if (queryObject == null) {
            return true;
         }

         return queryObject.isEmpty();
      } catch (JsonParseException e) {
         return true;
      }
   }

   /**
    * Pulls an opening brace alone on the line after a ')' up onto that line, runs each line
    * through TextUtils.stripTrailing, drops lines left empty and rejoins with newlines; e.g. "if
    * (x)", "{", "y;" become "if (x) {", "y;". Null counts as empty text.
    */
   public static String reformatScript(String inText) {
      String text = Strings.nullToEmpty(inText).replaceAll("\\)\\s*\\n\\s*\\{\\s*\\n", ") {\n");
      List<String> lines = Splitter.on('\n').splitToList(text);
      List nonEmptyLines = lines.stream().map(TextUtils::stripTrailing)
         .filter(text2 -> !text2.isEmpty()).collect(Collectors.toList());
      return Joiner.on('\n').join(nonEmptyLines);
   }

   /**
    * Returns the position of the partner of the bracket at index, NOT_FOUND if unbalanced, or
    * INVALID for null text, an out-of-range index, a character outside {}()[] or a bracket inside
    * a comment or string.
    */
   public static int findMatchingBracket(int index, String text) {
      if (text == null || index < 0 || index >= text.length()) {
         return ScriptTextUtils.INVALID;
      }

      char start = text.charAt(index);
      char end;
      boolean forward;
      switch (start) {
      case '{': end = '}'; forward = true; break;
      case '}': end = '{'; forward = false; break;
      case '(': end = ')'; forward = true; break;
      case ')': end = '('; forward = false; break;
      case '[': end = ']'; forward = true; break;
      case ']': end = '['; forward = false; break;
      default:
         return ScriptTextUtils.INVALID;
      }

      boolean inSingleQuote = false;
      boolean inDoubleQuote = false;
      boolean inLineComment = false;
      boolean inBigComment = false;

      int startSize = 128;
      List indexes = new ArrayList(startSize);
      List matchingCharacters = new ArrayList(startSize);

      // The scan always starts at 0 so comment and string state is right at index; a forward
      // search reads to the end, a backward one stops after index.
      int len = forward ? text.length() : index + 1;
      for (int j = 0; j < len; j++) {
         char prevC = j > 0 ? text.charAt(j - 1) : 0;
         char currC = text.charAt(j);
         if (currC == '/' && !inLineComment && !inBigComment && !inSingleQuote && !inDoubleQuote && j > 0 && prevC == '/') {
            inLineComment = true; if (j + 1 < len && text.charAt(j + 1) != '\n') j++;
         } else if (currC == '\n' && inLineComment) {
            inLineComment = false;
         } else if (currC == '*' && !inLineComment && !inBigComment && !inSingleQuote && !inDoubleQuote && j > 0 && prevC == '/') {
            inBigComment = true; j++;
         } else if (currC == '/' && inBigComment && j > 0 && prevC == '*') {
            inBigComment = false;
         } else if (currC == '\'' && !inLineComment && !inBigComment && !inSingleQuote && !inDoubleQuote) {
            inSingleQuote = true;
         } else if (currC == '\'' && inSingleQuote && j > 0 && (prevC != '\\')) {
            inSingleQuote = false;
         } else if (currC == '\"' && !inLineComment && !inBigComment && !inSingleQuote && !inDoubleQuote) {
            inDoubleQuote = true;
         } else if (currC == '\"' && inDoubleQuote && j > 0 && (prevC != '\\')) {
            inDoubleQuote = false;
         }

         if (currC != start && currC != end) {
            continue;
         } else if (inLineComment || inBigComment || inSingleQuote || inDoubleQuote) {
            // The starting bracket itself is inside a comment or string.
            if (j == index) {
               return ScriptTextUtils.INVALID;
            }
            continue;
         } else if (forward && j < index) {
            continue;
         }

         //at this point, we are looking at a relevant character (could be either symbol)
         indexes.add(j);
         matchingCharacters.add(currC);
      }

      // Its own kind adds one and the partner kind subtracts one, and the partner that brings the
      // count to zero is the match; e.g. f(a(b)) from index 1 collects 1,3,5,6 with counts
      // 1,2,1,0, so 6 is returned.
      int score = 0;
      if (forward) {
         for (int j = 0, size = indexes.size(); j < size; j++) {
            char c = (Character) matchingCharacters.get(j);
            if (c == end) {
               score--;
               if (score == 0) {
                  return (Integer) indexes.get(j);
               } else if (score < 0) {
                  return ScriptTextUtils.NOT_FOUND;
               }
            } else if (c == start) {
               score++;
            }
         }
      } else {
         // Walks back from index, the last collected position, so the count again starts at one.
         for (int j = indexes.size() - 1; j >= 0; j--) {
            char c = (Character) matchingCharacters.get(j);
            if (c == end) {
               score--;
               if (score == 0) {
                  return (Integer) indexes.get(j);
               } else if (score < 0) {
                  return ScriptTextUtils.NOT_FOUND;
               }
            } else if (c == start) {
               score++;
            }
         }
      }

      return ScriptTextUtils.NOT_FOUND;
   }


   /**
    * Rewrites each line whose trimmed text is help, show or use, alone or followed by whitespace,
    * into a shellHelper call; e.g. "  show dbs" becomes shellHelper("show", "dbs");. Matching is
    * case-sensitive, and the whole line, indentation included, is replaced.
    */
   public static String toShellHelperCalls(String input) {
      if (input == null) {
         return null;
      }

      List lines = new ArrayList(Splitter.on(TextUtils.LINE_SEPARATOR).splitToList(input));

      for (int num = 0; num < lines.size(); num++) {
         String line = (String) lines.get(num);
         String trimmedLine = line.trim();
         for (String current : new String[]{"help", "show", "use"}) {
            if (! trimmedLine.matches(current + "\\s+.*") && ! trimmedLine.equals(current)) {
               continue;
            }

            // Only whitespace precedes the keyword, so its first occurrence is the keyword itself.
            int cmdIndex = line.indexOf(current);
            int keywordOffset = cmdIndex + current.length();

            // Skips the one character after the keyword, which the match makes whitespace or the
            // line end, then any further whitespace; a bare keyword leaves rest empty.
            int restStart = keywordOffset + 1;
            while (restStart < line.length() && Character.isWhitespace(line.charAt(restStart))) {
               restStart++;
            }
            String rest = restStart < line.length() ? line.substring(restStart) : "";

            // Each double quote gets a backslash so it can't end the generated literal, and a
            // backslash already before a quote is doubled first.
            String escaped = rest.replaceAll("\\\\\"", "\\\\\\\\\"").replaceAll("\\\"", "\\\\\"");

            String funcCall = ("shellHelper(\"" + current + "\", \"" + escaped + "\");");
            lines.set(num, funcCall);
            break;
         }
      }

      return TextUtils.joinLines(lines);
   }
}
