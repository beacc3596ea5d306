package theme;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The site theme as the drawer activities use it: the icon style and the title, bar and
 * background colours. The static list holds the screens to tell when the theme changes.
 */
public final class ThemeRegistry {

    /**
     * Screens register through a weak reference so that the list never keeps a finished activity
     * alive; cleared references are dropped on the next notification.
     */
    public static final ArrayList<WeakReference<ThemeListener>> themeListeners = new ArrayList<>();

    public final String style;
    public final int titleColor;
    public final int primaryColor;
    public final int backgroundColor;

    public ThemeRegistry(String style, int titleColor, int primaryColor, int backgroundColor) {
        this.style = style;
        this.titleColor = titleColor;
        this.primaryColor = primaryColor;
        this.backgroundColor = backgroundColor;
    }

    /**
     * Calls onSiteThemeUpdated on every registered screen that is still alive. The listeners are
     * copied first, because a listener may register or unregister while it is being told.
     */
    public static void notifyThemeUpdated() {
        ArrayList<ThemeListener> alive = new ArrayList<>();
        synchronized (themeListeners) {
            Iterator<WeakReference<ThemeListener>> it = themeListeners.iterator();
            while (it.hasNext()) {
                ThemeListener listener = it.next().get();
                if (listener == null) {
                    it.remove();
                } else {
                    alive.add(listener);
                }
            }
        }
        for (ThemeListener listener : alive) {
            listener.onSiteThemeUpdated();
        }
    }

    public interface ThemeListener {
        void onSiteThemeUpdated();
    }
}
