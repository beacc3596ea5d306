/*
 * Asks for a user name and password for an HTTP authentication request and passes the answer to
 * HttpAuthHandler, together with the callback the caller stores in httpAuthCallback. The arguments
 * give the host for the message and an optional realm for the title. Cancel, back or an outside
 * touch submit nulls so the request is cancelled. OK submits the trimmed pair or, if either field
 * is empty, shows the request again. A dialog restored without its callback closes in onStart.
 */
package dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import base.BaseDialogFragment;

import com.pyxismobile.iUSF2.ui.activity.R;

import events.DialogEvent;
import events.DialogEvents;

import logging.AppLogger;

import tordelor.network.HttpAuthHandler;

import utils.MessageUtils;

public class HttpAuthDialog extends BaseDialogFragment {
   public static final int DEFAULT_FLAGS = 0;
   public HttpAuthHandler.Callback httpAuthCallback;

   @Override
   public final Dialog onCreateDialog(Bundle savedInstanceState) {
      super.onCreateDialog(savedInstanceState);
      AppLogger.instance.debug("create http auth dialog", new Object[0]);
      BaseBundle args = this.getArguments();
      String host = args.getString("host");
      String realm;
      // Realm is optional; when it is absent or empty the dialog has no title.
      if(args.containsKey("realm")) {
         realm = args.getString("realm");
      } else {
         realm = null;
      }

      String message;
      // With no host the message is the bare credentials text. With host "h1" it becomes the
      // append_credentials text, a space, then "h1".
      if(TextUtils.isEmpty(host)) {
         message = this.getString(R.string.credentials);
      } else {
         message = this.getString(R.string.append_credentials) + " " + host;
      }

      final AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
      if(!TextUtils.isEmpty(realm)) {
         builder.setTitle(realm);
         builder.setMessage(message);
      } else {
         builder.setMessage(message);
      }

      // Inflated with no parent because the view enters the dialog through setView. The form holds
      // the two text fields that OK reads.
      final View formView = LayoutInflater.from(this.getContext()).inflate(R.layout.basic_auth_form, null);
      builder.setView(formView);
      // Captured here so both button listeners use the activity that built the dialog.
      final AppCompatActivity activity = (AppCompatActivity)this.getActivity();
      builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
            AppLogger.instance.debug("cancel basic", new Object[0]);
            // A null activity and null credentials cancel the pending request, and Closed is
            // posted after that.
            HttpAuthHandler.submitCredentials((AppCompatActivity)null, (String)null, (String)null, HttpAuthDialog.this.httpAuthCallback);
            DialogEvents.post(HttpAuthDialog.this, DialogEvent.Closed.INSTANCE);
         }
      });
      builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
            // Both fields are trimmed, so input of only spaces counts as empty and takes the retry
            // path.
            String username = ((EditText)formView.findViewById(R.id.basic_auth_username_text)).getText().toString().trim();
            String password = ((EditText)formView.findViewById(R.id.basic_auth_password_text)).getText().toString().trim();
            if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
               HttpAuthHandler.submitCredentials(activity, username, password, HttpAuthDialog.this.httpAuthCallback);
               DialogEvents.post(HttpAuthDialog.this, DialogEvent.Closed.INSTANCE);
            } else {
               MessageUtils.show(HttpAuthDialog.this.getString(R.string.credentials));
               // OK closes the dialog whatever its listener does: the same request is asked again, for both fields.
               HttpAuthHandler.show(activity, host, realm, HttpAuthDialog.this.httpAuthCallback);
            }
         }
      });
      return builder.create();
   }

   @Override
   public final void onCreate(Bundle bundle) {
      // Style and theme are set in onCreate, before onCreateDialog builds the dialog.
      super.onCreate(bundle);
      this.initDialogStyle();
      this.applyTheme(this.currentTheme);
   }

   // Back (or a touch outside) closes the dialog without a button: the request is cancelled as by Cancel, so the
   // page gets its 401 instead of waiting for good.
   @Override
   public final void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
      HttpAuthHandler.submitCredentials((AppCompatActivity)null, (String)null, (String)null, this.httpAuthCallback);
   }

   @Override
   public final void onStart() {
      super.onStart();
      // Restored over a recreated screen, the dialog no longer holds the request it answered (it
      // went with the old web view, and the page asks again): it closes.
      if(this.httpAuthCallback == null) {
         this.dismissAllowingStateLoss();
      }
   }
}
