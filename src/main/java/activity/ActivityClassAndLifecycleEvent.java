package activity;

import android.app.Activity;

import androidx.lifecycle.z_2;

import t9.k_2;

/**
 * Value pair of an activity class and a lifecycle event. equals and hashCode both cover exactly
 * these two fields.
 */
public final class ActivityClassAndLifecycleEvent {
    public final Class<Activity> activityClass;
    public final z_2.a_2 lifecycleEvent;

    public ActivityClassAndLifecycleEvent(Class<Activity> activityClass, z_2.a_2 event) {
        k_2.e(event, "lifecycleEvent");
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
        if (!k_2.a(this.activityClass, that.activityClass)) {
            return false;
        }
        // The event is compared by reference, not with equals.
        return this.lifecycleEvent == that.lifecycleEvent;
    }

    @Override
    public final int hashCode() {
        // Combined as classHash * 31 + eventHash, using the same fields that equals compares.
        int hash = this.activityClass.hashCode() * 31;
        return hash + this.lifecycleEvent.hashCode();
    }

    @Override
    public final String toString() {
        return "ActivityClassAndLifecycleEvent(activityClass=" + this.activityClass + ", lifecycleEvent=" + this.lifecycleEvent + ")";
    }

}
