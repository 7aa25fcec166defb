/*
 * Shows or hides a panel and its dim background together. shown mirrors the last setShown call,
 * and a tap on the background hides both.
 */
package app.core.ui.panel;

import android.view.View;
import android.widget.LinearLayout;

/**
 * A side panel over a dimmed background; a tap on the background closes it.
 */
public class RightPanel {

    public LinearLayout panel;
    public View dimBackground;
    public boolean shown;

    public RightPanel(LinearLayout panel, View dimBackground) {
        this.panel = panel;
        this.dimBackground = dimBackground;
        dimBackground.setOnClickListener(v -> setShown(false));
        // The panel starts hidden, so it stays off screen until setShown(true) is called.
        setShown(false);
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
        panel.setVisibility(shown ? View.VISIBLE : View.GONE);
        dimBackground.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
