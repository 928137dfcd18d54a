/*
 * Generates a Node.js script that connects to MongoDB and declares variables for the query filter
 * and for any projection, sort, skip and limit. The script then runs find with the matching cursor
 * calls and logs each document's _id. Text builds up through the inherited writer. Imports
 * registered with addImport become require lines or mongodb member lines in wrapRequires, and
 * these are placed before the body taken at the end. writeVar reports whether a value ran over
 * several lines, so multi-line blocks get one separating blank line and never two.
 */
package unnamed;

import com.mongodb.BasicDBObject;

public class JavaScriptGenerator extends QueryExporter  {

    @Override
    public String getName() {
        return "JavaScript (Node.js)";
    }

    @Override
    public LicensedFeature getDialect() {
        return LicensedFeature.QUERY_CODE_GENERATION_JAVASCRIPT;
    }

    @Override
    public ValueWriter createWriter(CodeWriterBase writer) {
        return new JavaScriptValueCodecs(writer);
    }

    @Override
    public String generate(QueryDescriptor desc) {
        // A null descriptor gives an empty script instead of an exception.
        if (desc == null)
            return "";

        boolean wantProjection = desc.hasProjection();
        // A sort document with no keys counts as absent, so no sort variable and no .sort call are
        // written.
        boolean wantSort = desc.getSort() != null && desc.getSort().size() > 0;
        // A skip or limit of zero or less is left out entirely.
        boolean wantSkip = desc.getSkip() > 0;
        boolean wantLimit = desc.getLimit() > 0;

        boolean hasModifiers = wantProjection || wantSort || wantSkip || wantLimit;
        // The surrounding quotes mark this import as a module to require; wrapRequires turns it
        // into var mongodb = require("mongodb");.
        addImport("\"mongodb\"");

        write("var client = mongodb.MongoClient;\n");
        write("var url = \"mongodb://host:port/" + desc.getDatabase() + "\";\n");
        writeBlankLine();

        write("client.connect(url, function (err, db) ");
        openBlock();
        writeBlankLine();
        write("var collection = db.collection(\"" + desc.getCollection() + "\");\n");
        writeBlankLine();
        // hadEmptyLines records whether the last variable was already followed by a blank line.
        // Skip and limit are single lines, so they reset it, and a blank line goes before the
        // cursor only when one is not already there.
        boolean hadEmptyLines = writeVar("query", desc.getFilter(), ProjectionStyle.NONE);
        if (wantProjection)
            hadEmptyLines = writeVar("projection", desc.getProjection(), ProjectionStyle.NONE);
        if (wantSort)
            hadEmptyLines = writeVar("sort", desc.getSort(), ProjectionStyle.SORT_CLAUSE);
        if (wantSkip) {
            write(String.format("var skip = %d;\n", desc.getSkip()));
            hadEmptyLines = false;
        }
        if (wantLimit) {
            write(String.format("var limit = %d;\n", desc.getLimit()));
            hadEmptyLines = false;
        }
        if (!hadEmptyLines)
            writeBlankLine();

        write("var cursor = collection.find(query)");
        if (wantProjection)
            write(".project(projection)");
        if (wantSort)
            write(".sort(sort)");
        if (wantSkip)
            write(".skip(skip)");
        if (wantLimit)
            write(".limit(limit)");
        write(";\n");

        writeBlankLine();
        // forEach gets two callbacks: one logs each document's _id, and the end callback closes
        // the connection.
        write("cursor.forEach(");
        indent();
        write("\n");
        write("function(doc) ");
        openBlock();
        write("console.log(doc[\"_id\"]);");
        closeBlock();
        write(",\n");
        write("function(err) ");
        openBlock();
        write("db.close();");
        closeBlock();
        outdent();
        write("\n);");
        writeBlankLine();
        writeBlankLine();
        writeHeader("//");

        closeBlock();
        write(");");
        // The require lines are built after the whole body is written, so they include every
        // import added while the body was generated.
        return wrapRequires() + getNewLine() + takeOutput();
    }

    /**
     * Writes var name = value; and returns true when the value spanned more than one line, in
     * which case a blank line is also added. A null value is written as the empty object {}.
     */
    private boolean writeVar(String name, BasicDBObject query, ProjectionStyle style) {
        final int startingIndex = getLineNumber();

        write(String.format("var %s = ", name));
        if (query != null)
            writeValueWith(query, style);
        else
            write("{}");

        // A line number above the starting one means the value wrapped onto further lines.
        boolean hadEmptyLines = getLineNumber() > startingIndex;
        write(";\n");
        if (hadEmptyLines)
            writeBlankLine();

        return hadEmptyLines;
    }

    /**
     * openBlock and closeBlock must be called in pairs: the indent added after { is removed again
     * before }.
     */
    private void openBlock() {
        write("{");
        indent();
        endLine();
    }

    private void closeBlock() {
        outdent();
        endLine();
        write("}");
    }

    private void writeBlankLine() {
        endLine();
    }

    /**
     * Each import string becomes one line. A quoted import such as "mongodb" gives var mongodb =
     * require("mongodb");, and an unquoted name X gives var X = mongodb.X;.
     */
    private String wrapRequires() {
        return joinLines((s) -> {
            if (s.startsWith("\"") && s.endsWith("\""))
                return String.format("var %s = require(%s);", s.substring(1, s.length() - 1), s);
            else
                return String.format("var %s = mongodb.%s;", s, s);
        });
    }
}
