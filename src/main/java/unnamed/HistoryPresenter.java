/*
 * Supplies the history popup with unnamed query history entries, searched through a token index
 * that refresh rebuilds from the current history. The constructor sets the starting query and
 * registers HistoryListener, which runs searches on the executor and reacts to accept. Table rows
 * show describe() text, while the preview shows the same description passed through
 * TextEscaper.formatJson.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.stream.Collectors;

/**
 * Lists unnamed history entries only, matched by tokenizing each record's key and the query string
 * with the same tokenizer.
 */
class HistoryPresenter extends AbstractDialogPresenter {
	SearchIndex store = new TokenSearchIndex();

	KeyHasher keyMaker = new KeyHasher();

	LatestTaskExecutor executor = new LatestTaskExecutor();

	@Override
	public String getDialogTitle() {
		return "Search Query History:";
	}

	public String describe(QueryRecord qm) {
		return qm.describe();
	}

	@Override
	public void refresh() {
		// Named entries are skipped; each remaining record is paired with the tokens of its key(),
		// so a search matches query tokens against tokens of the record's concatenated fields.
		store.reindex(QueryRecord.getHistory().stream().filter(e -> !e.hasName()).map(
				e -> new AbstractMap.SimpleEntry<>(e, keyMaker.tokenize(e.key())))
				.collect(Collectors.toList()));
	}

	public HistoryPresenter(AbstractQueryPanel panel, String query) {
		// No listener exists yet, so setting the starting query starts no search here; the popup's
		// later fireQueryChanged does.
		setQueryString(query);
		addListener(new HistoryListener(this, panel));
	}

	public String describeEscaped(QueryRecord qm) {
		return TextEscaper.formatJson(qm.describe());
	}

	@Override
	public String getDisplayText(Object obj) {
		return describeEscaped((QueryRecord) obj);
	}

	@Override
	public String getRowText(Object obj) {
		return describe((QueryRecord) obj);
	}
}
