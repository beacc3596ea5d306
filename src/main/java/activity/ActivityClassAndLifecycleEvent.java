/*
 * Immutable value pairing an activity class with a lifecycle event, so the pair can be compared
 * and used as a hash key. Two instances are equal when their classes are equal and their events
 * are the same enum constant.
 */
package activity;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityClassAndLifecycleEvent {
    public final Class<? extends Activity> activityClass;
    public final Lifecycle.Event lifecycleEvent;

    /**
     * Only the event is checked for null; the class is stored as given.
     */
    public ActivityClassAndLifecycleEvent(Class<? extends Activity> activityClass, Lifecycle.Event event) {
        Intrinsics.checkNotNullParameter(event, "lifecycleEvent");
        this.activityClass = activityClass;
        this.lifecycleEvent = event;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof ActivityClassAndLifecycleEvent)) {
            return false;
        }

        ActivityClassAndLifecycleEvent that = (ActivityClassAndLifecycleEvent) other;
        if (!Intrinsics.areEqual(this.activityClass, that.activityClass)) {
            return false;
        }
        return this.lifecycleEvent == that.lifecycleEvent;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 × class hash + event hash, built from the same two fields that equals
        // compares.
        int hash = this.activityClass.hashCode() * 31;
        return hash + this.lifecycleEvent.hashCode();
    }

    @Override
    public final String toString() {
        return "ActivityClassAndLifecycleEvent(activityClass=" + this.activityClass + ", lifecycleEvent=" + this.lifecycleEvent + ")";
    }

}
