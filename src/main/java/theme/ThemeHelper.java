/*
 * Colours one screen: the status bar and toolbar take the primary colour and the save button takes
 * the accent. A null argument falls back to the app's colour resource. A view missing from the
 * layout is skipped, so screens without a toolbar or save button still work.
 */
package theme;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.valrezo.music.R;

/**
 * Colours the screen's toolbar, status bar and save button; a null colour takes the app's own.
 */
public final class ThemeHelper {
    public static void apply(Activity activity, Integer primaryColor, Integer accentColor) {
        int primary = primaryColor != null ? primaryColor : ContextCompat.getColor(activity, R.color.primary);
        int accent = accentColor != null ? accentColor : ContextCompat.getColor(activity, R.color.accent);
        activity.getWindow().setStatusBarColor(primary);
        View toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(primary);
        }
        View saveButton = activity.findViewById(R.id.save_button);
        if (saveButton != null) {
            saveButton.setBackgroundColor(accent);
        }
    }
}
