/*
 * Sets up a source viewer for command text by overriding parts of JsonViewerConfiguration. Its
 * content types are the default type plus every entry of CommandPartitionScanner.ALL_TYPES. Its
 * presentation reconciler colours both comment partitions dark green through StyledCommentScanner,
 * and colours "__command" and "__json" partitions with one shared JsonScanner2. Indenting,
 * formatting and auto-edit are switched off by returning an empty prefix, a null formatter and no
 * strategies.
 */
package unnamed;

import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.formatter.IContentFormatter;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

public class CommandViewerConfiguration extends JsonViewerConfiguration {

	@Override
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		// The array is one slot longer than ALL_TYPES so that index 0 can hold the default type;
		// the loop then shifts each scanner type up by one, so three scanner types give a
		// four-element result.
		String[] result = new String[CommandPartitionScanner.ALL_TYPES.length+1];
		result[0] = IDocument.DEFAULT_CONTENT_TYPE;
		for (int i = 1; i <= CommandPartitionScanner.ALL_TYPES.length; i++)
			result[i] = CommandPartitionScanner.ALL_TYPES[i-1];
		return result;
	}
	
	@Override
	public String[] getIndentPrefixes(ISourceViewer v, String type) {
		// A single empty prefix replaces the inherited prefixes for every content type.
		return new String[] { "" };
	}

	@Override
	public IContentFormatter getContentFormatter(ISourceViewer v) {
		// Content formatter disabled.
		return null;
	}
	
	@Override
	public IAutoEditStrategy[] getAutoEditStrategies(ISourceViewer sourceViewer, String contentType) {
		// An empty array rather than null, so no auto-edit strategy runs in any partition.
		return new IAutoEditStrategy[0];
	}

	@Override
	public IPresentationReconciler getPresentationReconciler(ISourceViewer viewer) {
		PresentationReconciler r = new PresentationReconciler();
		
		DefaultDamagerRepairer dr;
		
		// Single-line comments.
		dr = new DefaultDamagerRepairer(new StyledCommentScanner(this, new TextAttribute(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN))));
		// These partition names are literals, and they must match the content types the document's
		// partitioner emits; a partition whose type has no damager and repairer keeps no
		// colouring.
		r.setDamager(dr, "__singleline_comment");
		r.setRepairer(dr, "__singleline_comment");
		
		// Multi-line comments.
		dr = new DefaultDamagerRepairer(new StyledCommentScanner(this, new TextAttribute(Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN))));
		r.setDamager(dr, "__multiline_comment");
		r.setRepairer(dr, "__multiline_comment");
		
		// Commands and JSON partitions share one damager/repairer.
		dr = new DefaultDamagerRepairer(new JsonScanner2());
		r.setDamager(dr, "__command");
		r.setRepairer(dr, "__command");
		r.setDamager(dr, "__json");
		r.setRepairer(dr, "__json");

		return r;
	}
}
