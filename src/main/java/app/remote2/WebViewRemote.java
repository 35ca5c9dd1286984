/*
 * Sends remote-control button presses by running JavaScript in a WebView. Each button method
 * passes a fixed javascript: URL to sendCommand, which loads it into myWebView. Every call invokes
 * sendDeviceCommand with a command name and the literal 'InApp', so the page currently shown in
 * the view has to define that function. The view is never created here; callers must assign
 * myWebView before the first press.
 */
package app.remote2;

import android.webkit.WebView;

import app.device2.RemoteControl;

import kotlin.jvm.internal.Intrinsics;

public final class WebViewRemote implements RemoteControl {
    private String host;
    /**
     * Public and never set by this class. It must be assigned before any button method runs, and
     * the page loaded in it decides how each command is handled.
     */
    public WebView myWebView;

    public WebViewRemote(String host) {
        Intrinsics.checkNotNullParameter(host, "host");
        this.host = host;
    }

    @Override
    public void digit9() {
        // Each button method differs only in the first quoted argument. The second argument is
        // 'InApp' in every call.
        sendCommand("javascript:sendDeviceCommand('9','InApp')");
    }

    @Override
    public void mute() {
        sendCommand("javascript:sendDeviceCommand('Mute','InApp')");
    }

    @Override
    public void up() {
        sendCommand("javascript:sendDeviceCommand('Navigate_Up','InApp')");
    }

    @Override
    public void fastForward() {
        sendCommand("javascript:sendDeviceCommand('Skip_Forward','InApp')");
    }

    @Override
    public void digit8() {
        sendCommand("javascript:sendDeviceCommand('8','InApp')");
    }

    @Override
    public void back() {
        sendCommand("javascript:sendDeviceCommand('Back','InApp')");
    }

    @Override
    public void digit7() {
        sendCommand("javascript:sendDeviceCommand('7','InApp')");
    }

    /**
     * loadUrl with a javascript: URL evaluates the script in the current page instead of
     * navigating away. WebView calls belong on the thread that created the view, so button methods
     * must be invoked from that thread.
     */
    public final void sendCommand(String command) {
        Intrinsics.checkNotNullParameter(command, "command");
        // loadUrl returns nothing, so a page lacking sendDeviceCommand, or a command it rejects,
        // is not reported back to the caller.
        getMyWebView().loadUrl(command);
    }

    /**
     * When myWebView has not been set, this goes through Intrinsics.throwUninitializedPropertyAccessException instead of returning a
     * view. The return of null after it is only reached if that call returns normally.
     */
    public final WebView getMyWebView() {
        // Reading the field once into a local means the null check and the return see the same
        // value.
        WebView myWebView = this.myWebView;
        if (myWebView != null) {
            return myWebView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("myWebView");
        return null;
    }

    @Override
    public void digit6() {
        sendCommand("javascript:sendDeviceCommand('6','InApp')");
    }

    @Override
    public void channelUp() {
        sendCommand("javascript:sendDeviceCommand('Channel_Up','InApp')");
    }

    @Override
    public void ok() {
        sendCommand("javascript:sendDeviceCommand('Select','InApp')");
    }

    @Override
    public void down() {
        sendCommand("javascript:sendDeviceCommand('Navigate_Down','InApp')");
    }

    @Override
    public void blue() {
        sendCommand("javascript:sendDeviceCommand('Blue','InApp')");
    }

    @Override
    public void volumeUp() {
        sendCommand("javascript:sendDeviceCommand('Volume_Up','InApp')");
    }

    @Override
    public void digit5() {
        sendCommand("javascript:sendDeviceCommand('5','InApp')");
    }

    @Override
    public void source() {
        // Source maps to 'Input', and home maps to 'Home'. The page command names differ
        // from the interface method names.
        sendCommand("javascript:sendDeviceCommand('Input','InApp')");
    }

    @Override
    public void power() {
        sendCommand("javascript:sendDeviceCommand('Power','InApp')");
    }

    @Override
    public void right() {
        sendCommand("javascript:sendDeviceCommand('Navigate_Right','InApp')");
    }

    @Override
    public void digit3() {
        sendCommand("javascript:sendDeviceCommand('3','InApp')");
    }

    @Override
    public void digit4() {
        sendCommand("javascript:sendDeviceCommand('4','InApp')");
    }

    @Override
    public void left() {
        sendCommand("javascript:sendDeviceCommand('Navigate_Left','InApp')");
    }

    @Override
    public void yellow() {
        sendCommand("javascript:sendDeviceCommand('Yellow','InApp')");
    }

    @Override
    public void digit2() {
        sendCommand("javascript:sendDeviceCommand('2','InApp')");
    }

    @Override
    public void menu() {
        sendCommand("javascript:sendDeviceCommand('Menu','InApp')");
    }

    @Override
    public void green() {
        sendCommand("javascript:sendDeviceCommand('Green','InApp')");
    }

    @Override
    public void pause() {
        // pause sends the command named Stop, while playPause sends Play.
        sendCommand("javascript:sendDeviceCommand('Stop','InApp')");
    }

    @Override
    public void volumeDown() {
        sendCommand("javascript:sendDeviceCommand('Volume_Down','InApp')");
    }

    @Override
    public void playPause() {
        sendCommand("javascript:sendDeviceCommand('Play','InApp')");
    }

    @Override
    public void digit1() {
        sendCommand("javascript:sendDeviceCommand('1','InApp')");
    }

    @Override
    public void red() {
        sendCommand("javascript:sendDeviceCommand('Red','InApp')");
    }

    @Override
    public void channelDown() {
        sendCommand("javascript:sendDeviceCommand('Channel_Down','InApp')");
    }

    @Override
    public void digit0() {
        sendCommand("javascript:sendDeviceCommand('0','InApp')");
    }

    @Override
    public void rewind() {
        // rewind sends Skip_Back, pairing with Skip_Forward sent by fastForward.
        sendCommand("javascript:sendDeviceCommand('Skip_Back','InApp')");
    }

    @Override
    public void home() {
        sendCommand("javascript:sendDeviceCommand('Home','InApp')");
    }
}
