/*
 * Sends remote-control button presses as SOAP XML posts to port 80 of the IP given to the
 * constructor. The constructor builds a Retrofit client with an RxJava call adapter and keeps the
 * generated API. Each button method passes a fixed code string to sendSoapCommand. sendSoapCommand
 * inserts the code into the envelope template, wraps the result as an application/xml body and
 * sends it on an IO thread. Failures are printed and replaced by a null body, so nothing reaches
 * the caller.
 */
package app.remote2;

import app.device2.RemoteControl;
import app.device2.SonyIrccApi;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class SoapRemote implements RemoteControl {
    private SonyIrccApi api;
    /**
     * Only the unfilled template until the constructor overwrites it with the ip substituted.
     */
    private String baseUrl = "http://@@ip@@:80";
    private String soapEnvelope = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:X_SendIRCC xmlns:u=\"urn:schemas-sony-com:service:IRCC:1\"><IRCCCode>@@COMMAND@@</IRCCCode></u:X_SendIRCC></s:Body></s:Envelope>";

    public SoapRemote(String ip) {
        Intrinsics.checkNotNullParameter(ip, "ip");
        // Case-sensitive replacement of the placeholder. An ip that does not yield a parseable
        // HTTP URL makes baseUrl on the next line throw IllegalArgumentException.
        this.baseUrl = StringsKt.replace("http://@@ip@@:80", "@@ip@@", ip, false);
        // No converter factory is added. The RequestBody parameter and ResponseBody result used by
        // sendSoapCommand are types Retrofit converts on its own.
        Retrofit retrofit = new Retrofit.Builder().addCallAdapterFactory(RxJavaCallAdapterFactory.create()).baseUrl(this.baseUrl).build();
        this.api = retrofit.create(SonyIrccApi.class);
    }

    private final void sendSoapCommand(String command) {
        // For a given code, the result is the same envelope with that code between the IRCCCode
        // tags and nothing else changed.
        String xml = StringsKt.replace(this.soapEnvelope, "@@COMMAND@@", command, false);
        // With no charset in the media type, OkHttp encodes the string as UTF-8 and adds a UTF-8
        // charset parameter to the content type.
        RequestBody requestBody = RequestBody.create(MediaType.get("application/xml"), xml);
        SonyIrccApi api = this.api;
        if (api != null) {
            // Throws NullPointerException if the body is null, before it reaches the API call.
            Intrinsics.checkNotNull(requestBody);
            Observable<ResponseBody> sendIrcc = api.sendIrcc(requestBody);
            if (sendIrcc != null) {
                Observable<ResponseBody> observeOn = sendIrcc.observeOn(AndroidSchedulers.mainThread());
                if (observeOn != null) {
                    // The request runs on an IO thread. observeOn only moves the emissions to the
                    // main thread, and the empty subscribe() ignores them.
                    Observable<ResponseBody> subscribeOn = observeOn.subscribeOn(Schedulers.io());
                    if (subscribeOn != null) {
                        Function1 resHttpError = it -> logError((Throwable) it);
                        Observable<ResponseBody> doOnError = subscribeOn.doOnError(error -> acceptError(resHttpError, error));
                        if (doOnError != null) {
                            Function1 resHttpError2 = it -> emptyBody((Throwable) it);
                            // Replacing the error with a null item lets the stream complete.
                            // Otherwise the argument-less subscribe() would surface it as
                            // OnErrorNotImplementedException.
                            Observable<ResponseBody> errorReturn = doOnError.onErrorReturn(error -> fallbackBody(resHttpError2, error));
                            if (errorReturn != null) {
                                // The returned Subscription is not kept, so the request cannot be
                                // cancelled here and the method returns at once.
                                errorReturn.subscribe();
                            }
                        }
                    }
                }
            }
        }
    }

    private static final Unit logError(Throwable it) {
        it.printStackTrace();
        return Unit.INSTANCE;
    }

    private static final void acceptError(Function1 $resHttpError, Object error) {
        $resHttpError.invoke(error);
    }

    /**
     * Always null, so the item emitted after a failure is a null ResponseBody.
     */
    private static final ResponseBody emptyBody(Throwable th) {
        return null;
    }

    private static final ResponseBody fallbackBody(Function1 $resHttpError2, Object error) {
        return (ResponseBody) $resHttpError2.invoke(error);
    }

    @Override
    public void digit9() {
        // Each button sends one fixed code string through sendSoapCommand. The strings are not
        // parsed or checked in this class.
        sendSoapCommand("AAAAAQAAAAEAAAAIAw==");
    }

    @Override
    public void mute() {
        sendSoapCommand("AAAAAQAAAAEAAAAUAw==");
    }

    @Override
    public void up() {
        sendSoapCommand("AAAAAQAAAAEAAAB0Aw==");
    }

    @Override
    public void fastForward() {
        sendSoapCommand("AAAAAgAAAJcAAAAcAw==");
    }

    @Override
    public void digit8() {
        sendSoapCommand("AAAAAQAAAAEAAAAHAw==");
    }

    @Override
    public void back() {
        sendSoapCommand("AAAAAgAAAJcAAAAjAw==");
    }

    @Override
    public void digit7() {
        sendSoapCommand("AAAAAQAAAAEAAAAGAw==");
    }

    @Override
    public void digit6() {
        sendSoapCommand("AAAAAQAAAAEAAAAFAw==");
    }

    @Override
    public void channelUp() {
        sendSoapCommand("AAAAAQAAAAEAAAAQAw==");
    }

    @Override
    public void ok() {
        sendSoapCommand("AAAAAQAAAAEAAABlAw==");
    }

    @Override
    public void down() {
        sendSoapCommand("AAAAAQAAAAEAAAB1Aw==");
    }

    @Override
    public void blue() {
        sendSoapCommand("AAAAAgAAAJcAAAAkAw==");
    }

    @Override
    public void volumeUp() {
        sendSoapCommand("AAAAAQAAAAEAAAASAw==");
    }

    @Override
    public void digit5() {
        sendSoapCommand("AAAAAQAAAAEAAAAEAw==");
    }

    @Override
    public void source() {
        sendSoapCommand("AAAAAQAAAAEAAAAlAw==");
    }

    @Override
    public void power() {
        sendSoapCommand("AAAAAQAAAAEAAAAvAw==");
    }

    @Override
    public void right() {
        sendSoapCommand("AAAAAQAAAAEAAAAzAw==");
    }

    @Override
    public void digit3() {
        sendSoapCommand("AAAAAQAAAAEAAAACAw==");
    }

    @Override
    public void digit4() {
        sendSoapCommand("AAAAAQAAAAEAAAADAw==");
    }

    @Override
    public void left() {
        sendSoapCommand("AAAAAQAAAAEAAAA0Aw==");
    }

    @Override
    public void yellow() {
        sendSoapCommand("AAAAAgAAAJcAAAAnAw==");
    }

    @Override
    public void digit2() {
        sendSoapCommand("AAAAAQAAAAEAAAABAw==");
    }

    /**
     * menu and home send the same IRCC code, so both buttons trigger one action
     * on this device.
     */
    @Override
    public void menu() {
        sendSoapCommand("AAAAAQAAAAEAAABgAw==");
    }

    @Override
    public void green() {
        sendSoapCommand("AAAAAgAAAJcAAAAmAw==");
    }

    @Override
    public void pause() {
        sendSoapCommand("AAAAAgAAAJcAAAAYAw==");
    }

    @Override
    public void volumeDown() {
        sendSoapCommand("AAAAAQAAAAEAAAATAw==");
    }

    @Override
    public void playPause() {
        sendSoapCommand("AAAAAgAAAJcAAAAaAw==");
    }

    @Override
    public void digit1() {
        sendSoapCommand("AAAAAQAAAAEAAAAAAw==");
    }

    @Override
    public void red() {
        sendSoapCommand("AAAAAgAAAJcAAAAlAw==");
    }

    @Override
    public void channelDown() {
        sendSoapCommand("AAAAAQAAAAEAAAARAw==");
    }

    @Override
    public void digit0() {
        sendSoapCommand("AAAAAQAAAAEAAAAJAw==");
    }

    @Override
    public void rewind() {
        sendSoapCommand("AAAAAgAAAJcAAAAbAw==");
    }

    @Override
    public void home() {
        sendSoapCommand("AAAAAQAAAAEAAABgAw==");
    }
}
