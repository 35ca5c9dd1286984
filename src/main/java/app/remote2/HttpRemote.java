/*
 * Sends remote-control button presses as HTTP requests to port 8085 of the IP given to the
 * constructor. The constructor builds a Retrofit client with an RxJava call adapter and keeps the
 * generated RcPackageApi. Each button method hands a fixed pair of strings to sendKey. sendKey
 * runs one request on an IO thread, prints any failure and swaps it for a null body, so a press
 * returns at once and reports nothing back.
 */
package app.remote2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.device2.RcPackageApi;
import app.device2.RemoteControl;


import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class HttpRemote implements RemoteControl {
    private RcPackageApi api;
    /**
     * Holds only the unfilled template until the constructor assigns the filled-in URL that
     * Retrofit is built with.
     */
    private String baseUrl = "http://@@ip@@:8085";

    public HttpRemote(String ip) {
        Intrinsics.checkNotNullParameter(ip, "ip");
        // Replaces each case-sensitive occurrence of the placeholder with ip. If the result is not
        // a valid HTTP URL, Retrofit's baseUrl on the next line throws IllegalArgumentException,
        // so construction fails rather than each press.
        this.baseUrl = StringsKt.replace("http://@@ip@@:8085", "@@ip@@", ip, false);
        Retrofit retrofit = new Retrofit.Builder().addCallAdapterFactory(RxJavaCallAdapterFactory.create()).baseUrl(this.baseUrl).build();
        this.api = retrofit.create(RcPackageApi.class);
    }

    /**
     * Nothing is sent until the subscribe() at the end of the chain. The method returns right
     * after that call, while the request runs in the background and its response body is dropped
     * unread.
     */
    private final void sendKey(String key, String command) {
        RcPackageApi api = this.api;
        if (api != null) {
            Observable<ResponseBody> post = api.sendRcPackage(key, command);
            if (post != null) {
                Observable<ResponseBody> observeOn = post.observeOn(AndroidSchedulers.mainThread());
                if (observeOn != null) {
                    // subscribeOn moves the upstream network call to the IO scheduler wherever it
                    // stands in the chain, so the request stays off the main thread even though
                    // observeOn comes first.
                    Observable<ResponseBody> subscribeOn = observeOn.subscribeOn(Schedulers.io());
                    if (subscribeOn != null) {
                        Function1 resHttpError = it -> logError((Throwable) it);
                        // The stack trace is the only record a failed press leaves, because the
                        // caller gets no error.
                        Observable<ResponseBody> doOnError = subscribeOn.doOnError(error -> acceptError(resHttpError, error));
                        if (doOnError != null) {
                            Function1 resHttpError2 = it -> emptyBody((Throwable) it);
                            // Turning the error into a null item lets the stream finish normally.
                            // Without it, the argument-less subscribe() below would receive the
                            // error, and RxJava 1 would raise OnErrorNotImplementedException.
                            Observable<ResponseBody> errorReturn = doOnError.onErrorReturn(error -> fallbackBody(resHttpError2, error));
                            if (errorReturn != null) {
                                errorReturn.subscribe();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns Unit so it fits the Function1 shape used in sendKey.
     */
    private static final Unit logError(Throwable it) {
        it.printStackTrace();
        return Unit.INSTANCE;
    }

    private static final void acceptError(Function1 $resHttpError, Object error) {
        $resHttpError.invoke(error);
    }

    /**
     * Always returns null, which becomes the fallback item emitted after a failure.
     */
    private static final ResponseBody emptyBody(Throwable th) {
        return null;
    }

    private static final ResponseBody fallbackBody(Function1 $resHttpError2, Object error) {
        return (ResponseBody) $resHttpError2.invoke(error);
    }

    @Override
    public void digit9() {
        // Every button method passes its two fixed strings to sendKey as they are, with no lookup
        // or validation in this class.
        sendKey("-2525", "56");
    }

    @Override
    public void mute() {
        sendKey("-2539", "-4018");
    }

    @Override
    public void up() {
        sendKey("-2493", "-4094");
    }

    @Override
    public void fastForward() {
        sendKey("-2555", "-4023");
    }

    @Override
    public void digit8() {
        sendKey("-2526", "55");
    }

    @Override
    public void back() {
        sendKey("-2542", "-3979");
    }

    @Override
    public void digit7() {
        sendKey("-2527", "54");
    }

    @Override
    public void digit6() {
        sendKey("-2528", "53");
    }

    @Override
    public void channelUp() {
        sendKey("-2464", "-4026");
    }

    @Override
    public void ok() {
        sendKey("-2490", "13");
    }

    @Override
    public void down() {
        sendKey("-2492", "-4093");
    }

    @Override
    public void blue() {
        sendKey("-2520", "-4027");
    }

    @Override
    public void volumeUp() {
        sendKey("-2475", "-4020");
    }

    @Override
    public void digit5() {
        sendKey("-2529", "52");
    }

    @Override
    public void source() {
        sendKey("-2541", "-3992");
    }

    @Override
    public void power() {
        sendKey("-2544", "-4081");
    }

    @Override
    public void right() {
        sendKey("-2494", "-4095");
    }

    @Override
    public void digit3() {
        sendKey("-2531", "50");
    }

    @Override
    public void digit4() {
        sendKey("-2530", "51");
    }

    @Override
    public void left() {
        sendKey("-2495", "-4096");
    }

    @Override
    public void yellow() {
        sendKey("-2521", "-4028");
    }

    @Override
    public void digit2() {
        sendKey("-2532", "49");
    }

    @Override
    public void menu() {
        sendKey("-2547", "-4078");
    }

    @Override
    public void green() {
        sendKey("-2522", "-4029");
    }

    @Override
    public void pause() {
        sendKey("-2545", "-4014");
    }

    @Override
    public void volumeDown() {
        sendKey("-2476", "-4019");
    }

    @Override
    public void playPause() {
        sendKey("-2548", "-4015");
    }

    @Override
    public void digit1() {
        sendKey("-2533", "48");
    }

    @Override
    public void red() {
        sendKey("-2523", "-4030");
    }

    @Override
    public void channelDown() {
        sendKey("-2465", "-4025");
    }

    @Override
    public void digit0() {
        sendKey("-2524", "57");
    }

    @Override
    public void rewind() {
        sendKey("-2558", "-3977");
    }

    @Override
    public void home() {
        sendKey("-2506", "-4079");
    }
}
