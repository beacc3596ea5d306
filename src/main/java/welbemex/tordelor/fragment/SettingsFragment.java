package welbemex.tordelor.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.pyxismobile.iUSF2.ui.activity.R;

import config.AppConfig;
import di.EntryPoints;
import tordelor.network.SiteRepository;
import welbemex.tordelor.application.TordelorApplication;

/**
 * The app's settings: the server it talks to. Saving a new server writes the same setting that
 * kgonative://resetserver forgets; the app's links follow it at once, and so does the site asked:
 * the one that the old server's hello named is forgotten, as the error screen's reset does.
 */
public final class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        final EditText serverUrl = root.findViewById(R.id.settings_server_url);
        final SharedPreferences preferences = settings(inflater.getContext());
        serverUrl.setText(preferences.getString(TordelorApplication.SERVER_URL_KEY, inflater.getContext().getString(R.string.server_url)));
        root.findViewById(R.id.settings_save).setOnClickListener(view -> {
            String url = serverUrl.getText().toString().trim();
            String server = AppConfig.serverUrl;
            // An empty field goes back to the app's own server.
            if (url.isEmpty()) {
                preferences.edit().remove(TordelorApplication.SERVER_URL_KEY).apply();
            } else {
                preferences.edit().putString(TordelorApplication.SERVER_URL_KEY, url).apply();
            }
            // Changed only when the app can use the new server (TordelorApplication's listener).
            if (!TextUtils.equals(server, AppConfig.serverUrl)) {
                ((SiteRepository) EntryPoints.instance.get(requireActivity().getApplication()).siteRepositoryLazy.getValue()).askServerInUse();
            }
            requireActivity().finish();
        });
        return root;
    }

    private static SharedPreferences settings(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
