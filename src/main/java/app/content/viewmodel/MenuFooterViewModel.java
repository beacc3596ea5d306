/*
 * Holds a menu footer's display state, all worked out once in the constructor from a
 * ThemedMenuFooter. The HTML siteText is parsed into Spanned text. The footer is clickable only
 * when siteUrl is set, and the text color is picked from the theme to match.
 */
package app.content.viewmodel;

import android.text.Html;
import android.text.Spanned;

import androidx.lifecycle.ViewModel;

import app.api.MenuFooter;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kgourl.KgoUrl;

public final class MenuFooterViewModel extends ViewModel {
    public final boolean clickable;
    public final Function1<KgoUrl, Unit> onLinkSelected;
    public final MenuFooter link;
    public final FooterTheme theme;
    public final Spanned text;
    public final int textColor;

    public MenuFooterViewModel(ThemedMenuFooter themedMenuFooter, Function1<? super KgoUrl, Unit> function1) {
        this.onLinkSelected = (Function1<KgoUrl, Unit>) function1;
        this.link = themedMenuFooter.menuFooter;
        this.theme = themedMenuFooter.theme;
        String str = this.link.siteText;
        // A null siteText leaves text null, and the binder then sets a null text on the view.
        this.text = str != null ? Html.fromHtml(str, 63) : null;
        boolean z5 = this.link.siteUrl != null;
        this.clickable = z5;
        // For example, a footer with a siteUrl uses theme.linkColor; without one it uses
        // theme.textColor.
        this.textColor = z5 ? this.theme.linkColor : this.theme.textColor;
    }
}
