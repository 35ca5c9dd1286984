/*
 * Drives the real launch path and prints each screen's state to standard output instead of
 * asserting. settle runs the main looper against wall-clock time, so network threads can progress
 * while posted work is delivered. print dumps the action bar, the drawer titles, the key labels
 * and the text of the latest showing dialog. find walks a view tree for it. start follows the
 * steps in order: first screen, then search, choice of the first row, optional PIN, then optional
 * key press. It stops early when a system property or a search row is absent.
 */
package com.cynenia.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.connectsdk.discovery.DiscoveryManager;
import com.veltavo.view.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

import model.DrawerItem;

/**
 * Starts the app as Android does (CustomApp, then HomeTelec) and prints what its screen shows.
 * Not part of the test suite: run it with {@code mvn -B test -Dtest=StartApp} (see notes/ui.md).
 * With {@code -Dstart.search=host:ssdpPort} it then searches that stand-in TV, chooses it, prints
 * the Home screen again, and with {@code -Dstart.key=LABEL} presses that key.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static void settle(long millis) throws InterruptedException {
        // The do-while always runs at least one idle-and-sleep round, so even settle(0) delivers
        // pending main-looper work.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    private static void print(HomeTelec home) {
        System.out.println("== " + home.getSupportActionBar().getTitle()
                + " | " + home.getSupportActionBar().getSubtitle());
        ListAdapter drawer = ((ListView) home.findViewById(R.id.left_drawer_list)).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < drawer.getCount(); i++) items.add(((DrawerItem) drawer.getItem(i)).getTitle());
        System.out.println("drawer: " + items);
        ViewGroup keys = home.findViewById(R.id.keys);
        List<String> labels = new ArrayList<>();
        // The null check lets print run on screens whose content has no key grid; the cast still
        // assumes every child is a Button.
        for (int i = 0; keys != null && i < keys.getChildCount(); i++) labels.add(((Button) keys.getChildAt(i)).getText().toString());
        System.out.println("keys: " + labels);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // find returns the first TextView depth first, so this prints whichever text view
            // comes earliest in the dialog's decor tree.
            System.out.println("dialog: " + find(dialog.getWindow().getDecorView(), TextView.class).getText());
        }
    }

    /** The first view of that type in the tree, depth first. */
    private static <T extends View> T find(View view, Class<T> type) {
        // The view itself is tested before its children, and children are visited in index order.
        // A leaf that does not match, or a whole subtree without a match, yields null.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void start() throws Exception {
        ActivityController<HomeTelec> controller = Robolectric.buildActivity(HomeTelec.class).setup();
        HomeTelec home = controller.get();
        settle(200);
        print(home);
        String search = System.getProperty("start.search");
        if (search == null) return;

        // The value is passed as given, in the host:ssdpPort form that
        // DiscoveryManager.SEARCH_SETTING takes.
        System.setProperty(DiscoveryManager.SEARCH_SETTING, search);
        // The phone is on the TV's Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        // HomeTelec is paused before SearchActivity starts, as when a second screen covers it. The
        // later resume is what makes it build the remote for the chosen device.
        controller.pause();
        SearchActivity searchActivity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = searchActivity.findViewById(R.id.recyclerView);
        // The wait covers the search time plus 500 ms. For example, with no SEARCH_TIME_SETTING it
        // is 3000 + 500 = 3500 ms, and with 1000 it is 1500 ms.
        settle(Long.getLong(DiscoveryManager.SEARCH_TIME_SETTING, 3000) + 500);
        // Laying the list out in 480 by 2000 px creates the view holders that
        // findViewHolderForAdapterPosition needs; without layout it finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        System.out.println("== " + searchActivity.getString(R.string.searchTitle));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            System.out.println("row: " + ((TextView) list.findViewHolderForAdapterPosition(i).itemView).getText().toString().replace('\n', ' '));
        }
        if (list.getAdapter().getItemCount() == 0) return;
        // The first row is chosen, and the home screen is resumed as it would be after
        // SearchActivity finishes.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        controller.resume();
        settle(3000);
        print(home);
        String pin = System.getProperty("start.pin");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is tested against androidx AlertDialog, so a PIN is typed only when that kind
        // of dialog is the latest and is showing.
        if (pin != null && dialog instanceof AlertDialog && dialog.isShowing()) {
            // A TV that asks for the PIN it shows: typed in the dialog's field.
            find(dialog.getWindow().getDecorView(), EditText.class).setText(pin);
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            System.out.println("typed PIN: " + pin);
            settle(2000);
            print(home);
        }
        String key = System.getProperty("start.key");
        if (key == null) return;
        ViewGroup keys = home.findViewById(R.id.keys);
        // Every key with a matching label is clicked, not only the first.
        for (int i = 0; i < keys.getChildCount(); i++) {
            Button button = (Button) keys.getChildAt(i);
            if (button.getText().toString().equals(key)) button.performClick();
        }
        System.out.println("pressed: " + key);
        settle(1500);
    }
}
