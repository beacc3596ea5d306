package app.api;

import callbacks.ResumeTarget;
import core.Results;
import core.UnitValue;
import coroutines.DebugMetadata;
import coroutines.SuspendingLambda;
import functions.TwoArgFunction;
import suspension.SuspendState;

/**
 * Each invoke creates a fresh instance holding the response and runs it at once.
 */
@DebugMetadata(c = "welbemex.tordelor.api.updated.ApiSequencer$_sites$3", f = "ApiSequencer.kt", l = {}, m = "invokeSuspend")
public final class SaveSitesResponseCoroutine extends SuspendingLambda implements TwoArgFunction {

    public Object sitesResponse;

    public final ApiSequencer apiSequencer;

    public SaveSitesResponseCoroutine(ApiSequencer apiSequencer, ResumeTarget<? super SaveSitesResponseCoroutine> completion) {
        super(2, (ResumeTarget) completion);
        this.apiSequencer = apiSequencer;
    }

    @Override
    public final ResumeTarget<UnitValue> create(Object obj, ResumeTarget<?> completion) {
        SaveSitesResponseCoroutine coroutine = new SaveSitesResponseCoroutine(this.apiSequencer, (ResumeTarget) completion);
        coroutine.sitesResponse = obj;
        return (ResumeTarget<UnitValue>) (ResumeTarget) coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveSitesResponseCoroutine) (Object) create((SitesApiResponse) obj, (ResumeTarget) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SuspendState state = SuspendState.COROUTINE_SUSPENDED;
        Results.throwOnFailure(obj);
        SitesApiResponse sitesApiResponse = (SitesApiResponse) this.sitesResponse;
        ApiCache settings = this.apiSequencer.getSettings();
        settings.save("sitesResponseJson", sitesApiResponse, new ResponseConverter(2));
        return UnitValue.INSTANCE;
    }
}
