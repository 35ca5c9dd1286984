/*
 * Implements each RemoteControl key by sending a JSON body that names the key to an HTTP API on
 * port 1925 of the given host. Construction builds the API and starts an asynchronous scan that
 * may replace the API version sent with each key. Until the scan's reply is parsed, keys go out
 * with version "6". The key methods differ only in the key name they pass to sendCommand.
 */
package app.remote2;

import android.util.Log;

import kotlin.text.StringsKt;

import com.veltavo.gson.ApiModel;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import app.device2.RemoteControl;
import app.device2.TvSystemApi;

public final class PhilipsApiRemote implements RemoteControl {
    /**
     * Read by every sendCommand and written on the main thread when the scan reply is parsed; it
     * keeps "6" whenever no reply gets parsed.
     */
    private String apiVersion = "6";
    private String baseUrl = "http://@@ip@@:1925";
    private String commandTemplate = "{\"key\":\"@@COMMAND@@\"}";
    private TvSystemApi api;
    private void sendCommand(String command) {
        // Example: "VolumeUp" yields the body {"key":"VolumeUp"}, sent as application/json.
        String jsonPayload = StringsKt.replace(this.commandTemplate, "@@COMMAND@@", command, false);
        RequestBody body = RequestBody.create(MediaType.get("application/json"), jsonPayload);
        if (api != null) {
            // apiVersion is read when the call is made, so a key pressed before the scan completes
            // uses the earlier value.
            Observable<ResponseBody> call = api.sendInputKey(body, apiVersion);
            if (call != null) {
                call.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnError(t -> {
                    t.printStackTrace();
                }).onErrorReturn(t -> {
                    return null;
                }).subscribe();
            }

        }
    }
    public PhilipsApiRemote(String ip) {
        this.baseUrl = StringsKt.replace(this.baseUrl, "@@ip@@", ip, false);
        this.api = new Retrofit.Builder().addCallAdapterFactory(RxJavaCallAdapterFactory.create()).baseUrl(this.baseUrl).build().create(TvSystemApi.class);
        // The scan starts only after the API is built on the line above, because it calls through
        // that API.
        fetchApiVersion();
    }
    private void fetchApiVersion() {
        if (api != null) {
            Observable<ResponseBody> call = api.scan();
            if (call != null) {
                // A failed scan becomes a null item, so the success handler below receives a null
                // body and must handle it.
                call.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).onErrorReturn(t -> {
                    return null;
                }).subscribe(t -> {
                    String string;
                    if (t == null) {
                        string = null;
                    } else {
                        try {
                            // string() reads the whole body; its checked IOException is rethrown
                            // unchecked because the lambda cannot declare it.
                            string = t.string();
                        } catch (IOException ex) {
                            throw new UncheckedIOException(ex);
                        }
                    }
                    // Stores only the major part of the parsed version, as a string; for example,
                    // a major of 6 becomes "6".
                    apiVersion = String.valueOf(new Gson().fromJson(string, ApiModel.class).getApiVersion$lib_discovery_release().getMajor());
                }, (Action1<Throwable>) e -> {
                    Log.e("CommandPhilips", "setApiVersion : " + e);
                });
            }

        }
    }

    @Override
    public void digit6() {
        sendCommand("Digit6");
    }

    @Override
    public void channelUp() {
        sendCommand("ChannelStepUp");
    }

    @Override
    public void ok() {
        sendCommand("Confirm");
    }

    @Override
    public void down() {
        sendCommand("CursorDown");
    }

    @Override
    public void blue() {
        sendCommand("BlueColour");
    }

    @Override
    public void volumeUp() {
        sendCommand("VolumeUp");
    }

    @Override
    public void digit5() {
        sendCommand("Digit5");
    }

    @Override
    public void source() {
        sendCommand("Source");
    }

    @Override
    public void power() {
        sendCommand("Standby");
    }

    @Override
    public void right() {
        sendCommand("CursorRight");
    }

    @Override
    public void digit3() {
        sendCommand("Digit3");
    }

    @Override
    public void digit4() {
        sendCommand("Digit4");
    }

    @Override
    public void left() {
        sendCommand("CursorLeft");
    }

    @Override
    public void yellow() {
        sendCommand("YellowColour");
    }

    @Override
    public void digit2() {
        sendCommand("Digit2");
    }

    @Override
    public void menu() {
        sendCommand("Home");
    }

    @Override
    public void green() {
        sendCommand("GreenColour");
    }

    @Override
    public void pause() {
        sendCommand("Pause");
    }

    @Override
    public void volumeDown() {
        sendCommand("VolumeDown");
    }

    @Override
    public void playPause() {
        sendCommand("PlayPause");
    }

    @Override
    public void digit1() {
        sendCommand("Digit1");
    }

    @Override
    public void red() {
        sendCommand("RedColour");
    }

    @Override
    public void channelDown() {
        sendCommand("ChannelStepDown");
    }

    @Override
    public void digit0() {
        sendCommand("Digit0");
    }

    @Override
    public void rewind() {
        sendCommand("Rewind");
    }

    @Override
    public void home() {
        sendCommand("Home");
    }

    @Override
    public void digit9() {
        sendCommand("Digit9");
    }

    @Override
    public void mute() {
        sendCommand("Mute");
    }

    @Override
    public void up() {
        sendCommand("CursorUp");
    }

    @Override
    public void fastForward() {
        sendCommand("FastForward");
    }

    @Override
    public void digit8() {
        sendCommand("Digit8");
    }

    @Override
    public void back() {
        sendCommand("Back");
    }

    @Override
    public void digit7() {
        // Like every key here, this returns before the request completes; failures only print a
        // stack trace.
        sendCommand("Digit7");
    }
}
