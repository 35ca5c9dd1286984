package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.cynenia.view.HomeTelec;
import com.cynenia.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    /**
     * The main looper is drained after setup and again after openIntent. This runs the work both
     * of them post, such as fragment changes, before the test looks up views.
     */
    private static HomeTelec open(String url) {
        HomeTelec home = Robolectric.buildActivity(HomeTelec.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.openIntent(new Intent().setData(Uri.parse(url)));
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The intent a chooser was started with. */
    private static Intent sent(HomeTelec home) {
        // getNextStartedActivity takes the most recent started intent, so it must be read once,
        // after the click that starts the chooser.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void settingsSwitchSetsSimpleView() {
        HomeTelec home = open("mdSony://Reglages");
        CompoundButton simpleView = home.findViewById(R.id.simple_view);
        // A fresh test environment starts with simple view off; each click on the switch must then
        // write the flipped value.
        assertFalse(PreferenceStore.getInstance(home).isSimpleView());
        simpleView.performClick();
        assertTrue(PreferenceStore.getInstance(home).isSimpleView());
        simpleView.performClick();
        assertFalse(PreferenceStore.getInstance(home).isSimpleView());
    }

    @Test
    public void shareSendsTheStoreLink() {
        HomeTelec home = open("mdSony://Share");
        home.findViewById(R.id.share).performClick();
        // Only part of the link is checked: the text must contain the store details path with the
        // app's package id.
        assertTrue(sent(home).getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.cynenia.view"));
    }

    @Test
    public void suggestionSendsTheUsersText() {
        HomeTelec home = open("mdSony://Suggestion");
        ((EditText) home.findViewById(R.id.suggestion_text)).setText("Add a sleep timer");
        home.findViewById(R.id.suggestion_send).performClick();
        assertEquals("Add a sleep timer", sent(home).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void termsShowTheTermsText() {
        HomeTelec home = open("mdSony://Cgu");
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TermsFragment);
        ViewGroup view = (ViewGroup) home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        // Walks the first child of the fragment root's first child. A change to the terms layout
        // that moves the text view breaks this lookup.
        TextView text = (TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        assertEquals(home.getString(R.string.terms_text), text.getText().toString());
    }
}
