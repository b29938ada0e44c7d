/*
 * Switches the status bar between dark and light text for a fragment's window, built as
 * with(fragment).darkFont(...).apply().
 */
package common;

import android.app.Fragment;
import android.view.View;

public class StatusBarStyler {
    private final Fragment fragment;
    /**
     * This defaults to false, so apply() without darkFont clears the light-status-bar flag.
     */
    private boolean darkFont;

    private StatusBarStyler(Fragment fragment) {
        this.fragment = fragment;
    }

    public static StatusBarStyler with(Fragment fragment) {
        return new StatusBarStyler(fragment);
    }

    public StatusBarStyler darkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public void apply() {
        // The fragment must be attached when apply() runs, because getActivity() is dereferenced
        // here.
        View decor = fragment.getActivity().getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes. All other system UI flags are kept.
        decor.setSystemUiVisibility(darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
