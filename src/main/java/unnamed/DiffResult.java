/*
 * Turns a ComparisonResult into three lists of DiffEntry objects, and can merge them into one
 * sorted list. The lists stay empty until populateEntries runs. Each call rebuilds them from the
 * comparison's current differences, source-only keys and target-only keys. Every entry gets the
 * source and target configs of the comparison's source settings.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.math3.util.Pair;

/**
 * Holds the differing, source-only and target-only entries of a comparison result.
 */
public class DiffResult {

	private final ComparisonResult comparison;
	
	private final List<DiffEntry> diffingEntries = new ArrayList<DiffEntry>();
	
	private final List<DiffEntry> sourceOnlyEntries = new ArrayList<DiffEntry>();
	
	private final List<DiffEntry> targetOnlyEntries = new ArrayList<DiffEntry>();
	

	public DiffResult(ComparisonResult comparison) {
		this.comparison = comparison;
	}

	/**
	 * The list itself is returned, so a caller's changes show up in this result until the next
	 * populateEntries.
	 */
	public List<DiffEntry> getDiffingEntries() {
		return diffingEntries;
	}

	public List<DiffEntry> getSourceOnlyEntries() {
		return sourceOnlyEntries;
	}

	public List<DiffEntry> getTargetOnlyEntries() {
		return targetOnlyEntries;
	}

	public ComparisonResult getComparison() {
		return comparison;
	}

	/**
	 * Returns a new list and leaves the three lists unchanged. Collections.sort is stable, so
	 * entries with equal keys keep the order differing, source-only, target-only.
	 */
	public List<DiffEntry> getAllEntriesSorted() {
		final List<DiffEntry> allList = new ArrayList<DiffEntry>(diffingEntries.size() + sourceOnlyEntries.size() + targetOnlyEntries.size());
		allList.addAll(diffingEntries);
		allList.addAll(sourceOnlyEntries);
		allList.addAll(targetOnlyEntries);
		Collections.sort(allList, new DiffEntryComparator(this));
		return allList;
	}

	public void populateEntries() {
		// Clearing first makes repeated calls rebuild the lists rather than append duplicates.
		diffingEntries.clear();
		sourceOnlyEntries.clear();
		targetOnlyEntries.clear();

		for (Pair<Object, Object> difference : comparison.getDifferences()) {
			diffingEntries.add(new DiffEntry(DiffSide.DIFFERING, comparison.getSource().getSourceConfig(), comparison.getSource().getTargetConfig(), difference.getFirst(), difference.getSecond()));
		}

		for (Object key : comparison.getSourceOnly()) {
			sourceOnlyEntries.add(new DiffEntry(DiffSide.SOURCE_ONLY, comparison.getSource().getSourceConfig(), comparison.getSource().getTargetConfig(), key, null));
		}

		for (Object key : comparison.getTargetOnly()) {
			targetOnlyEntries.add(new DiffEntry(DiffSide.TARGET_ONLY, comparison.getSource().getSourceConfig(), comparison.getSource().getTargetConfig(), null, key));
		}
	}
}
