/*
 * Generates the text of a standalone Java program that runs one find through the legacy driver
 * API, using the descriptor's database, collection, filter and optional projection, sort, skip and
 * limit. Text goes through the inherited write, indent and endLine methods, and addImport gathers
 * imports along the way. Only after the body is finished is it taken with takeOutput. The throws
 * clause is then put into the method signature and the import lines are put in front, so both
 * reflect every import recorded.
 */
package unnamed;

import com.mongodb.BasicDBObject;

import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Java2xQueryGenerator extends QueryExporter {

  public static final String MONGO_QUERY_CLASS_NAME = "MongoDBQuery";

  @Override
  public String getName() {
    return "Java (2.x driver API)";
  }

  @Override
  public LicensedFeature getDialect() {
    return LicensedFeature.QUERY_CODE_GENERATION_JAVA;
  }

  @Override
  public ValueWriter createWriter(CodeWriterBase m) {
    return new JavaValueFormatter(m);
  }

  @Override
  public String generate(QueryDescriptor queryDescriptor) {
    // A null descriptor writes nothing and returns an empty string.
    if (queryDescriptor == null) {
      return "";
    }
    boolean hasProjection = queryDescriptor.hasProjection();
    // A null or empty sort, and a skip or limit of zero or less, are left out of both the
    // variables and the cursor chain.
    boolean hasSort = queryDescriptor.getSort() != null && queryDescriptor.getSort().size() > 0;
    boolean hasSkip = queryDescriptor.getSkip() > 0;
    boolean hasLimit = queryDescriptor.getLimit() > 0;

    // replaced by the throws clause once all thrown types are known
    String throwsPlaceholder = UUID.randomUUID().toString();
    writeBlock("public class MongoDBQuery");
    {

      newLine();
      // The random placeholder sits right after the parameter list so that it can later be swapped
      // for a throws clause or removed.
      writeBlock("public static void main(String[] args)" + throwsPlaceholder);
      {
        addImport("com.mongodb.MongoClient");
        addImport("com.mongodb.DB");
        addImport("com.mongodb.DBCollection");
        addImport("com.mongodb.MongoException");
        writeBlock("try");
        {
          newLine();
          write("MongoClient client = new MongoClient(\"mongodb://host:port/\");\n");
          write("DB database = client.getDB(\"" + queryDescriptor.getDatabase() + "\");\n");
          write("DBCollection collection = database.getCollection(\"" + queryDescriptor.getCollection() + "\");\n");
          newLine();
          writeHeader("//");
          newLine();

          boolean needsNewLine;

          // Each step overwrites needsNewLine, so only the last statement written decides whether
          // a blank line is still owed before the cursor line; skip and limit never supply one.
          needsNewLine = writeDocumentVariable("query", queryDescriptor.getFilter());
          if (hasProjection) {
            needsNewLine = writeDocumentVariable("projection", queryDescriptor.getProjection());
          }
          if (hasSort) {
            needsNewLine = writeDocumentVariable("sort", queryDescriptor.getSort());
          }
          if (hasSkip) {
            write(String.format("int skip = %d;\n", queryDescriptor.getSkip()));
            needsNewLine = false;
          }
          if (hasLimit) {
            write(String.format("int limit = %d;\n", queryDescriptor.getLimit()));
            needsNewLine = false;
          }

          if (needsNewLine == false) {
            newLine();
          }
          addImport("com.mongodb.DBCursor");
          // With a projection and a limit of 10, this writes DBCursor cursor =
          // collection.find(query, projection).limit(limit);
          write("DBCursor cursor = collection.find(query" + (hasProjection ? ", projection" : "") + ")" + (hasSort ? ".sort(sort)" : "") + (hasSkip ? ".skip(skip)" : "") + (hasLimit ? ".limit(limit)" : "") + ";\n");

          writeBlock("try");
          {
            writeBlock("while (cursor.hasNext())");
            {
              write("BasicDBObject document = (BasicDBObject) cursor.next();\n");
              write("System.out.println(document.get(\"_id\"));");
            }
            closeBlock();
          }
          closeBlock();
          // The leading space makes this follow the brace that closeBlock left open, giving }
          // finally {.
          writeBlock(" finally");
          {
            write("cursor.close();");
          }
          closeBlock();
          newLine();
        }
        closeBlock();
        writeBlock(" catch (MongoException e)");
        {
          write("// handle MongoDB exception");
        }
        closeBlock();
      }
      closeBlock();
      newLine();

    }
    closeBlock();

    String body = takeOutput();
    String throwsClause = throwsClause();
    // An empty throws clause removes the placeholder, leaving main(String[] args) {.
    String stub = body.replace(throwsPlaceholder, throwsClause.isEmpty() ? "" : " throws " + throwsClause);
    return importStatements() + getNewLine() + stub;
  }

  /**
   * Declares an empty BasicDBObject and writes one put call per entry. It returns true only when
   * the entries moved the line counter on, and in that case the blank line has already been
   * written. A null or empty object returns false.
   */
  private boolean writeDocumentVariable(String name, BasicDBObject object) {
    boolean needsNewLine = false;
    addImport("com.mongodb.BasicDBObject");
    write(String.format("BasicDBObject %s = new BasicDBObject();\n", name));
    if (object != null) {
      int line = getLineNumber();
      object.forEach((s, v) -> {
        write(String.format("%s.put(\"%s\", ", name, s));
        int line2 = getLineNumber();
        writeValue(v);
        // A value that spanned lines gets its ); on a line of its own.
        if (getLineNumber() > line2) {
          newLine();
        }
        write(");\n");
      });
      if (getLineNumber() > line) {
        newLine();
        needsNewLine = true;
      }
    }
    return needsNewLine;
  }

  /**
   * Each writeBlock pushes one indent level, so it has to be matched by a closeBlock.
   */
  private void writeBlock(String text) {
    write(text);
    write(" {");
    indent();
    endLine();
  }

  private void closeBlock() {
    // Outdenting before ending the line puts the brace at the enclosing depth; the brace line
    // stays open so that finally or catch can follow it.
    outdent();
    endLine();
    write("}");
  }

  private void newLine() {
    endLine();
  }

  private String importStatements() {
    return joinLines((Function<String, String>) m -> String.format("import %s;", m));
  }

  private String throwsClause() {
    // Joins the entries of sortedStaticImports with commas; with none, the result is an empty
    // string, and generate then drops the throws keyword.
    return String.join(", ", sortedStaticImports().collect(Collectors.toList()));
  }

}
