package welbemex.tordelor.activity;

import android.os.Bundle;

import com.pyxismobile.iUSF2.ui.activity.R;

import f1.FragmentManager;

import h.f_2;

import welbemex.tordelor.fragment.SettingsFragment;

public final class SettingsActivity extends f_2 {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_settings);
        FragmentManager fm = getSupportFragmentManager();
        f1.a_2 trans = new f1.a_2(fm);
        // show the settings fragment in its container
        trans.f(R.id.settings_container, new SettingsFragment(), null, 2);
        trans.d(false);
    }
}
