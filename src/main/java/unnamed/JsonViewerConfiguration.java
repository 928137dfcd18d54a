/*
 * Configures a JFace source viewer for JSON text: its content types, double-click and brace
 * auto-indent behavior, a formatter, syntax coloring and optional content assist. The content
 * types are the default type plus JsonPartitionScanner.ALL_TYPES. getPresentationReconciler colors
 * comment and string partitions with a single-color StyledScanner and sends default text through
 * JsonScanner2. Content assist exists only when a processor was given. Its CompletionHelpListener
 * reads helpListener from this object to pass help snippets on to the CodeEditor.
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

public class JsonViewerConfiguration extends SourceViewerConfiguration {

	/**
	 * The same processor serves every content type in getContentAssistant, and null turns content
	 * assist off.
	 */
	private final IContentAssistProcessor contentAssistProcessor;
	final CodeEditor helpListener; //null or something to notify about help request
	
	/**
	 * Builds a configuration with no content assist and no help listener.
	 */
	public JsonViewerConfiguration() {
		this(null, null);
	}
	
	public JsonViewerConfiguration(IContentAssistProcessor contentAssistProcessor, CodeEditor helpListener) {
		this.contentAssistProcessor = contentAssistProcessor;
		this.helpListener = helpListener; 
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#
	 * getConfiguredContentTypes(org.eclipse.jface.text.source.ISourceViewer)
	 */
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		// Index 0 holds the default type and ALL_TYPES is shifted up by one, so four scanner types
		// give an array of five.
		String [] types = new String[JsonPartitionScanner.ALL_TYPES.length+1];
		types[0] = IDocument.DEFAULT_CONTENT_TYPE;
		for (int i=1; i<=JsonPartitionScanner.ALL_TYPES.length; i++)
			types[i] = JsonPartitionScanner.ALL_TYPES[i-1];
		return types;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#
	 * getDoubleClickStrategy(org.eclipse.jface.text.source.ISourceViewer, java.lang.String)
	 */
	public ITextDoubleClickStrategy getDoubleClickStrategy(ISourceViewer sourceViewer, String contentType) {
		// Every content type gets the same strategy, and each call creates a new instance.
		return new BracketDoubleClickStrategy();
	}	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#
	 * getAutoEditStrategies(org.eclipse.jface.text.source.ISourceViewer, java.lang.String)
	 */	
	public IAutoEditStrategy[] getAutoEditStrategies(ISourceViewer sourceViewer, String contentType) {
		BraceAutoIndentStrategy braceAutoindentStrategy = new BraceAutoIndentStrategy();
		return new IAutoEditStrategy[] { braceAutoindentStrategy };
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#
	 * getContentFormatter(org.eclipse.jface.text.source.ISourceViewer)
	 */
	public IContentFormatter getContentFormatter(ISourceViewer sourceViewer) {
		ContentFormatter formatter = new ContentFormatter();
		// Only the default content type gets formatted. TextEscaper re-indents it with four-space
		// steps and CRLF line breaks.
		formatter.setFormattingStrategy(new TextEscaper(), IDocument.DEFAULT_CONTENT_TYPE);
		return formatter;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#
	 * getIndentPrefixes(org.eclipse.jface.text.source.ISourceViewer, java.lang.String)
	 */
	public String[] getIndentPrefixes(ISourceViewer sourceViewer,
			String contentType) {
		// One indent prefix of four spaces, the same width TextEscaper uses.
		return new String[]{ "    " };
	}	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#
	 * getPresentationReconciler(org.eclipse.jface.text.source.ISourceViewer)
	 */
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		PresentationReconciler reconciler = new PresentationReconciler();

		// single-line comments
		DefaultDamagerRepairer dr = new DefaultDamagerRepairer(new StyledScanner(this, new TextAttribute(Theme.current.getColor("json.comment", Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN)))));
		// Comment and string partitions need no finer tokens, so their StyledScanner colors the
		// whole partition with one token. Each type uses the same object as both damager and
		// repairer.
		reconciler.setDamager(dr, JsonPartitionScanner.SINGLELINE_COMMENT_TYPE);
		reconciler.setRepairer(dr, JsonPartitionScanner.SINGLELINE_COMMENT_TYPE);

		// multi-line comments
		dr = new DefaultDamagerRepairer(new StyledScanner(this, new TextAttribute(Theme.current.getColor("json.comment", Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN)))));
		// Uses the same json.comment color as single-line comments but its own
		// DefaultDamagerRepairer.
		reconciler.setDamager(dr, JsonPartitionScanner.MULTILINE_COMMENT_TYPE);
		reconciler.setRepairer(dr, JsonPartitionScanner.MULTILINE_COMMENT_TYPE);

		// single-line string
		dr = new DefaultDamagerRepairer(new StyledScanner(this, new TextAttribute(Theme.current.getColor("json.string", Display.getDefault().getSystemColor(SWT.COLOR_DARK_YELLOW)))));
		reconciler.setDamager(dr, JsonPartitionScanner.STRING_CLOSED_TYPE);
		reconciler.setRepairer(dr, JsonPartitionScanner.STRING_CLOSED_TYPE);
				
		// default partition
		dr = new DefaultDamagerRepairer(new JsonScanner2());
		// Text outside strings and comments is tokenized by JsonScanner2. JSON_TYPE gets no
		// damager or repairer here.
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
	
		
		return reconciler;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getContentAssistant(org.eclipse.jface.text.source.ISourceViewer)
	 */
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		// Returning null leaves the viewer without content assist.
		if (contentAssistProcessor==null) return null;
		
		ContentAssistant assistant = new ContentAssistant();
		assistant.setContentAssistProcessor(contentAssistProcessor, IDocument.DEFAULT_CONTENT_TYPE);
		// The processor is registered for every partition type, so proposals also appear inside
		// comments and strings.
		assistant.setContentAssistProcessor(contentAssistProcessor, JsonPartitionScanner.MULTILINE_COMMENT_TYPE);
		assistant.setContentAssistProcessor(contentAssistProcessor, JsonPartitionScanner.SINGLELINE_COMMENT_TYPE);
		assistant.setContentAssistProcessor(contentAssistProcessor, JsonPartitionScanner.STRING_CLOSED_TYPE);
		assistant.setContentAssistProcessor(contentAssistProcessor, JsonPartitionScanner.JSON_TYPE);
		// The listener gets this configuration so it can reach helpListener.
		assistant.addCompletionListener(new CompletionHelpListener(this, assistant));
		assistant.enableAutoActivation(true);
		// Auto activation waits 200 milliseconds; the processor decides which characters trigger
		// it.
		assistant.setAutoActivationDelay(200);
		assistant.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);
		assistant.setContextInformationPopupOrientation(IContentAssistant.CONTEXT_INFO_ABOVE);
		return assistant;
	}	
	
}
