/*
 * Configures a source viewer whose documents are split by HashPartitionScanner, where "#" starts a
 * line comment. Comment and string partitions are painted in a single themed colour.
 * Default-partition text is tokenized by MongoScriptScanner into keywords, punctuation, numbers
 * and more. Double-click, auto-indent, formatting and content assist are set up for each content
 * type, and a HashHelpCompletionListener feeds documentation for the selected proposal into
 * helpDisplay. The partition names used here are HashPartitionScanner's constants, so both classes
 * must change together.
 */
package unnamed;

import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.formatter.ContentFormatter;
import org.eclipse.jface.text.formatter.IContentFormatter;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

import t3.utils.gui.theming.Theme;

/** Uses # as a single-line comment character.
 */
public class HashCommentViewerConfiguration extends SourceViewerConfiguration {
	/** The auto-complete helper */
	private final IContentAssistProcessor contentAssistProcessor;
	/**
	 * Help editor read by HashHelpCompletionListener; when it is null no help is shown.
	 */
	final CodeEditor helpDisplay;
	
	/**
	 * Both arguments may be null: a null processor turns content assist off, and a null
	 * helpDisplay turns help display off.
	 */
	public HashCommentViewerConfiguration(IContentAssistProcessor contentAssistProcessor, CodeEditor helpDisplay) {
		this.contentAssistProcessor = contentAssistProcessor;
		this.helpDisplay = helpDisplay;
	}
	
	@Override
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		// The result holds the default type at index 0 and then the scanner's four types, five
		// entries in all.
		String[] result = new String[HashPartitionScanner.CONTENT_TYPES.length+1];
		result[0] = IDocument.DEFAULT_CONTENT_TYPE;
		for (int i = 1; i <= HashPartitionScanner.CONTENT_TYPES.length; i++)
			result[i] = HashPartitionScanner.CONTENT_TYPES[i-1];
		return result;
	}
	
	
	/**
	 * Every call gets a fresh strategy, for any content type.
	 */
	public ITextDoubleClickStrategy getDoubleClickStrategy(ISourceViewer sourceViewer, String contentType) {
		return new BracketDoubleClickStrategy();
	}

	public IAutoEditStrategy[] getAutoEditStrategies(ISourceViewer sourceViewer, String contentType) {
		BraceAutoIndentStrategy strategy = new BraceAutoIndentStrategy();
		return new IAutoEditStrategy[] { strategy };
	}

	/**
	 * A formatting strategy exists only for the default content type, so comment and string
	 * partitions are left alone when formatting.
	 */
	public IContentFormatter getContentFormatter(ISourceViewer v) {
		ContentFormatter f = new ContentFormatter();
		f.setFormattingStrategy(new TextEscaper(), IDocument.DEFAULT_CONTENT_TYPE);
		return f;
	}
	
	public String[] getIndentPrefixes(ISourceViewer v, String type) {
		// Four spaces are used as the indent unit for every content type.
		return new String[] { "    " };
	}

	public IPresentationReconciler getPresentationReconciler(ISourceViewer viewer) {
		PresentationReconciler r = new PresentationReconciler();
		
		// For each partition type below, a scanner is wrapped in a damager and repairer and
		// registered for both roles. Colours come from theme keys, with a system colour passed as
		// the default.
		DefaultDamagerRepairer dr;
		
		// Single-line comments.
		dr = new DefaultDamagerRepairer(new HashStyledScanner(this, new TextAttribute
				(Theme.current.getColor("json.comment", Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN)))
		));
		r.setDamager(dr, HashPartitionScanner.SINGLELINE_COMMENT_TYPE);
		r.setRepairer(dr, HashPartitionScanner.SINGLELINE_COMMENT_TYPE);

		// Multi-line comments.
		dr = new DefaultDamagerRepairer(new HashStyledScanner(this, new TextAttribute
				(Theme.current.getColor("json.comment", Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN)))
				)
		);
		// This is its own scanner instance, but it shares the comment colour key with the
		// single-line case.
		r.setDamager(dr, HashPartitionScanner.MULTILINE_COMMENT_TYPE);
		r.setRepairer(dr, HashPartitionScanner.MULTILINE_COMMENT_TYPE);
		
		// Styled String scanner.
		dr = new DefaultDamagerRepairer(new HashStyledScanner(this, new TextAttribute
				(Theme.current.getColor("json.string", Display.getDefault().getSystemColor(SWT.COLOR_DARK_YELLOW)))
				)
		);
		// The whole string partition is painted in the theme's string colour.
		r.setDamager(dr, HashPartitionScanner.STRING_CLOSED_TYPE);
		r.setRepairer(dr, HashPartitionScanner.STRING_CLOSED_TYPE);

		// ...and there's some Mongo JavaScript re-colorization as well.
		dr = new DefaultDamagerRepairer(new MongoScriptScanner());
		// Text outside comments and strings is handed to MongoScriptScanner for keyword,
		// punctuation and number colouring.
		r.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		r.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
		
		return r;
	}
	
	
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		// A null return turns content assist off for the viewer.
		if (contentAssistProcessor == null) return null;
		
		ContentAssistant a = new ContentAssistant();
		// One processor is registered for every partition type, so completion also works inside
		// comments and strings.
		a.setContentAssistProcessor(contentAssistProcessor, IDocument.DEFAULT_CONTENT_TYPE);
		a.setContentAssistProcessor(contentAssistProcessor, HashPartitionScanner.MULTILINE_COMMENT_TYPE);
		a.setContentAssistProcessor(contentAssistProcessor, HashPartitionScanner.SINGLELINE_COMMENT_TYPE);
		a.setContentAssistProcessor(contentAssistProcessor, HashPartitionScanner.STRING_CLOSED_TYPE);
		a.setContentAssistProcessor(contentAssistProcessor, HashPartitionScanner.JSON_TYPE);
		// The listener gets this configuration, for helpDisplay, and the assistant, for its status
		// line.
		a.addCompletionListener(new HashHelpCompletionListener(this, a));
		a.enableAutoActivation(true);
		// The proposal popup opens by itself 200 ms after one of the processor's auto-activation
		// characters is typed.
		a.setAutoActivationDelay(200);
		a.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);
		a.setContextInformationPopupOrientation(IContentAssistant.CONTEXT_INFO_ABOVE);
		return a;
	}
	

}
