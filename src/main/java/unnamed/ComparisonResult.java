package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Holds the outcome of one comparison run: the compared items, the field filters, counts, timing
 * and results.
 */
public class ComparisonResult
{
	private final ComparisonConfig source;
	private List items;
	
	/**
	 * limit and offset stay 0 until set.
	 */
	private int limit;
	private int offset;
	
	private DateTime startTime;
	private DateTime endTime;
	private int successCount = 0;
	private int errorCount = 0;
	private long totalBytes = 0;
	private boolean cancelled;
	
	private Set includedFields;
	private Set excludedFields;
	
	private Collection results;
	
	public ComparisonResult(ComparisonConfig source)
	{
		this.source = source;
	}
	
	public void setItems(List items)
	{
		// The list is copied and wrapped read-only, so later changes to the caller's list are not
		// seen. A null list throws.
		this.items = Collections.unmodifiableList(new ArrayList(items));
	}
	
	public void setIncludedFields(Set fields)
	{
		// LinkedHashSet keeps the caller's iteration order in the read-only copy.
		this.includedFields = Collections.unmodifiableSet(new LinkedHashSet(fields));
	}
		
	public void setResults(Collection results)
	{
		// Results are kept by reference, unlike items and the field sets.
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
		// Null until setItems is called.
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
}
