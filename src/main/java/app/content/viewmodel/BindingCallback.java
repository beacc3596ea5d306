package app.content.viewmodel;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import app.api.MenuFooter;
import app.api.MenuSearchInput;
import app.content.Tab;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.pipeline.ContentPipeline;
import theme.NavigationMenuTheme;

/**
 * One callback type for two uses, chosen by kind (the menu's sections observer is
 * NavigationMenuViewModel.SectionsObserver). target and owner must match the casts for that kind,
 * or a ClassCastException follows.
 */
public final class BindingCallback implements Function1 {
    public final int kind;
    public final Object target;
    public final Object owner;

    public BindingCallback(int kind, Object target, Object owner) {
        this.kind = kind;
        this.target = target;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Object owner = this.owner;
        Object target = this.target;
        switch (kind) {
            case 1: {
                Function0 containerProvider = (Function0) owner;
                View view = (View) obj;
                // Kind 1: the container is fetched again for every view. A null container makes
                // this a no-op.
                ViewGroup viewGroup = (ViewGroup) containerProvider.invoke();
                // Shows the new view in the container, or hides the container when there is none.
                if (viewGroup != null) {
                    // Clearing first keeps at most one child in the container.
                    viewGroup.removeAllViews();
                    if (view != null) {
                        viewGroup.addView(view);
                        // 0 is View.VISIBLE and 8 below is View.GONE, so an empty container takes
                        // no layout space.
                        viewGroup.setVisibility(0);
                    } else {
                        viewGroup.setVisibility(8);
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                ContentPipeline holder = (ContentPipeline) owner;
                Tab tab = (Tab) obj;
                // Default kind: a null tab throws before it reaches the handler.
                Intrinsics.checkNotNullParameter(tab, "it");
                return holder.tabHandler.handle(tab);
            }
        }
    }
}
