/*
 * Picks one keyword list by matching the end of the input against three end-anchored patterns,
 * most specific first, then turns each keyword into an Eclipse proposal inserted at the given
 * offset. The three method lists are fixed; only the field keys come from the subclass, looked up
 * by the collection name captured from the input.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

/**
 * Content assist for mongo shell scripts. The input is the script text before the character that
 * opened the assist ('.' or '{'); from its end the processor decides what fits at the caret:
 * database methods after "db.", collection methods after "db.name.", cursor methods after a call,
 * and the field keys of the collection inside the argument list of "db.name.method(".
 */
public abstract class CompletionProcessorBase {

  /**
   * Each pattern must match at the very end of the text and needs "db" to start the text or follow
   * a character that is not a word character, '$' or '.', so "x = db" matches while "mydb" and
   * "a.db" do not.
   */
  private static final Pattern DB = Pattern.compile("(?:^|[^\\w$.])db$");
  private static final Pattern COLLECTION = Pattern.compile("(?:^|[^\\w$.])db\\.([\\w$]+)$");
  /**
   * Group 1 is the collection and group 2 the arguments typed so far, which may hold no
   * parenthesis: "db.users.find(" matches with "users", but "db.users.find(ObjectId(" and
   * "db.users.find()" do not.
   */
  private static final Pattern ARGUMENTS = Pattern.compile("(?:^|[^\\w$.])db\\.([\\w$]+)\\.[\\w$]+\\(([^()]*)$");

  private static final List<CompletionKeyword> DB_METHODS = keywords("method",
      "getCollection(", "getCollectionNames()", "getCollectionInfos()", "createCollection(", "createView(",
      "dropDatabase()", "getName()", "getSiblingDB(", "runCommand(", "adminCommand(", "stats()",
      "serverStatus()", "currentOp()", "killOp(", "version()", "getUsers()", "createUser(", "dropUser(",
      "getRoles()", "createRole(", "dropRole(", "help()");

  private static final List<CompletionKeyword> COLLECTION_METHODS = keywords("method",
      "find(", "findOne(", "findOneAndUpdate(", "findOneAndReplace(", "findOneAndDelete(", "insert(",
      "insertOne(", "insertMany(", "update(", "updateOne(", "updateMany(", "replaceOne(", "remove(",
      "deleteOne(", "deleteMany(", "save(", "aggregate(", "count(", "countDocuments(", "estimatedDocumentCount()",
      "distinct(", "bulkWrite(", "mapReduce(", "createIndex(", "getIndexes()", "dropIndex(", "dropIndexes()",
      "reIndex()", "drop()", "renameCollection(", "stats()", "dataSize()", "storageSize()", "totalIndexSize()",
      "validate()", "explain()", "help()");

  private static final List<CompletionKeyword> CURSOR_METHODS = keywords("method",
      "sort(", "limit(", "skip(", "count()", "size()", "pretty()", "toArray()", "forEach(", "map(",
      "hasNext()", "next()", "explain()", "batchSize(", "hint(", "projection(", "collation(", "itcount()");

  protected final FunctionRegistry shell;

  public CompletionProcessorBase(FunctionRegistry shell) {
    this.shell = shell;
  }

  /**
   * The known field keys of the collection; may be empty while they are still being loaded.
   */
  protected abstract ImmutableList getFieldKeys(String collection);

  public ICompletionProposal[] computeProposals(String input, int offset) {
    String text = input == null ? "" : input;
    List<CompletionKeyword> keywords;
    Matcher matcher;
    if ((matcher = ARGUMENTS.matcher(text)).find()) {
      // The keys are copied into a new list because the list from getFieldKeys is an
      // ImmutableList, which throws if sorted in place.
      keywords = new ArrayList<>((List<CompletionKeyword>) getFieldKeys(matcher.group(1)));
      keywords.sort((a, b) -> a.getKeyword().compareTo(b.getKeyword()));
    } else if ((matcher = COLLECTION.matcher(text)).find()) {
      keywords = COLLECTION_METHODS;
    } else if (DB.matcher(text).find()) {
      keywords = DB_METHODS;
    } else if (text.endsWith(")")) {
      keywords = CURSOR_METHODS;
    } else {
      // Any other ending, including null input (read as ""), yields an empty proposal array.
      keywords = new ArrayList<>();
    }

    List<ICompletionProposal> proposals = new ArrayList<>();
    for (CompletionKeyword keyword : keywords) {
      String replacement = keyword.getKeyword();
      // Keywords built by keywords() have an empty description, so their display text is the bare
      // name such as "find(".
      String display = keyword.getDescription() == null || keyword.getDescription().isEmpty()
          ? replacement : replacement + " - " + keyword.getDescription();
      // Inserts the keyword at offset, replacing nothing (length 0), with the cursor placed after
      // it; no image or context information is given.
      proposals.add(new CompletionProposal(replacement, offset, 0, replacement.length(), null, display, null, null));
    }
    return proposals.toArray(new ICompletionProposal[0]);
  }

  private static List<CompletionKeyword> keywords(String category, String... names) {
    List<CompletionKeyword> list = new ArrayList<>();
    for (String name : names) {
      list.add(new CompletionKeyword(name, category, ""));
    }
    return list;
  }
}
