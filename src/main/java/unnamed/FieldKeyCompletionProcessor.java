/*
 * Offers field-name completions by sampling documents: it delegates field key lookup to a
 * FieldKeyProvider built on the same shell, via a static factory.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

public class FieldKeyCompletionProcessor extends CompletionProcessorBase {

	public static FieldKeyCompletionProcessor create(final FunctionRegistry shell) {
		return new FieldKeyCompletionProcessor(shell);
	}

	private final FieldKeyProvider keyProvider;

	private FieldKeyCompletionProcessor(final FunctionRegistry shell) {
		super(shell);
		this.keyProvider = new FieldKeyProvider(shell);
	}

	@Override
	protected ImmutableList getFieldKeys(final String collection) {
		return keyProvider.loadFieldKeys(collection);
	}
}
