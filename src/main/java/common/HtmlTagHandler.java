/*
 * Colours the text between <hl> and </hl> while android.text.Html parses the text, using a fixed
 * orange.
 */
package common;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.XMLReader;

/**
 * Colours the text of the question tag &lt;hl&gt;, which android.text.Html does not know.
 */
public class HtmlTagHandler implements Html.TagHandler {
    private static final int HIGHLIGHT = Color.parseColor("#FF5722");
    /**
     * This holds one start offset, so nested <hl> tags colour only from the innermost opening. One
     * instance must not serve two parses at the same time.
     */
    private int start;

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"hl".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            // The start offset is recorded at the opening tag. For "a<hl>bc</hl>", start is 1 and
            // the span covers offsets 1 to 3, which is "bc".
            start = output.length();
        } else {
            output.setSpan(new ForegroundColorSpan(HIGHLIGHT), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
