/*
 * Loads an image URL into the toolbar's image view each time a string arrives, as a two-argument
 * coroutine lambda that never suspends. invoke casts the first argument to String and passes it to
 * create, which makes a new instance sharing the binding and stores the URL. invokeSuspend then
 * hands that URL to ImageUtils.loadImage with centre-inside scaling.
 */
package toolbar;

import android.widget.ImageView;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import databinding.ToolbarBinding;
import images.ImageUtils;

@DebugMetadata(c = "welbemex.tordelor.toolbar.ToolbarViewModelBinder$bind$7", f = "ToolbarViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class ToolbarImageLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object imageUrl;
    public final ToolbarBinding binding;

    public ToolbarImageLoader(ToolbarBinding toolbarBinding, Continuation<? super ToolbarImageLoader> continuation) {
        super(2, (Continuation) continuation);
        this.binding = toolbarBinding;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        ToolbarImageLoader toolbarImageLoader = new ToolbarImageLoader(binding, (Continuation) completion);
        toolbarImageLoader.imageUrl = value;
        return (Continuation<Unit>) (Continuation) toolbarImageLoader;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        // A non-String argument fails here with ClassCastException, while a null is passed on to
        // the loader unchanged.
        return ((ToolbarImageLoader) (Object) create((String) o1, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // The URL is re-read from the field set by create, so this runs only on an instance built
        // through invoke or create.
        ImageUtils.loadImage(this.binding.toolbarImage, (String) this.imageUrl, ImageView.ScaleType.CENTER_INSIDE, 24);
        return Unit.INSTANCE;
    }
}
