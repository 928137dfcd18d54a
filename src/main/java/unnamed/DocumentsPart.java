/*
 * Carries a list of result documents as an output part. The title is either derived from the
 * number of documents or supplied by the caller, and the remaining constructor arguments go
 * unchanged to OutputPart.
 */
package unnamed;

import java.util.List;

public class DocumentsPart extends OutputPart {

    private final List documents;

    public DocumentsPart(final List documents,
                         final ShellCommand shellCommand,
                         final boolean interpretedInShell,
                         final ShellOutput shellOutput) {
        // The title is "Document" pluralized by the list size, so a null list throws here before
        // anything is stored.
        super(TextUtils.pluralize("Document", documents.size()), shellCommand, interpretedInShell, shellOutput);

        this.documents = documents;
    }

    public DocumentsPart(final List documents,
                         final String title,
                         final ShellCommand shellCommand,
                         final boolean interpretedInShell,
                         final ShellOutput shellOutput) {
        super(title, shellCommand, interpretedInShell, shellOutput);

        this.documents = documents;
    }

    public List getDocuments() {
        return documents;
    }

    @Override
    public String toString() {
        return "IntelliShellStaticDocumentCollection{" +
                "documents=" + documents +
                "} " + super.toString();
    }
}
