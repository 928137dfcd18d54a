package unnamed;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.BufferedRuleBasedScanner;
import org.eclipse.jface.text.rules.Token;

class StyledScanner extends BufferedRuleBasedScanner {
    final JsonViewerConfiguration configuration;

    /**
     * Create a styled scanner for a provided style. The default return token
     * will be set to a token presenting the provided style
     *
     * @param style The style to be used for styling the text
     */
    public StyledScanner(JsonViewerConfiguration configuration, TextAttribute style) {
        super();
        this.configuration = configuration;
        setDefaultReturnToken(new Token(style));
    }

}
