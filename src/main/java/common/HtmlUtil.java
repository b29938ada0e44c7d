/*
 * Parses HTML in legacy mode with no image getter and the given tag handler, such as
 * HtmlTagHandler.
 */
package common;

import android.text.Html;
import android.text.Spanned;

public class HtmlUtil {
    public static Spanned fromHtml(String source, Html.TagHandler tagHandler) {
        return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, null, tagHandler);
    }
}
