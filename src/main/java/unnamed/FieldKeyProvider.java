/*
 * Supplies the field names of a collection for completion, learned by sampling its newest
 * documents through the shell. The first request for a collection registers a shell query and
 * returns an empty list; the result handler later parses the printed JSON, flattens nested keys
 * and caches them, so later requests return the cached keys. A changed shell status clears the
 * cache and the pending set. Both collections are guarded by one lock that loadFieldKeys and the
 * handler share.
 */
package unnamed;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;
import org.pmw.tinylog.Logger;

public class FieldKeyProvider {

	private final JsonToBsonParser jsonParser = new JsonToBsonParser();

	/**
	 * Number of newest documents sampled per collection; also the starting capacity of the parsed
	 * list.
	 */
	private final int sampleLimit = 50;

	/**
	 * Collections whose query is registered but whose keys are not cached yet; prevents
	 * registering the same query twice.
	 */
	private final Set pendingQueries = new HashSet();
	/**
	 * Collection name to the ImmutableList of CompletionKeyword built by extractFieldKeys.
	 */
	private final Map fieldCache = new HashMap();

	private final Lock cacheLock = new ReentrantLock();

	private final FunctionRegistry shell;

	/**
	 * Status seen on the previous call, compared with the current one to detect a switch.
	 */
	private ShellStatus lastShellStatus;

	public FieldKeyProvider(final FunctionRegistry shell) {
		this.shell = shell;
	}

	public ImmutableList loadFieldKeys(final String collection) {
		// Null, empty or blank names yield no keys and start no query.
		if (Strings.nullToEmpty(collection).trim().isEmpty()) {
			return ImmutableList.of();
		}

		final ShellStatus currentShellStatus = shell.getRunner();
		// A change in shell status empties the cache, because the keys may belong to a different
		// server. Pending queries are also forgotten, so they can be started again.
		if (lastShellStatus != null && !lastShellStatus.equals(currentShellStatus)) {
			// Both maps are cleared under the lock so the handler never sees one cleared without
			// the other.
			cacheLock.lock();
			try {
				fieldCache.clear();
				pendingQueries.clear();
			} finally {
				cacheLock.unlock();
			}

			Logger.debug("Shell status changed from previous status '" + lastShellStatus + "' to " +
					"current status '" + currentShellStatus + "', so flushed field key cache.");
		}

		ImmutableList keys;
		cacheLock.lock();
		try {
			// A query is already running, so return nothing now rather than start another.
			if (pendingQueries.contains(collection)) {
				keys = ImmutableList.of();
			} else if (fieldCache.containsKey(collection)) {
				keys = (ImmutableList) fieldCache.get(collection);
			} else {
				// Marked pending before registering, inside the lock, so a concurrent call takes
				// the branch above.
				pendingQueries.add(collection);
				// Sorts by _id descending and prints each document as JSON, one per line, for the
				// handler to parse.
				shell.register("db." + collection + ".find().sort({_id: -1}).limit(" + sampleLimit + ")" +
						".forEach(function(f) { print(tojson(f, '', true)); })", createResultHandler(collection));
				// The first request always returns empty; keys become available on a later call.
				keys = ImmutableList.of();
			}

		} finally {
			cacheLock.unlock();
		}

		lastShellStatus = currentShellStatus;
		return keys;
	}

	private Function createResultHandler(final String collection) {
		return new Function<ShellOutput, Void>() {

			@Override
			public Void apply(final ShellOutput result) {
				// A failed run returns without clearing pending, so this collection is not queried
				// again until the status changes.
				if (!result.getStatus().isStatusOk()) {
					return null;
				}

				final List list = new ArrayList(sampleLimit);

				// A null text becomes "" and yields no documents.
				final String[] lines = Strings.nullToEmpty(result.getText()).split("\\n");
				for (String line : lines) {
					line = line.trim();
					if (line.isEmpty()) {
						continue;
					}

					try {
						list.add(jsonParser.parse(line));
					} catch (Exception ex) {
						Logger.debug(ex, "Couldn't parse line '" + line + "'.");
						// Stops at the first unparsable line; documents parsed before it are kept.
						break;
					}
				}

				// With nothing parsed the collection stays pending, as with a failed run.
				if (list.isEmpty()) {
					Logger.debug("Couldn't parse any lines, ignoring. Text was:\n" + result.getText());
					return null;
				}

				cacheLock.lock();
				try {
					fieldCache.put(collection, extractFieldKeys(list));
					pendingQueries.remove(collection);

				} finally {
					cacheLock.unlock();
				}

				return null;
			}
		};
	}

	/**
	 * Collects dotted key paths from every sampled document with a stack walk; nested documents
	 * get a prefix, arrays are not entered. Example: {a: 1, b: {c: 2}} gives a, b and b.c. The set
	 * merges keys that appear in several documents, so order is unspecified.
	 */
	private ImmutableList extractFieldKeys(final List list) {
		final Set fieldKeys = new HashSet();

		for (Object o : list) {
			Deque stack = new ArrayDeque();
			stack.push(new PrefixedDocument(this, (BSONObject) o, ""));

			while (!stack.isEmpty()) {
				final PrefixedDocument document = (PrefixedDocument) stack.pop();
				for (String key : (Set<String>) document.document.keySet()) {
					fieldKeys.add(document.prefix + key);

					final Object value = document.document.get(key);
					Logger.debug(key + ": " + (value == null ? null : value.getClass()));

					if (value instanceof BSONObject && !(value instanceof BasicBSONList)) {
						stack.push(new PrefixedDocument(this, (BSONObject) value, document.prefix + key + "."));
					}
				}
			}
		}

		ImmutableList.Builder builder = ImmutableList.builder();
		for (String key : (Set<String>) fieldKeys) {
			// Each path becomes a keyword of kind "fieldKey" with an empty description.
			builder.add(new CompletionKeyword(key, "fieldKey", ""));
		}

		Logger.debug("Extracted keys:  " + builder.build());

		return builder.build();
	}
}
