/*
 * Controls a device that listens on one of several ports: the constructor fills the IP into a base
 * URL whose port is still a placeholder, then probePorts sends a volume-up key to all five
 * candidate ports. The first port whose request returns a body is written into the base URL, and
 * the success callback builds the VrRemoteApi that sendCommand uses. Until then api stays null and
 * key presses are dropped without notice. Each key method sends a numeric code inside a small XML
 * remote document.
 */
package app.remote2;

import app.device2.RemoteControl;
import app.device2.VrRemoteApi;

import kotlin.text.StringsKt;

import kotlin.Unit;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import kotlin.jvm.functions.Function0;

public final class PortProbingRemoteClient implements RemoteControl {
  private final String commandTemplate;
  private String baseUrl;
  /**
   * Set by the probe callback on the main thread.
   */
  private VrRemoteApi api;

  public PortProbingRemoteClient(String ip) {
    this.baseUrl = "http://@@ip@@:@@port@@";
    this.commandTemplate = "<?xml version=\"1.0\" ?> <remote><key code=\"@@COMMAND@@\"/></remote>";
    this.baseUrl = StringsKt.replace(this.baseUrl, "@@ip@@", ip, false);
    // The constructor returns before any probe finishes, so calls made right after construction
    // find api null.
    this.probePorts(() -> {
      this.api = (new Retrofit.Builder()
        .baseUrl(this.baseUrl)
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .build())
        .create(VrRemoteApi.class);
      return Unit.INSTANCE;
    });
  }

  private final void sendCommand(String command) {
    // For example "1013" yields <key code="1013"/> inside the remote element.
    String payload = StringsKt.replace(this.commandTemplate, "@@COMMAND@@", command, false);
    RequestBody body = RequestBody.create(MediaType.get("application/xml"), payload);

    VrRemoteApi vrRemoteApi = this.api;

    // The API is only available once a port has answered the probe.
    if (vrRemoteApi != null) {
      Observable<ResponseBody> observable = vrRemoteApi.sendVrKey(body);
      if (observable != null) {
        // Same chain as the probes: request on io, result on the main thread, and errors printed
        // then replaced by null so subscribe() without an error handler does not fail.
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

  // Sends a volume-up key to each candidate port; a port that answers is fixed into the base URL.
  private final void probePorts(final Function0<Unit> onSuccess) {
    // Every port's request is subscribed in this loop without waiting, so answers can arrive in
    // any order.
    String[] ports = new String[]{"56795", "56793", "56791", "56797", "56789"};
    // "1016" is the same code that volumeUp sends, so a device that answers a probe also
    // receives a real volume-up press.
    String volumeUpCommand = StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "1016", false);
    int portCount = ports.length;

    for (int i = 0; i < portCount; ++i) {
      final String port = ports[i];
      VrRemoteApi probeApi = (new Retrofit.Builder()).baseUrl(StringsKt.replace(this.baseUrl, "@@port@@", port, false)).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(VrRemoteApi.class);
      RequestBody body = RequestBody.create(MediaType.get("application/xml"), volumeUpCommand);
      ((probeApi).sendVrKey(body))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .doOnError((throwable) -> {
          throwable.printStackTrace();
        })
        .onErrorReturn((throwable) -> null)
        .subscribe((responseBody) -> {
          // A failed probe arrives as null through onErrorReturn, so only an answering port
          // changes the URL; if two ports answer, the second replace finds no placeholder and
          // onSuccess rebuilds api on the first port's URL.
          if (responseBody != null) {
            this.baseUrl = StringsKt.replace(this.baseUrl, "@@port@@", port, false);
            onSuccess.invoke();
          }
        });
    }

  }

  @Override
  public void digit9() {
    // Digit keys use codes 1000 through 1009 in digit order.
    this.sendCommand("1009");
  }

  @Override
  public void mute() {
    this.sendCommand("1013");
  }

  @Override
  public void up() {
    this.sendCommand("1020");
  }

  @Override
  public void fastForward() {
    this.sendCommand("1028");
  }

  @Override
  public void digit8() {
    this.sendCommand("1008");
  }

  @Override
  public void back() {
    this.sendCommand("1010");
  }

  @Override
  public void digit7() {
    this.sendCommand("1007");
  }

  @Override
  public void digit6() {
    this.sendCommand("1006");
  }

  @Override
  public void channelUp() {
    this.sendCommand("1032");
  }

  @Override
  public void ok() {
    this.sendCommand("1053");
  }

  @Override
  public void down() {
    this.sendCommand("1019");
  }

  @Override
  public void blue() {
    this.sendCommand("1052");
  }

  @Override
  public void volumeUp() {
    this.sendCommand("1016");
  }

  @Override
  public void digit5() {
    this.sendCommand("1005");
  }

  @Override
  public void source() {
    this.sendCommand("1056");
  }

  @Override
  public void power() {
    this.sendCommand("1012");
  }

  @Override
  public void right() {
    this.sendCommand("1022");
  }

  @Override
  public void digit3() {
    this.sendCommand("1003");
  }

  @Override
  public void digit4() {
    this.sendCommand("1004");
  }

  @Override
  public void left() {
    this.sendCommand("1021");
  }

  @Override
  public void yellow() {
    this.sendCommand("1050");
  }

  @Override
  public void digit2() {
    this.sendCommand("1002");
  }

  @Override
  public void menu() {
    this.sendCommand("1048");
  }

  @Override
  public void green() {
    this.sendCommand("1054");
  }

  @Override
  public void pause() {
    this.sendCommand("1024");
  }

  @Override
  public void volumeDown() {
    this.sendCommand("1017");
  }

  @Override
  public void playPause() {
    this.sendCommand("1025");
  }

  @Override
  public void digit1() {
    this.sendCommand("1001");
  }

  @Override
  public void red() {
    this.sendCommand("1055");
  }

  @Override
  public void channelDown() {
    this.sendCommand("1033");
  }

  @Override
  public void digit0() {
    this.sendCommand("1000");
  }

  @Override
  public void rewind() {
    this.sendCommand("1027");
  }

  @Override
  public void home() {
    this.sendCommand("1046");
  }
}
