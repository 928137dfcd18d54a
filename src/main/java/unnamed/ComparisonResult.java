/*
 * Holds the settings and outcome of a collection comparison: the ComparisonConfig it ran from,
 * paging limit and offset, field selections, timing, byte and success counts, and the ids and
 * counts the comparison found. Callers fill it through setters and read it back through getters,
 * and no method derives one value from another. Several getters are named differently from their
 * setters, for example setMissingFromTarget pairs with getSourceOnly and setMatchingCount with
 * getIdenticalCount.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.math3.util.Pair;
import org.joda.time.DateTime;

public class ComparisonResult
{
	/**
	 * Fixed at construction; this is the only field with no setter.
	 */
	private final ComparisonConfig source;
	/**
	 * Null until setItems is called; once set it is a read-only view over a private copy.
	 */
	private List items;
	
	private int limit;
	private int offset;
	
	private DateTime startTime;
	private DateTime endTime;
	/**
	 * Counters start at zero and change only through their setters; nothing in this class
	 * increments them.
	 */
	private int successCount = 0;
	private int errorCount = 0;
	private long totalBytes = 0;
	private boolean cancelled;
	
	/**
	 * Both field sets stay null until their setters run.
	 */
	private Set includedFields;
	private Set excludedFields;
	
	/**
	 * Stored as passed, with no copy, so later changes the caller makes to the collection show
	 * through getResults.
	 */
	private Collection results;

	/**
	 * What a collection comparison found: pairs of (source id, target id) whose documents differ,
	 * ids found on one side only, and summaries of keys with several matches.
	 */
	private List<Pair<Object, Object>> differentValues = new ArrayList<>();
	/**
	 * These start as shared empty immutable collections, so readers get empty rather than null
	 * before a comparison fills them, but adding to them before a setter replaces them throws
	 * UnsupportedOperationException.
	 */
	private Set missingFromTarget = Collections.emptySet();
	private Set extraInTarget = Collections.emptySet();
	private Collection multipleMatches = Collections.emptyList();
	private long matchingCount;
	private int sourceDocumentCount;
	private int targetDocumentCount;
	private int sourceInvalidCount;
	private int targetInvalidCount;
	/**
	 * Volatile, so a value written on one thread is seen by another thread calling isRunning
	 * without any synchronization.
	 */
	private volatile boolean running;
	
	public ComparisonResult(ComparisonConfig source)
	{
		this.source = source;
	}
	
	public void setItems(List items)
	{
		// Copies before wrapping, so the caller's later edits to its own list do not reach this
		// result; a null argument throws NullPointerException from the ArrayList constructor.
		this.items = Collections.unmodifiableList(new ArrayList(items));
	}
	
	public void setIncludedFields(Set fields)
	{
		// LinkedHashSet keeps the caller's iteration order in the private copy, so fields given as
		// [b, a] are read back as [b, a], with duplicates dropped.
		this.includedFields = Collections.unmodifiableSet(new LinkedHashSet(fields));
	}
		
	public void setResults(Collection results)
	{
		this.results = results;
	}
	
	public Collection getResults()
	{
		return this.results;
	}
	
	public void setExcludedFields(Set fields)
	{
		this.excludedFields = Collections.unmodifiableSet(new LinkedHashSet(fields));
	}
	
	public ComparisonConfig getSource()
	{
		return source;
	}
	
	public List getItems()
	{
		return items;
	}
	
	public Set getIncludedFields()
	{
		return includedFields;
	}
	
	public Set getExcludedFields()
	{
		return excludedFields;
	}
	
	public int getLimit()
	{
		return limit;
	}
	
	public void setLimit(int limit)
	{
		this.limit = limit;
	}
	
	public int getOffset()
	{
		return offset;
	}
	
	public void setOffset(int offset)
	{
		this.offset = offset;
	}
	
	public DateTime getStartTime()
	{
		return startTime;
	}
	
	public void setStartTime(DateTime startTime) 
	{
		this.startTime = startTime;
	}
	
	public DateTime getEndTime() 
	{
		return endTime;
	}
	
	public void setEndTime(DateTime endTime) 
	{
		this.endTime = endTime;
	}
	
	public int getSuccessCount() 
	{
		return successCount;
	}
	
	public void setSuccessCount(int succeededCount) 
	{
		this.successCount = succeededCount;
	}
	
	public int getErrorCount() 
	{
		return errorCount;
	}
	
	public void setErrorCount(int failedCount) 
	{
		this.errorCount = failedCount;
	}
	
	public boolean isCancelled()
	{
		return this.cancelled;
	}
	
	public void setCancelled(boolean flag)
	{
		this.cancelled = flag;
	}

	public long getTotalBytes()
	{
		return this.totalBytes;
	}
	
	public void setTotalBytes(long bytes)
	{
		this.totalBytes = bytes;
	}

	public List<Pair<Object, Object>> getDifferences()
	{
		return differentValues;
	}

	public void setDifferentValues(List differentValues)
	{
		// The differences, id sets and match summaries are kept by reference, not copied, unlike
		// items and the field sets.
		this.differentValues = differentValues;
	}

	/** Ids of source documents without a match in the target collection. */
	public Set getSourceOnly()
	{
		return missingFromTarget;
	}

	public void setMissingFromTarget(Set missingFromTarget)
	{
		this.missingFromTarget = missingFromTarget;
	}

	/** Ids of target documents without a match in the source collection. */
	public Set getTargetOnly()
	{
		return extraInTarget;
	}

	public void setExtraInTarget(Set extraInTarget)
	{
		this.extraInTarget = extraInTarget;
	}

	public Collection getMatchSummaries()
	{
		return multipleMatches;
	}

	public void setMultipleMatches(Collection multipleMatches)
	{
		this.multipleMatches = multipleMatches;
	}

	/** Number of matched document pairs whose compared values are equal. */
	public long getIdenticalCount()
	{
		return matchingCount;
	}

	public void setMatchingCount(long matchingCount)
	{
		this.matchingCount = matchingCount;
	}

	public int getSourceDocumentCount()
	{
		return sourceDocumentCount;
	}

	public void setSourceDocumentCount(int sourceDocumentCount)
	{
		this.sourceDocumentCount = sourceDocumentCount;
	}

	public int getTargetDocumentCount()
	{
		return targetDocumentCount;
	}

	public void setTargetDocumentCount(int targetDocumentCount)
	{
		this.targetDocumentCount = targetDocumentCount;
	}

	/** Number of source documents lacking a value for some match field. */
	public int getSourceMissingMatchFieldCount()
	{
		return sourceInvalidCount;
	}

	public void setSourceInvalidCount(int sourceInvalidCount)
	{
		this.sourceInvalidCount = sourceInvalidCount;
	}

	/** Number of target documents lacking a value for some match field. */
	public int getTargetMissingMatchFieldCount()
	{
		return targetInvalidCount;
	}

	public void setTargetInvalidCount(int targetInvalidCount)
	{
		this.targetInvalidCount = targetInvalidCount;
	}

	public boolean isRunning()
	{
		return running;
	}

	public void setRunning(boolean running)
	{
		this.running = running;
	}
}
