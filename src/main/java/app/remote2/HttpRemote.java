package app.remote2;

import b9.n_2;

import app.device2.RcPackageApi;
import app.device2.RemoteControl;

import i8.p_2;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class HttpRemote implements RemoteControl {
    private RcPackageApi api;
    private String baseUrl = "http://@@ip@@:8085";

    public HttpRemote(String ip) {
        v8.l_2.e(ip, "ip");
        // The host string is substituted into the literal template rather than into the field. The
        // resulting base URL must be acceptable to Retrofit, or build() throws from this
        // constructor.
        this.baseUrl = n_2.u("http://@@ip@@:8085", "@@ip@@", ip, false, 4, null);
        Retrofit retrofit = new Retrofit.Builder().addCallAdapterFactory(RxJavaCallAdapterFactory.create()).baseUrl(this.baseUrl).build();
        this.api = retrofit.create(RcPackageApi.class);
    }

    /**
     * Sends a fire-and-forget request with two codes that form a pair. The arguments are handed to
     * sendRcPackage in the order key, command, so swapping them in a press method sends a
     * different request.
     */
    private final void sendKey(String key, String command) {
        RcPackageApi api = this.api;
        if (api != null) {
            Observable<ResponseBody> post = api.sendRcPackage(key, command);
            if (post != null) {
                Observable<ResponseBody> observeOn = post.observeOn(AndroidSchedulers.mainThread());
                if (observeOn != null) {
                    // The network call runs on the io scheduler, and any result is delivered on
                    // the Android main thread.
                    Observable<ResponseBody> subscribeOn = observeOn.subscribeOn(Schedulers.io());
                    if (subscribeOn != null) {
                        // Errors are first printed with their stack trace by logError.
                        u8.l_2 resHttpError = it -> logError((Throwable) it);
                        Observable<ResponseBody> doOnError = subscribeOn.doOnError(error -> acceptError(resHttpError, error));
                        if (doOnError != null) {
                            // The error is then turned into a null body, so the subscription sees
                            // a normal completion instead of an error and the app does not crash
                            // on an unreachable device.
                            u8.l_2 resHttpError2 = it -> emptyBody((Throwable) it);
                            Observable<ResponseBody> errorReturn = doOnError.onErrorReturn(error -> fallbackBody(resHttpError2, error));
                            if (errorReturn != null) {
                                // The subscription is not kept, so an in-flight request cannot be
                                // cancelled from here.
                                errorReturn.subscribe();
                            }
                        }
                    }
                }
            }
        }
    }

    private static final p_2 logError(Throwable it) {
        Throwable th = it;
        th.printStackTrace();
        return p_2.a;
    }

    private static final void acceptError(u8.l_2 $resHttpError, Object error) {
        $resHttpError.h(error);
    }

    private static final ResponseBody emptyBody(Throwable th) {
        return null;
    }

    private static final ResponseBody fallbackBody(u8.l_2 $resHttpError2, Object error) {
        return (ResponseBody) $resHttpError2.h(error);
    }

    @Override
    public void pressKey9() {
        sendKey("-2525", "56");
    }

    @Override
    public void pressMute() {
        sendKey("-2539", "-4018");
    }

    @Override
    public void pressUp() {
        sendKey("-2493", "-4094");
    }

    @Override
    public void pressNext() {
        sendKey("-2555", "-4023");
    }

    @Override
    public void pressKey8() {
        sendKey("-2526", "55");
    }

    @Override
    public void pressBack() {
        sendKey("-2542", "-3979");
    }

    @Override
    public void pressKey7() {
        sendKey("-2527", "54");
    }

    @Override
    public void pressKey6() {
        sendKey("-2528", "53");
    }

    @Override
    public void pressChannelUp() {
        sendKey("-2464", "-4026");
    }

    @Override
    public void pressOk() {
        sendKey("-2490", "13");
    }

    @Override
    public void pressDown() {
        sendKey("-2492", "-4093");
    }

    @Override
    public void pressBlue() {
        sendKey("-2520", "-4027");
    }

    @Override
    public void pressVolumeUp() {
        sendKey("-2475", "-4020");
    }

    @Override
    public void pressKey5() {
        sendKey("-2529", "52");
    }

    @Override
    public void pressSource() {
        sendKey("-2541", "-3992");
    }

    @Override
    public void pressPower() {
        sendKey("-2544", "-4081");
    }

    @Override
    public void pressRight() {
        sendKey("-2494", "-4095");
    }

    @Override
    public void pressKey3() {
        sendKey("-2531", "50");
    }

    @Override
    public void pressKey4() {
        sendKey("-2530", "51");
    }

    @Override
    public void pressLeft() {
        sendKey("-2495", "-4096");
    }

    @Override
    public void pressYellow() {
        sendKey("-2521", "-4028");
    }

    @Override
    public void pressKey2() {
        sendKey("-2532", "49");
    }

    @Override
    public void pressMainMenu() {
        sendKey("-2547", "-4078");
    }

    @Override
    public void pressGreen() {
        sendKey("-2522", "-4029");
    }

    @Override
    public void pressStop() {
        // Stop and Play use different code pairs here, unlike the TCP transport.
        sendKey("-2545", "-4014");
    }

    @Override
    public void pressVolumeDown() {
        sendKey("-2476", "-4019");
    }

    @Override
    public void pressPlay() {
        sendKey("-2548", "-4015");
    }

    @Override
    public void pressKey1() {
        sendKey("-2533", "48");
    }

    @Override
    public void pressRed() {
        sendKey("-2523", "-4030");
    }

    @Override
    public void pressChannelDown() {
        sendKey("-2465", "-4025");
    }

    @Override
    public void pressKey0() {
        sendKey("-2524", "57");
    }

    @Override
    public void pressPrevious() {
        sendKey("-2558", "-3977");
    }

    @Override
    public void pressSmartTv() {
        sendKey("-2506", "-4079");
    }
}
