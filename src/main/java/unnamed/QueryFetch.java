package unnamed;

/**
 * Handle of one running query or background task. Views keep it as the key of the result they are
 * waiting for, and the controller keeps the task under it so that it can be cancelled; handles
 * compare by identity.
 */
public class QueryFetch {

  /** What the handle runs (a query, a cursor or a task description); used for logging. */
  protected final Object query;

  /** A handle for a background task that has no query. */
  public QueryFetch() {
    this(null);
  }

  public QueryFetch(Object query) {
    this.query = query;
  }

  public Object getQuery() {
    return query;
  }

  /** The query this handle runs, for query code and stats; null for other tasks. */
  public QueryDescriptor getQueryDescriptor() {
    return query instanceof QueryDescriptor ? (QueryDescriptor) query : null;
  }

  @Override
  public String toString() {
    return "QueryFetch(" + query + ")";
  }
}
