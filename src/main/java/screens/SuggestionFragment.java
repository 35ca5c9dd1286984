package screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cynenia.view.R;

import app.ads.BaseFragment;

/**
 * The suggestion screen: the user's text goes out through the system's send intent.
 */
public class SuggestionFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.suggestion, container, false);
        EditText text = view.findViewById(R.id.suggestion_text);
        view.findViewById(R.id.suggestion_send).setOnClickListener(v -> {
            String suggestion = text.getText().toString().trim();
            if (suggestion.isEmpty()) return;
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.suggestion_subject))
                    .putExtra(Intent.EXTRA_TEXT, suggestion);
            startActivity(Intent.createChooser(send, getString(R.string.suggestion_send)));
        });
        return view;
    }
}
