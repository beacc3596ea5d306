package welbemex.tordelor.activity;

import android.os.Bundle;

import com.pyxismobile.iUSF2.ui.activity.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import welbemex.tordelor.fragment.SettingsFragment;

import utils.PermissionRequester;

public final class SettingsActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_settings);
        // Recreated (rotated): the restored fragment keeps what was typed.
        if (savedInstanceState != null) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // show the settings fragment in its container
        trans.replace(R.id.settings_container, new SettingsFragment());
        trans.commit();
    }

    // A page's permission prompt shows over the screen in front, this one too: the answer goes to the page that asked.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequester.handleResult(requestCode, grantResults);
    }
}
