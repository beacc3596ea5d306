/*
 * Shows a list of strings, with an optional title and message, and reports the tapped row to a
 * callback kept in CallbackRegistry. The arguments give the choices under "d", the registry id
 * under "javaScriptWebBridgeRegistryId" and a status under "statusCallback". A tap sends a result
 * whose "button" is the row index, then posts a Closed event. Dismissal removes the id from the
 * registry, and onStart closes a dialog whose id is no longer registered.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import base.BaseDialogFragment;

import bridge.Callback;
import bridge.CallbackRegistry;
import app.callback.CallbackResult;

import com.pyxismobile.iUSF2.ui.activity.R;

import events.DialogEvent;
import events.DialogEvents;

import welbemex.tordelor.application.TordelorApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleChoiceDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {
   /**
    * Registry key read from the arguments in onCreateDialog; onStart, onItemClick and onDismiss
    * all depend on it.
    */
   public String callbackId;

   @Override
   public final Dialog onCreateDialog(Bundle savedInstanceState) {
      super.onCreateDialog(savedInstanceState);
      BaseBundle args = this.getArguments();
      LayoutInflater inflater = LayoutInflater.from(this.getContext());
      View dialogView = inflater.inflate(R.layout.fragment_simple_dialog, null, false);
      ListView choicesView = (ListView)dialogView.findViewById(R.id.dlg_choices);
      Context host = this.getActivity();
      // Falls back to the application's current activity when the fragment has no activity to
      // build the dialog with.
      if(host == null) {
         host = TordelorApplication.instance.currentActivity;
      }

      // Without arguments no adapter is set and the list stays empty.
      if(args != null) {
         choicesView.setAdapter(new SimpleChoiceDialog.ChoiceAdapter(this.getContext(), android.R.layout.simple_selectable_list_item, args.getStringArray("d")));
      }

      String title = null;
      String message;
      if(args != null) {
         title = args.getString("title");
         message = args.getString("message");
         this.callbackId = args.getString("javaScriptWebBridgeRegistryId");
      } else {
         message = null;
      }

      choicesView.setOnItemClickListener(this);
      // The two builders differ only in setTitle; a null title leaves the dialog without one.
      if(title != null) {
         AlertDialog.Builder titledBuilder = new AlertDialog.Builder(host);
         titledBuilder.setTitle(title);
         titledBuilder.setMessage(message);
         titledBuilder.setCancelable(true);
         titledBuilder.setView(dialogView);
         return titledBuilder.create();
      } else {
         AlertDialog.Builder builder = new AlertDialog.Builder(host);
         builder.setMessage(message);
         builder.setCancelable(true);
         builder.setView(dialogView);
         return builder.create();
      }
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
      String id = this.callbackId;
      if(id != null) {
         CallbackRegistry.callbacks.remove(id);
      }

   }

   @Override
   public final void onStart() {
      super.onStart();
      // Restored over a recreated screen, the list's call has already been answered (its id went
      // with the dismissed list): it closes.
      if(this.callbackId == null || !CallbackRegistry.callbacks.containsKey(this.callbackId)) {
         this.dismissAllowingStateLoss();
      }
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
      JSONObject result = new JSONObject();

      try {
         // The row index counts from zero: with choices A, B, C, tapping C gives {"button":2}.
         result.put("button", position);
         String id = this.callbackId;
         Callback callback;
         if(id != null) {
            callback = (Callback)CallbackRegistry.callbacks.get(id);
         } else {
            callback = null;
         }

         // The status is read with Bundle.getInt, so a missing "statusCallback" sends 0. Closed is
         // posted whether or not a callback was found.
         if(callback != null && this.getArguments() != null) {
            callback.onResult(new CallbackResult(this.getArguments().getInt("statusCallback"), result, null));
         }

         DialogEvents.post(this, DialogEvent.Closed.INSTANCE);
      } catch (JSONException e) {
         // nothing is sent when the result cannot be built
      }
   }

   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.initDialogStyle();
      this.applyTheme(R.style.AppTheme);
   }

   /**
    * A plain ArrayAdapter whose rows show each string in the platform's selectable list item
    * layout.
    */
   public final class ChoiceAdapter extends ArrayAdapter<String> {
      public ChoiceAdapter(Context context, int resource, String[] choices) {
         super(context, resource, choices);
      }
   }
}
