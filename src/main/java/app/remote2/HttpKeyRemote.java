/*
 * Implements each RemoteControl key by sending a fixed pair of code strings through a Retrofit API
 * on port 8085 of the given host. The constructor puts the host into the URL template and builds
 * the API once. Every key method then goes through sendKeyCommand, which fires the request
 * asynchronously and reports neither success nor failure to the caller.
 */
package app.remote2;

import kotlin.text.StringsKt;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.device2.RcPackageApi;
import app.device2.RemoteControl;

public final class HttpKeyRemote implements RemoteControl {
    private RcPackageApi api;
    private String baseUrl = "http://@@ip@@:8085";
    private void sendKeyCommand(String keyCode, String modCode) {
        if (api != null) {
            Observable<ResponseBody> call = api.sendRcPackage(keyCode, modCode);
            if (call != null) {
                // The Retrofit Observable is cold, so nothing is sent until subscribe().
                // subscribeOn runs the request on the io scheduler wherever it appears in the
                // chain, and observeOn delivers results on the Android main thread.
                call
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnError(t -> {
                    t.printStackTrace();
                })
                        .onErrorReturn(t -> {
                    return null;
                })
                        .subscribe();
            }
        }
    }
    public HttpKeyRemote(String ip) {
        this.baseUrl = StringsKt.replace(this.baseUrl, "@@ip@@", ip, false);
        // Retrofit rejects a base URL it cannot parse, so an ip that does not form a valid URL
        // makes this constructor throw.
        this.api = new Retrofit.Builder().addCallAdapterFactory(RxJavaCallAdapterFactory.create()).baseUrl(this.baseUrl).build().create(RcPackageApi.class);
    }

    @Override
    public void digit6() {
        // Each key method passes its own literal code pair; the values are not derived anywhere in
        // this class, so each pair must be edited directly.
        sendKeyCommand("-2528", "53");
    }

    @Override
    public void channelUp() {
        sendKeyCommand("-2464", "-4026");
    }

    @Override
    public void ok() {
        sendKeyCommand("-2490", "13");
    }

    @Override
    public void down() {
        sendKeyCommand("-2492", "-4093");
    }

    @Override
    public void blue() {
        sendKeyCommand("-2520", "-4027");
    }

    @Override
    public void volumeUp() {
        sendKeyCommand("-2475", "-4020");
    }

    @Override
    public void digit5() {
        sendKeyCommand("-2529", "52");
    }

    @Override
    public void source() {
        sendKeyCommand("-2541", "-3992");
    }

    @Override
    public void power() {
        sendKeyCommand("-2544", "-4081");
    }

    @Override
    public void right() {
        sendKeyCommand("-2494", "-4095");
    }

    @Override
    public void digit3() {
        sendKeyCommand("-2531", "50");
    }

    @Override
    public void digit4() {
        sendKeyCommand("-2530", "51");
    }

    @Override
    public void left() {
        sendKeyCommand("-2495", "-4096");
    }

    @Override
    public void yellow() {
        sendKeyCommand("-2521", "-4028");
    }

    @Override
    public void digit2() {
        sendKeyCommand("-2532", "49");
    }

    @Override
    public void menu() {
        sendKeyCommand("-2547", "-4078");
    }

    @Override
    public void green() {
        sendKeyCommand("-2522", "-4029");
    }

    @Override
    public void pause() {
        sendKeyCommand("-2545", "-4014");
    }

    @Override
    public void volumeDown() {
        sendKeyCommand("-2476", "-4019");
    }

    @Override
    public void playPause() {
        sendKeyCommand("-2548", "-4015");
    }

    @Override
    public void digit1() {
        sendKeyCommand("-2533", "48");
    }

    @Override
    public void red() {
        sendKeyCommand("-2523", "-4030");
    }

    @Override
    public void channelDown() {
        sendKeyCommand("-2465", "-4025");
    }

    @Override
    public void digit0() {
        sendKeyCommand("-2524", "57");
    }

    @Override
    public void rewind() {
        sendKeyCommand("-2558", "-3977");
    }

    @Override
    public void home() {
        sendKeyCommand("-2506", "-4079");
    }

    @Override
    public void digit9() {
        sendKeyCommand("-2525", "56");
    }

    @Override
    public void mute() {
        sendKeyCommand("-2539", "-4018");
    }

    @Override
    public void up() {
        sendKeyCommand("-2493", "-4094");
    }

    @Override
    public void fastForward() {
        sendKeyCommand("-2555", "-4023");
    }

    @Override
    public void digit8() {
        sendKeyCommand("-2526", "55");
    }

    @Override
    public void back() {
        sendKeyCommand("-2542", "-3979");
    }

    @Override
    public void digit7() {
        // Like every key here, this returns at once; a failed send leaves only a printed stack
        // trace.
        sendKeyCommand("-2527", "54");
    }
}
