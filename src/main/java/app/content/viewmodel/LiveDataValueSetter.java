package app.content.viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import tordelor.content.web.WebViewState;
import utils.UiStateHolder;

/**
 * MediatorLiveData observer. Type 0 publishes the WebViewState's title, and a null state or null
 * data becomes "". Any other type publishes the bitmap only while UiStateHolder.loadingLiveData is
 * TRUE, and null otherwise.
 */
public final class LiveDataValueSetter implements Function1 {
    // Selects which source this observer handles.
    public final int type;
    public final MediatorLiveData liveData;

    public LiveDataValueSetter(MediatorLiveData mediatorLiveData, int i5) {
        this.type = i5;
        this.liveData = mediatorLiveData;
    }

    @Override
    public final Object invoke(Object obj) {
        int i5 = this.type;
        MutableLiveData mutableLiveData = this.liveData;
        Object value = null;
        switch (i5) {
            case 0: {
                WebViewState webViewState = (WebViewState) obj;
                if (webViewState != null) {
                    value = webViewState.title;
                }
                mutableLiveData.setValue(value == null ? "" : value);
                return Unit.INSTANCE;
            }
            default: {
                Bitmap bitmap = (Bitmap) obj;
                // A null or FALSE loading value publishes null here.
                mutableLiveData.setValue(Intrinsics.areEqual(UiStateHolder.loadingLiveData.getValue(), Boolean.TRUE) ? bitmap : value);
                return Unit.INSTANCE;
            }
        }
    }
}
