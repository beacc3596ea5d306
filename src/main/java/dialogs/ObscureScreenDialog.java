/*
 * Covers the screen with the splash layout, with its busy indicator hidden, as a fragment themed
 * obscure_screen_dialog. It posts a Stopped dialog event when stopped and runs dismissCallback, if
 * set, each time it attaches. Finder looks it up in an activity's fragment manager by the tag
 * "obscure_screen_dialog".
 */
package dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.pyxismobile.iUSF2.ui.activity.R;

import kotlin.Unit;

import events.DialogEvent;
import events.DialogEvents;

import androidx.fragment.app.Fragment;
import fragments.ScreenFragment;

import kotlin.jvm.functions.Function0;

import java.util.Iterator;
import java.util.List;

public final class ObscureScreenDialog extends ScreenFragment {
   public static final Finder finder = new Finder();
   public Function0<Unit> dismissCallback;

   @Override
   public final void onStop() {
      // Fragment requires the super call; without it the fragment manager throws.
      super.onStop();
      DialogEvents.post(this, DialogEvent.Stopped.INSTANCE);
   }

   @Override
   public final void onAttach(Context context) {
      super.onAttach(context);
      // The callback must be set before the fragment attaches to take effect; a null callback is
      // skipped.
      Function0<Unit> callback = this.dismissCallback;
      if(callback != null) {
         callback.invoke();
      }

   }

   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.applyTheme(R.style.obscure_screen_dialog);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.splash, container, false);
      View busyBox = view.findViewById(R.id.splashBusyBox);
      if(busyBox != null) {
         // 8 is View.GONE, so the busy box is removed from layout rather than only hidden. A
         // layout without it is left as is.
         busyBox.setVisibility(8);
      }

      return view;
   }

   public static final class Finder {
      /**
       * Returns the first fragment tagged obscure_screen_dialog. Returns null when no fragment has
       * that tag or the tagged one is of another type.
       */
      public static ObscureScreenDialog find(AppCompatActivity activity) {
         ObscureScreenDialog result = null;
         List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
         Iterator<Fragment> iterator = fragments.iterator();
         Fragment match = null;

         while(iterator.hasNext()) {
            Fragment fragment = iterator.next();
            if("obscure_screen_dialog".equals(fragment.getTag())) {
               match = fragment;
               break;
            }
         }

         if(match instanceof ObscureScreenDialog) {
            result = (ObscureScreenDialog)match;
         }

         return result;
      }
   }
}
