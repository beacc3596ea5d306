/*
 * Turns one incoming value into a new value for liveData, and type picks the rule. Type 0 unwraps
 * a ValueHolder and forwards its string. Any other type treats the input as a Boolean flag and
 * publishes the current UiStateHolder.mergedLiveData bitmap only while the flag is true.
 */
package app.content.viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import utils.UiStateHolder;
import tordelor.utils.ValueHolder;

public final class ConditionalBitmapSetter implements Function1 {
    // Selects which source this observer handles.
    public final int type;
    public final MediatorLiveData liveData;

    public ConditionalBitmapSetter(MediatorLiveData mediatorLiveData, int i5) {
        this.type = i5;
        this.liveData = mediatorLiveData;
    }

    @Override
    public final Object invoke(Object obj) {
        int i5 = this.type;
        MutableLiveData mutableLiveData = this.liveData;
        switch (i5) {
            case 0: {
                String str = (String) ((ValueHolder) obj).getValue();
                // A null string sets nothing, so liveData keeps whatever string it last held.
                if (str != null) {
                    mutableLiveData.setValue(str);
                }
                return Unit.INSTANCE;
            }
            default: {
                Boolean bool = (Boolean) obj;
                // The bitmap is read at call time, so this branch pairs the incoming flag with
                // whatever mergedLiveData holds at that moment.
                Bitmap bitmap = (Bitmap) UiStateHolder.mergedLiveData.getValue();
                if (bitmap != null) {
                    // Reached only when a bitmap exists; a null flag then throws
                    // NullPointerException. For example, bitmap present and flag false gives null,
                    // and flag true gives the bitmap.
                    Intrinsics.checkNotNull(bool);
                    if (!bool.booleanValue()) {
                        bitmap = null;
                    }
                } else {
                    bitmap = null;
                }
                mutableLiveData.setValue(bitmap);
                return Unit.INSTANCE;
            }
        }
    }
}
