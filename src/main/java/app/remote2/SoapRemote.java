package app.remote2;

import b9.n_2;

import app.device2.RemoteControl;
import app.device2.SonyIrccApi;

import i8.p_2;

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
    private String baseUrl = "http://@@ip@@:80";
    private String soapEnvelope = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:X_SendIRCC xmlns:u=\"urn:schemas-sony-com:service:IRCC:1\"><IRCCCode>@@COMMAND@@</IRCCCode></u:X_SendIRCC></s:Body></s:Envelope>";

    public SoapRemote(String ip) {
        v8.l_2.e(ip, "ip");
        // Port 80 is fixed. Only the IP varies, and an IP that yields an invalid URL makes build()
        // throw from the constructor.
        this.baseUrl = n_2.u("http://@@ip@@:80", "@@ip@@", ip, false, 4, null);
        Retrofit retrofit = new Retrofit.Builder().addCallAdapterFactory(RxJavaCallAdapterFactory.create()).baseUrl(this.baseUrl).build();
        this.api = retrofit.create(SonyIrccApi.class);
    }

    /**
     * Each call posts one XML request body. The call is fire-and-forget, and its result is
     * ignored.
     */
    private final void sendSoapCommand(String command) {
        String xml = n_2.u(this.soapEnvelope, "@@COMMAND@@", command, false, 4, null);
        // The body is labelled application/xml. The envelope text is used exactly as filled in, so
        // no escaping is applied to the command.
        RequestBody requestBody = RequestBody.create(MediaType.get("application/xml"), xml);
        SonyIrccApi api = this.api;
        if (api != null) {
            v8.l_2.b(requestBody);
            Observable<ResponseBody> sendIrcc = api.sendIrcc(requestBody);
            if (sendIrcc != null) {
                Observable<ResponseBody> observeOn = sendIrcc.observeOn(AndroidSchedulers.mainThread());
                if (observeOn != null) {
                    // The request is made on the io scheduler, and any result is observed on the
                    // main thread.
                    Observable<ResponseBody> subscribeOn = observeOn.subscribeOn(Schedulers.io());
                    if (subscribeOn != null) {
                        // A failure is printed and then replaced by a null body, so the stream
                        // completes without an error reaching subscribe().
                        u8.l_2 resHttpError = it -> logError((Throwable) it);
                        Observable<ResponseBody> doOnError = subscribeOn.doOnError(error -> acceptError(resHttpError, error));
                        if (doOnError != null) {
                            u8.l_2 resHttpError2 = it -> emptyBody((Throwable) it);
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
        sendSoapCommand("AAAAAQAAAAEAAAAIAw==");
    }

    @Override
    public void pressMute() {
        sendSoapCommand("AAAAAQAAAAEAAAAUAw==");
    }

    @Override
    public void pressUp() {
        sendSoapCommand("AAAAAQAAAAEAAAB0Aw==");
    }

    @Override
    public void pressNext() {
        sendSoapCommand("AAAAAgAAAJcAAAAcAw==");
    }

    @Override
    public void pressKey8() {
        sendSoapCommand("AAAAAQAAAAEAAAAHAw==");
    }

    @Override
    public void pressBack() {
        sendSoapCommand("AAAAAgAAAJcAAAAjAw==");
    }

    @Override
    public void pressKey7() {
        sendSoapCommand("AAAAAQAAAAEAAAAGAw==");
    }

    @Override
    public void pressKey6() {
        sendSoapCommand("AAAAAQAAAAEAAAAFAw==");
    }

    @Override
    public void pressChannelUp() {
        sendSoapCommand("AAAAAQAAAAEAAAAQAw==");
    }

    @Override
    public void pressOk() {
        sendSoapCommand("AAAAAQAAAAEAAABlAw==");
    }

    @Override
    public void pressDown() {
        sendSoapCommand("AAAAAQAAAAEAAAB1Aw==");
    }

    @Override
    public void pressBlue() {
        sendSoapCommand("AAAAAgAAAJcAAAAkAw==");
    }

    @Override
    public void pressVolumeUp() {
        sendSoapCommand("AAAAAQAAAAEAAAASAw==");
    }

    @Override
    public void pressKey5() {
        sendSoapCommand("AAAAAQAAAAEAAAAEAw==");
    }

    @Override
    public void pressSource() {
        sendSoapCommand("AAAAAQAAAAEAAAAlAw==");
    }

    @Override
    public void pressPower() {
        sendSoapCommand("AAAAAQAAAAEAAAAvAw==");
    }

    @Override
    public void pressRight() {
        sendSoapCommand("AAAAAQAAAAEAAAAzAw==");
    }

    @Override
    public void pressKey3() {
        sendSoapCommand("AAAAAQAAAAEAAAACAw==");
    }

    @Override
    public void pressKey4() {
        sendSoapCommand("AAAAAQAAAAEAAAADAw==");
    }

    @Override
    public void pressLeft() {
        sendSoapCommand("AAAAAQAAAAEAAAA0Aw==");
    }

    @Override
    public void pressYellow() {
        sendSoapCommand("AAAAAgAAAJcAAAAnAw==");
    }

    @Override
    public void pressKey2() {
        sendSoapCommand("AAAAAQAAAAEAAAABAw==");
    }

    /**
     * The main menu and pressSmartTv send the same IRCC code, so both buttons trigger one action
     * on this device.
     */
    @Override
    public void pressMainMenu() {
        sendSoapCommand("AAAAAQAAAAEAAABgAw==");
    }

    @Override
    public void pressGreen() {
        sendSoapCommand("AAAAAgAAAJcAAAAmAw==");
    }

    /**
     * Stop, Play, Next and Previous use codes from a different prefix family than the digit and
     * navigation keys. Copy a code whole rather than building it from parts.
     */
    @Override
    public void pressStop() {
        sendSoapCommand("AAAAAgAAAJcAAAAYAw==");
    }

    @Override
    public void pressVolumeDown() {
        sendSoapCommand("AAAAAQAAAAEAAAATAw==");
    }

    @Override
    public void pressPlay() {
        sendSoapCommand("AAAAAgAAAJcAAAAaAw==");
    }

    @Override
    public void pressKey1() {
        sendSoapCommand("AAAAAQAAAAEAAAAAAw==");
    }

    @Override
    public void pressRed() {
        sendSoapCommand("AAAAAgAAAJcAAAAlAw==");
    }

    @Override
    public void pressChannelDown() {
        sendSoapCommand("AAAAAQAAAAEAAAARAw==");
    }

    @Override
    public void pressKey0() {
        sendSoapCommand("AAAAAQAAAAEAAAAJAw==");
    }

    @Override
    public void pressPrevious() {
        sendSoapCommand("AAAAAgAAAJcAAAAbAw==");
    }

    @Override
    public void pressSmartTv() {
        sendSoapCommand("AAAAAQAAAAEAAABgAw==");
    }
}
