package activity;

import android.widget.Toast;

import welbemex.tordelor.application.TordelorApplication;

/**
 * Shows the error string given by its resource id as a short toast; posted to the UI thread by
 * BaseActivity.showToastErrorFromCallback.
 */
public final class ToastErrorRunnable implements Runnable {
    public final int messageRes;

    public ToastErrorRunnable(int messageRes) {
        this.messageRes = messageRes;
    }

    @Override
    public final void run() {
        Toast.makeText(TordelorApplication.instance, messageRes, Toast.LENGTH_SHORT).show();
    }
}
