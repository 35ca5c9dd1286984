/*
 * Drives a television over its network control service: each remote-key method names a key, and
 * sendCommand wraps that name in a SOAP X_SendKey envelope and sends it through the PanasonicApi
 * that the constructor builds once for the device address on port 55000. Requests are
 * fire-and-forget: nothing is returned to callers, and failures are only printed. The client keeps
 * no state besides the fixed base URL and API, so key methods can be called in any order.
 */
package app.remote2;

import app.device2.PanasonicApi;
import app.device2.RemoteControl;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class PanasonicRemoteClient implements RemoteControl {
  public static final Companion Companion = new Companion(null);
  private final String baseUrl;
  private final PanasonicApi api;

  public PanasonicRemoteClient(String ip) {
    this.baseUrl = StringsKt.replace("http://@@ip@@:55000", "@@ip@@", ip, false);
    // The RxJava call adapter is what lets PanasonicApi methods return the Observable that
    // sendCommand subscribes to.
    this.api = new Retrofit.Builder()
      .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
      .baseUrl(this.baseUrl)
      .build()
      .create(PanasonicApi.class);
  }

  private final void sendCommand(String command) {
    // Only the placeholder is replaced, so "NRC_MUTE-ONOFF" becomes
    // <X_KeyEvent>NRC_MUTE-ONOFF</X_KeyEvent> inside the fixed envelope.
    String payload = StringsKt.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:X_SendKey xmlns:u=\"urn:panasonic-com:service:p00NetworkControl:1\"><X_KeyEvent>@@COMMAND@@</X_KeyEvent></u:X_SendKey></s:Body></s:Envelope>", "@@COMMAND@@", command, false);
    RequestBody body = RequestBody.create(MediaType.get("application/xml"), payload);

    PanasonicApi panasonicApi = this.api;

    if (panasonicApi != null) {
      Observable<Response<ResponseBody>> observable = panasonicApi.sendSoapKey(body);

      if (observable != null) {
        // subscribeOn runs the request on the io scheduler whatever the calling thread, and
        // observeOn moves the result to the Android main thread; doOnError prints the failure
        // before onErrorReturn turns it into a null value, so the bare subscribe() never gets an
        // error it has no handler for.
        observable.observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .doOnError((throwable) -> {
            throwable.printStackTrace();
          })
          .onErrorReturn((throwable) -> null)
          .subscribe();
      }
    }
  }

  @Override
  public void digit9() {
    // Key methods differ only in the key name passed, each built as NRC_ plus the key plus -ONOFF.
    sendCommand("NRC_D9-ONOFF");
  }

  @Override
  public void mute() {
    sendCommand("NRC_MUTE-ONOFF");
  }

  @Override
  public void up() {
    sendCommand("NRC_UP-ONOFF");
  }

  @Override
  public void fastForward() {
    sendCommand("NRC_FF-ONOFF");
  }

  @Override
  public void digit8() {
    sendCommand("NRC_D8-ONOFF");
  }

  @Override
  public void back() {
    sendCommand("NRC_RETURN-ONOFF");
  }

  @Override
  public void digit7() {
    sendCommand("NRC_D7-ONOFF");
  }

  @Override
  public void digit6() {
    sendCommand("NRC_D6-ONOFF");
  }

  @Override
  public void channelUp() {
    sendCommand("NRC_CH_UP-ONOFF");
  }

  @Override
  public void ok() {
    sendCommand("NRC_ENTER-ONOFF");
  }

  @Override
  public void down() {
    sendCommand("NRC_DOWN-ONOFF");
  }

  @Override
  public void blue() {
    sendCommand("NRC_BLUE-ONOFF");
  }

  @Override
  public void volumeUp() {
    sendCommand("NRC_VOLUP-ONOFF");
  }

  @Override
  public void digit5() {
    sendCommand("NRC_D5-ONOFF");
  }

  @Override
  public void source() {
    sendCommand("NRC_CHG_INPUT-ONOFF");
  }

  @Override
  public void power() {
    sendCommand("NRC_POWER-ONOFF");
  }

  @Override
  public void right() {
    sendCommand("NRC_RIGHT-ONOFF");
  }

  @Override
  public void digit3() {
    sendCommand("NRC_D3-ONOFF");
  }

  @Override
  public void digit4() {
    sendCommand("NRC_D4-ONOFF");
  }

  @Override
  public void left() {
    sendCommand("NRC_LEFT-ONOFF");
  }

  @Override
  public void yellow() {
    sendCommand("NRC_YELLOW-ONOFF");
  }

  @Override
  public void digit2() {
    sendCommand("NRC_D2-ONOFF");
  }

  @Override
  public void menu() {
    sendCommand("NRC_MENU-ONOFF");
  }

  @Override
  public void green() {
    sendCommand("NRC_GREEN-ONOFF");
  }

  @Override
  public void pause() {
    // pause sends the stop key name.
    sendCommand("NRC_STOP-ONOFF");
  }

  @Override
  public void volumeDown() {
    sendCommand("NRC_VOLDOWN-ONOFF");
  }

  @Override
  public void playPause() {
    sendCommand("NRC_PLAY-ONOFF");
  }

  @Override
  public void digit1() {
    sendCommand("NRC_D1-ONOFF");
  }

  @Override
  public void red() {
    sendCommand("NRC_RED-ONOFF");
  }

  @Override
  public void channelDown() {
    sendCommand("NRC_CH_DOWN-ONOFF");
  }

  @Override
  public void digit0() {
    sendCommand("NRC_D0-ONOFF");
  }

  @Override
  public void rewind() {
    sendCommand("NRC_REW-ONOFF");
  }

  @Override
  public void home() {
    // This sends the same key name as menu.
    sendCommand("NRC_MENU-ONOFF");
  }

  /**
   * Companion has no members; the constructor taking the marker only delegates to the private one,
   * and the static Companion field is created through it with null.
   */
  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }
}
