/*
 * Builds the remote's key grid in code from two parallel arrays. Each tap goes to whatever handler
 * RemoteInitializer holds at that moment, so changing the TV needs no rebuild of the view. A local
 * broadcast receiver, registered for as long as the view exists, handles three actions: opening
 * the search, starting the SonyCommand PIN registration, and handing the screen's WebView to a
 * WebViewRemote. The options menu's refresh item opens the same search.
 */
package app.remote3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cynenia.view.R;
import com.veltavo.view.SearchActivity;
import com.veltavo.view.SelectActivity;

import app.ads.BaseFragment;
import app.ads.PreferenceStore;
import app.device2.DeviceUtils;
import app.device2.RemoteControl;
import app.device2.RemoteInitializer;
import app.remote2.SonyCommand;
import app.remote2.WebViewRemote;
import app.session.ConnectionStateHelper;

/**
 * The Home screen: a button for each key of the remote, sent to the current remote
 * ({@link RemoteInitializer#getHandler()}); the search action; and the receivers that finish the
 * setup of the remotes that need this screen (the Sony PIN registration, the Samsung H/J WebView).
 */
public class RemoteControlFragment extends BaseFragment {
    /**
     * These are the actions of the local broadcasts this screen listens for. The filter in
     * onCreateView lists all three, so onReceive only sees these.
     */
    static final String REMOTE_SEARCH = "com.remote.universal.REMOTE_SEARCH";
    static final String INIT_SONY_ANDROID = "com.remote.universal.INIT_SONY_ANDROID";
    static final String INIT_SAMSUNG_HJ = "com.remote.universal.INIT_SAMSUNG_HJ";

    /**
     * Holds one remote call per button. A key can be stored before any handler exists and is
     * applied to whichever handler is current on each press.
     */
    interface Key {
        void press(RemoteControl remote);
    }

    /**
     * Paired by index with KEYS: LABELS[i] is the text of the button that calls KEYS[i]. Both
     * arrays hold 33 entries, so a new key must go into both at the same position.
     */
    private static final String[] LABELS = {
            "Power", "Source", "Mute",
            "1", "2", "3", "4", "5", "6", "7", "8", "9",
            "Menu", "0", "Home",
            "Vol +", "\u25B2", "Ch +",
            "\u25C0", "OK", "\u25B6",
            "Vol -", "\u25BC", "Ch -",
            "Back", "\u23EA", "\u23E9",
            "Play", "Pause", "Red", "Green", "Yellow", "Blue"};
    private static final Key[] KEYS = {
            RemoteControl::power, RemoteControl::source, RemoteControl::mute,
            RemoteControl::digit1, RemoteControl::digit2, RemoteControl::digit3,
            RemoteControl::digit4, RemoteControl::digit5, RemoteControl::digit6,
            RemoteControl::digit7, RemoteControl::digit8, RemoteControl::digit9,
            RemoteControl::menu, RemoteControl::digit0, RemoteControl::home,
            RemoteControl::volumeUp, RemoteControl::up, RemoteControl::channelUp,
            RemoteControl::left, RemoteControl::ok, RemoteControl::right,
            RemoteControl::volumeDown, RemoteControl::down, RemoteControl::channelDown,
            RemoteControl::back, RemoteControl::rewind, RemoteControl::fastForward,
            RemoteControl::playPause, RemoteControl::pause, RemoteControl::red,
            RemoteControl::green, RemoteControl::yellow, RemoteControl::blue};

    /**
     * Taken from the layout in onCreateView. The INIT_SAMSUNG_HJ branch hands it to the
     * WebViewRemote, and the receiver is only registered while the view exists.
     */
    private WebView webView;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive after the fragment detaches. Every branch needs an activity
            // (the helpers call requireActivity), so the broadcast is dropped in that case.
            if (getActivity() == null) return;
            // Read once per broadcast, so each branch acts on the handler current at that moment.
            // The instanceof checks make a broadcast meant for another kind of remote do nothing.
            RemoteControl handler = RemoteInitializer.INSTANCE.getHandler();
            switch (intent.getAction()) {
                case REMOTE_SEARCH:
                    openSearch();
                    break;
                case INIT_SONY_ANDROID:
                    if (handler instanceof SonyCommand) registerSony((SonyCommand) handler);
                    break;
                case INIT_SAMSUNG_HJ:
                    if (handler instanceof WebViewRemote) {
                        // JavaScript is switched on before the view is handed over, so the remote
                        // receives it ready to use.
                        webView.getSettings().setJavaScriptEnabled(true);
                        ((WebViewRemote) handler).myWebView = webView;
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the refresh item does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.remote_control, container, false);
        webView = view.findViewById(R.id.webview);
        GridLayout keys = view.findViewById(R.id.keys);
        // i indexes both arrays. Each lambda captures its own key, so it keeps the right Key after
        // the loop moves on.
        for (int i = 0; i < KEYS.length; i++) {
            Key key = KEYS[i];
            Button button = new Button(inflater.getContext());
            button.setText(LABELS[i]);
            button.setOnClickListener(v -> press(key));
            // A weight of 1 in both row and column plus a width of 0 makes the whole row width
            // spare space, which the grid splits evenly. Every column therefore gets the same
            // width whatever the label length.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            keys.addView(button, params);
        }
        IntentFilter filter = new IntentFilter(REMOTE_SEARCH);
        filter.addAction(INIT_SONY_ANDROID);
        filter.addAction(INIT_SAMSUNG_HJ);
        // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
        // as the view and webView it touches.
        LocalBroadcastManager.getInstance(inflater.getContext()).registerReceiver(receiver, filter);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Must match the registration in onCreateView; otherwise a receiver would keep pointing at
        // a destroyed view.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /** A key goes to the current remote once a TV is set (and, off infrared, Wi-Fi is on). */
    private void press(Key key) {
        Context context = requireActivity();
        boolean simpleView = PreferenceStore.getInstance(context).isSimpleView();
        if (DeviceUtils.INSTANCE.checkConnection(context, simpleView)) {
            // The handler is fetched at the tap, not when the button was built, so the same button
            // follows a change of TV.
            key.press(RemoteInitializer.INSTANCE.getHandler());
        }
    }

    /**
     * The simple view picks a brand for the infrared remote; otherwise the TVs are searched, once
     * Wi-Fi is on (else the Wi-Fi prompt shows).
     */
    private void openSearch() {
        Context context = requireActivity();
        boolean simpleView = PreferenceStore.getInstance(context).isSimpleView();
        // simpleView short-circuits, so the online check runs only for the network search. If
        // simpleView is false and isOnline is false, no activity starts.
        if (simpleView || DeviceUtils.INSTANCE.isOnline(context)) {
            startActivity(new Intent(context, simpleView ? SelectActivity.class : SearchActivity.class));
        }
    }

    /**
     * A registration saved earlier is tried again; otherwise the request makes the TV show a PIN,
     * which the user types here to register.
     */
    private void registerSony(SonyCommand sony) {
        Context context = requireActivity();
        // Whether a registration is saved under "SonyNew" decides the path. If one is saved, it is
        // retried and the method ends; otherwise the TV is asked for a PIN and the dialog opens.
        boolean saved = DeviceUtils.INSTANCE.loadConfig("SonyNew", SonyCommand.class) != null;
        // Clearing the outcome first makes ConnectionStateHelper.markFailed treat the failure of
        // the coming PIN-less request as the silent first one. Only a refused typed PIN then shows
        // a message.
        ConnectionStateHelper.INSTANCE.reset();
        sony.register(saved, context);
        if (saved) return;
        EditText pin = new EditText(context);
        // Only digits can be typed, and the text is trimmed before use.
        pin.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(context)
                .setTitle(R.string.input_title)
                .setMessage(R.string.input_message)
                .setView(pin)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    sony.setPassword(pin.getText().toString().trim());
                    // Registers again with saved set to false, now carrying the typed PIN.
                    // Cancelling resets the remote instead.
                    sony.register(false, context);
                })
                .setNegativeButton(R.string.cancel_label, (dialog, which) -> RemoteInitializer.INSTANCE.reset(context))
                .show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.remote, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh opens the same search as the REMOTE_SEARCH broadcast. Other items go to the base
        // class.
        if (item.getItemId() == R.id.action_refresh) {
            openSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
