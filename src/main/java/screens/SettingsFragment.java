package screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.cynenia.view.R;

import app.ads.BaseFragment;
import app.ads.PreferenceStore;

/**
 * The settings screen: one switch, the simple view that {@link PreferenceStore#isSimpleView()}
 * reads when the remote resumes.
 */
public class SettingsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings, container, false);
        CompoundButton simpleView = view.findViewById(R.id.simple_view);
        PreferenceStore store = PreferenceStore.getInstance(requireContext());
        simpleView.setChecked(store.isSimpleView());
        simpleView.setOnCheckedChangeListener((button, checked) ->
                PreferenceStore.getInstance(button.getContext())
                        .setPreference("telec_soni", "simple_view", String.valueOf(checked)));
        return view;
    }
}
