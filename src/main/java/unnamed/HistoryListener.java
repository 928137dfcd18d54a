package unnamed;

import java.util.List;
import java.util.stream.Collectors;

class HistoryListener implements DialogListener {
	final AbstractQueryPanel panel;

	final HistoryPresenter dialog;

	HistoryListener(HistoryPresenter dialog, AbstractQueryPanel panel) {
		this.dialog = dialog;
		this.panel = panel;
	}

	public void openEntry(QueryRecord qm) {
		panel.restoreState(qm);
	}

	@Override
	public void onQueryChanged() {
		String query = dialog.getQueryString();
		
		// Search runs on the executor so typing doesn't block the UI; results come back through
		// setResults and its dispatcher.
		dialog.executor.submit(() -> {
			// The query is tokenized with the same KeyHasher used in refresh, so both sides compare
			// like with like.
			List<?> results = (List<?>) dialog.store
					.search(dialog.keyMaker.tokenize(query)).stream().map(e -> e).collect(Collectors.toList());
			dialog.setResults(results);
		});
	}

	@Override
	public void onAccept(Object sel) {
		openEntry((QueryRecord) sel);
	}

}
