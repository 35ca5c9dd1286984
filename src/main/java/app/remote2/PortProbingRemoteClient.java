package app.remote2;

import app.device2.RemoteControl;
import app.device2.VrRemoteApi;

import strings.ReplaceKt;

import result.VoidResult;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import functions.SuccessCallback;

/**
 * Talks to a device whose control port is not known in advance. The constructor probes a list of
 * candidate ports, and key presses are silently dropped until one of them answers.
 */
public final class PortProbingRemoteClient implements RemoteControl {
  private final String commandTemplate;
  private String baseUrl;
  private VrRemoteApi api;

  public PortProbingRemoteClient(String ip) {
    this.baseUrl = "http://@@ip@@:@@port@@";
    this.commandTemplate = "<?xml version=\"1.0\" ?> <remote><key code=\"@@COMMAND@@\"/></remote>";
    this.baseUrl = ReplaceKt.replace$default(this.baseUrl, "@@ip@@", ip, false, 4, (Object) null);
    // The api field is set asynchronously from the probe callback. Right after construction it is
    // still null, so early presses do nothing.
    this.probePorts(() -> {
      this.api = (VrRemoteApi) (new Retrofit.Builder()
        .baseUrl(this.baseUrl)
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .build())
        .create(VrRemoteApi.class);
      return VoidResult.INSTANCE;
    });
  }

  private final void sendCommand(String command) {
    // The key code is placed into the XML unescaped, so it must not contain markup characters.
    String payload = ReplaceKt.replace$default(this.commandTemplate, "@@COMMAND@@", command, false, 4, (Object) null);
    RequestBody body = RequestBody.create(MediaType.get("application/xml"), payload);

    VrRemoteApi vrRemoteApi = this.api;

    // The API is only available once a port has answered the probe.
    if (vrRemoteApi != null) {
      Observable<ResponseBody> observable = vrRemoteApi.sendVrKey(body);
      if (observable != null) {
        // This is fire-and-forget: errors are printed and then swallowed as null, so the caller
        // never learns whether the key was delivered.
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
  private final void probePorts(final SuccessCallback onSuccess) {
    // All probes are started at once rather than one after another. Their order in this array does
    // not decide which port wins; the first response to arrive does.
    String[] ports = new String[]{"56795", "56793", "56791", "56797", "56789"};
    // "1016" is the same code that pressVolumeUp sends, so a device that answers a probe also
    // receives a real volume-up press.
    String volumeUpCommand = ReplaceKt.replace$default(this.commandTemplate, "@@COMMAND@@", "1016", false, 4, (Object) null);
    int portCount = ports.length;

    for (int i = 0; i < portCount; ++i) {
      final String port = ports[i];
      // Each probe gets its own client, built from the unresolved template with only this port
      // filled in. This leaves baseUrl untouched until a response arrives.
      VrRemoteApi probeApi = (VrRemoteApi) (new Retrofit.Builder()).baseUrl(ReplaceKt.replace$default(this.baseUrl, "@@port@@", port, false, 4, (Object) null)).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(VrRemoteApi.class);
      RequestBody body = RequestBody.create(MediaType.get("application/xml"), volumeUpCommand);
      ((probeApi).sendVrKey(body))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .doOnError((throwable) -> {
          throwable.printStackTrace();
        })
        .onErrorReturn((throwable) -> null)
        .subscribe((responseBody) -> {
          // Errors were mapped to null above, so only a real response body counts as the port
          // being found.
          if (responseBody != null) {
            // After the first success the placeholder is gone from baseUrl. A later successful
            // probe therefore leaves baseUrl unchanged and only rebuilds api with the same URL.
            this.baseUrl = ReplaceKt.replace$default(this.baseUrl, "@@port@@", port, false, 4, (Object) null);
            onSuccess.invoke();
          }
        });
    }

  }

  @Override
  public void pressD9() {
    this.sendCommand("1009");
  }

  @Override
  public void pressMute() {
    this.sendCommand("1013");
  }

  @Override
  public void pressUp() {
    this.sendCommand("1020");
  }

  @Override
  public void pressFastForward() {
    this.sendCommand("1028");
  }

  @Override
  public void pressD8() {
    this.sendCommand("1008");
  }

  @Override
  public void pressReturn() {
    this.sendCommand("1010");
  }

  @Override
  public void pressD7() {
    this.sendCommand("1007");
  }

  @Override
  public void pressD6() {
    this.sendCommand("1006");
  }

  @Override
  public void pressChannelUp() {
    this.sendCommand("1032");
  }

  @Override
  public void pressEnter() {
    this.sendCommand("1053");
  }

  @Override
  public void pressDown() {
    this.sendCommand("1019");
  }

  @Override
  public void pressBlue() {
    this.sendCommand("1052");
  }

  @Override
  public void pressVolumeUp() {
    this.sendCommand("1016");
  }

  @Override
  public void pressD5() {
    this.sendCommand("1005");
  }

  @Override
  public void pressChangeInput() {
    this.sendCommand("1056");
  }

  @Override
  public void pressPower() {
    this.sendCommand("1012");
  }

  @Override
  public void pressRight() {
    this.sendCommand("1022");
  }

  @Override
  public void pressD3() {
    this.sendCommand("1003");
  }

  @Override
  public void pressD4() {
    this.sendCommand("1004");
  }

  @Override
  public void pressLeft() {
    this.sendCommand("1021");
  }

  @Override
  public void pressYellow() {
    this.sendCommand("1050");
  }

  @Override
  public void pressD2() {
    this.sendCommand("1002");
  }

  @Override
  public void pressMenu() {
    this.sendCommand("1048");
  }

  @Override
  public void pressGreen() {
    this.sendCommand("1054");
  }

  @Override
  public void pressStop() {
    this.sendCommand("1024");
  }

  @Override
  public void pressVolumeDown() {
    this.sendCommand("1017");
  }

  @Override
  public void pressPlay() {
    this.sendCommand("1025");
  }

  @Override
  public void pressD1() {
    this.sendCommand("1001");
  }

  @Override
  public void pressRed() {
    this.sendCommand("1055");
  }

  @Override
  public void pressChannelDown() {
    this.sendCommand("1033");
  }

  @Override
  public void pressD0() {
    this.sendCommand("1000");
  }

  @Override
  public void pressRewind() {
    this.sendCommand("1027");
  }

  @Override
  public void pressMenuAlt() {
    this.sendCommand("1046");
  }
}
