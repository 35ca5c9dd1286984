package app.remote2;

import android.webkit.WebView;

import app.device2.RemoteControl;

/**
 * This transport drives a page inside a WebView by loading javascript: URLs. The host is stored
 * but never used by the key methods.
 */
public final class WebViewRemote implements RemoteControl {
    private String host;
    /**
     * Must be assigned before any key method runs. It is public so the owner can attach the
     * WebView after construction.
     */
    public WebView myWebView;

    public WebViewRemote(String host) {
        v8.l_2.e(host, "host");
        this.host = host;
    }

    @Override
    public void pressKey9() {
        sendCommand("javascript:sendDeviceCommand('9','InApp')");
    }

    @Override
    public void pressMute() {
        sendCommand("javascript:sendDeviceCommand('Mute','InApp')");
    }

    @Override
    public void pressUp() {
        sendCommand("javascript:sendDeviceCommand('Navigate_Up','InApp')");
    }

    @Override
    public void pressNext() {
        sendCommand("javascript:sendDeviceCommand('Skip_Forward','InApp')");
    }

    @Override
    public void pressKey8() {
        sendCommand("javascript:sendDeviceCommand('8','InApp')");
    }

    @Override
    public void pressBack() {
        sendCommand("javascript:sendDeviceCommand('Back','InApp')");
    }

    @Override
    public void pressKey7() {
        sendCommand("javascript:sendDeviceCommand('7','InApp')");
    }

    /**
     * loadUrl with a javascript: URL runs the script in the current page. sendDeviceCommand
     * therefore has to exist in whatever page the WebView has loaded. WebView calls are expected
     * on the UI thread.
     */
    public final void sendCommand(String command) {
        v8.l_2.e(command, "command");
        getMyWebView().loadUrl(command);
    }

    /**
     * When myWebView has not been set, this goes through the v8.l_2.o path instead of returning a
     * view. The return of null after it is only reached if that call returns normally.
     */
    public final WebView getMyWebView() {
        WebView myWebView = this.myWebView;
        if (myWebView != null) {
            return myWebView;
        }
        v8.l_2.o("myWebView");
        return null;
    }

    @Override
    public void pressKey6() {
        sendCommand("javascript:sendDeviceCommand('6','InApp')");
    }

    @Override
    public void pressChannelUp() {
        sendCommand("javascript:sendDeviceCommand('Channel_Up','InApp')");
    }

    @Override
    public void pressOk() {
        // The OK key maps to the page command name 'Select'.
        sendCommand("javascript:sendDeviceCommand('Select','InApp')");
    }

    @Override
    public void pressDown() {
        sendCommand("javascript:sendDeviceCommand('Navigate_Down','InApp')");
    }

    @Override
    public void pressBlue() {
        sendCommand("javascript:sendDeviceCommand('Blue','InApp')");
    }

    @Override
    public void pressVolumeUp() {
        sendCommand("javascript:sendDeviceCommand('Volume_Up','InApp')");
    }

    @Override
    public void pressKey5() {
        sendCommand("javascript:sendDeviceCommand('5','InApp')");
    }

    @Override
    public void pressSource() {
        // Source maps to 'Input', and pressSmartTv maps to 'Home'. The page command names differ
        // from the interface method names.
        sendCommand("javascript:sendDeviceCommand('Input','InApp')");
    }

    @Override
    public void pressPower() {
        sendCommand("javascript:sendDeviceCommand('Power','InApp')");
    }

    @Override
    public void pressRight() {
        sendCommand("javascript:sendDeviceCommand('Navigate_Right','InApp')");
    }

    @Override
    public void pressKey3() {
        sendCommand("javascript:sendDeviceCommand('3','InApp')");
    }

    @Override
    public void pressKey4() {
        sendCommand("javascript:sendDeviceCommand('4','InApp')");
    }

    @Override
    public void pressLeft() {
        sendCommand("javascript:sendDeviceCommand('Navigate_Left','InApp')");
    }

    @Override
    public void pressYellow() {
        sendCommand("javascript:sendDeviceCommand('Yellow','InApp')");
    }

    @Override
    public void pressKey2() {
        sendCommand("javascript:sendDeviceCommand('2','InApp')");
    }

    @Override
    public void pressMainMenu() {
        sendCommand("javascript:sendDeviceCommand('Menu','InApp')");
    }

    @Override
    public void pressGreen() {
        sendCommand("javascript:sendDeviceCommand('Green','InApp')");
    }

    @Override
    public void pressStop() {
        sendCommand("javascript:sendDeviceCommand('Stop','InApp')");
    }

    @Override
    public void pressVolumeDown() {
        sendCommand("javascript:sendDeviceCommand('Volume_Down','InApp')");
    }

    @Override
    public void pressPlay() {
        sendCommand("javascript:sendDeviceCommand('Play','InApp')");
    }

    @Override
    public void pressKey1() {
        sendCommand("javascript:sendDeviceCommand('1','InApp')");
    }

    @Override
    public void pressRed() {
        sendCommand("javascript:sendDeviceCommand('Red','InApp')");
    }

    @Override
    public void pressChannelDown() {
        sendCommand("javascript:sendDeviceCommand('Channel_Down','InApp')");
    }

    @Override
    public void pressKey0() {
        sendCommand("javascript:sendDeviceCommand('0','InApp')");
    }

    @Override
    public void pressPrevious() {
        sendCommand("javascript:sendDeviceCommand('Skip_Back','InApp')");
    }

    @Override
    public void pressSmartTv() {
        sendCommand("javascript:sendDeviceCommand('Home','InApp')");
    }
}
