package activity;

import android.view.View;

import kotlin.Unit;
import kotlinx.coroutines.channels.ChannelsKt;
import kotlinx.coroutines.channels.ProducerScope;

/**
 * Kind 0 handles a drawer menu click and kind 1 passes Unit to the given target. Any other kind
 * throws.
 */
public final class ClickHandler implements View.OnClickListener {
    // selects which of the click actions this listener performs
    public final int kind;
    public final Object target;

    public ClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                {
                    BaseDrawerActivity activity = (BaseDrawerActivity) this.target;
                    // Navigation happens before the drawer call below.
                    activity.menuClick(v);
                    activity.drawerLayout.closeDrawer(activity.drawerView);
                    return;
                }

            case 1:
                ChannelsKt
                        .trySendBlocking((ProducerScope) this.target, Unit.INSTANCE);
                return;

            default:
                // Throwing null raises a NullPointerException for an unsupported kind.
                throw null;
        }
    }
}
