/*
 * Sends remote-control button presses as one line of XML each over a TCP connection to port 4123
 * of the given host. The constructor starts a thread that opens the socket and stores a
 * PrintWriter over it. sendCommand starts a new thread per press that writes and flushes through
 * that writer. Each button method fills the keyCode attribute of a fixed template with a key name.
 * The connect and write threads share the writer field, which each write reads at the moment it
 * runs.
 */
package app.remote2;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.device2.RemoteControl;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;

public final class TcpRemote implements RemoteControl {
    /**
     * eventAction is fixed, so every press sends the same event with only keyCode varying. println
     * adds the platform line separator, so each press goes out as one line.
     */
    private final String commandTemplate = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><action name=\"setKey\" eventAction=\"TR_DOWN\" keyCode=\"@@COMMAND@@\" /></root>";
    private Socket socket;
    /**
     * Null until the connect thread succeeds. It stays null if connecting fails, since connect
     * runs only once, from the constructor.
     */
    private PrintWriter writer;

    public TcpRemote(String host) {
        Intrinsics.checkNotNullParameter(host, "host");
        // The connection is opened on another thread because the Socket constructor blocks while
        // connecting, and Android forbids network work on the main thread. The constructor returns
        // before the connection exists.
        new Thread(() -> connect(this, host)).start();
    }

    // Opens the socket in the background; until it is ready, commands are silently skipped.
    private static final void connect(TcpRemote tcpRemote, String host) {
        try {
            // Blocks until connected or failed. An unknown host or refused connection throws here,
            // before either field is assigned.
            Socket socket = new Socket(host, 4123);
            tcpRemote.socket = socket;
            OutputStream outputStream = socket.getOutputStream();
            PrintWriter printWriter = null;
            if (outputStream != null) {
                printWriter = new PrintWriter(outputStream);
            }
            tcpRemote.writer = printWriter;
        } catch (Exception err) {
            // The failure is only logged under the tag CommandTCL. No retry follows, so this
            // instance never gets a writer.
            Log.e("CommandTCL", "init : " + err);
        }
    }

    /**
     * No queue is kept: each press gets its own thread, which ends after one write and flush.
     */
    private final void sendCommand(String command) {
        new Thread(() -> writeCommand(this, command)).start();
    }

    /**
     * PrintWriter does not throw IOException from println or flush; it records write errors in its
     * error flag. A lost connection therefore usually does not reach the catch below.
     */
    private static final void writeCommand(TcpRemote tcpRemote, String command) {
        try {
            PrintWriter printWriter = tcpRemote.writer;
            if (printWriter != null) {
                printWriter.println(command);
            }
            // This PrintWriter was created without auto-flush and buffers its output, so the line
            // is only pushed to the socket by this flush.
            PrintWriter printWriter2 = tcpRemote.writer;
            if (printWriter2 != null) {
                printWriter2.flush();
            }
        } catch (Exception err) {
            Log.e("CommandTCL", "sendCommande : " + err);
        }
    }

    @Override
    public void digit9() {
        // For TR_KEY_9, the template becomes the same XML with keyCode="TR_KEY_9". Each button
        // differs only in this key name.
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_9", false));
    }

    @Override
    public void mute() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_MUTE", false));
    }

    @Override
    public void up() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_UP", false));
    }

    @Override
    public void fastForward() {
        // fastForward sends TR_KEY_NEXT, and rewind below sends TR_KEY_PREVIOUS.
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_NEXT", false));
    }

    @Override
    public void digit8() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_8", false));
    }

    @Override
    public void back() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_BACK", false));
    }

    @Override
    public void digit7() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_7", false));
    }

    @Override
    public void digit6() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_6", false));
    }

    @Override
    public void channelUp() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_CH_UP", false));
    }

    @Override
    public void ok() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_OK", false));
    }

    @Override
    public void down() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_DOWN", false));
    }

    @Override
    public void blue() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_BLUE", false));
    }

    @Override
    public void volumeUp() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_VOL_UP", false));
    }

    @Override
    public void digit5() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_5", false));
    }

    @Override
    public void source() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_SOURCE", false));
    }

    @Override
    public void power() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_POWER", false));
    }

    @Override
    public void right() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_RIGHT", false));
    }

    @Override
    public void digit3() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_3", false));
    }

    @Override
    public void digit4() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_4", false));
    }

    @Override
    public void left() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_LEFT", false));
    }

    @Override
    public void yellow() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_YELLOW", false));
    }

    @Override
    public void digit2() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_2", false));
    }

    @Override
    public void menu() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_MAINMENU", false));
    }

    @Override
    public void green() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_GREEN", false));
    }

    /**
     * Stop sends the same TR_KEY_PLAYPAUSE code as playPause, so on this transport both buttons
     * act as one toggle.
     */
    @Override
    public void pause() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_PLAYPAUSE", false));
    }

    @Override
    public void volumeDown() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_VOL_DOWN", false));
    }

    @Override
    public void playPause() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_PLAYPAUSE", false));
    }

    @Override
    public void digit1() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_1", false));
    }

    @Override
    public void red() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_RED", false));
    }

    @Override
    public void channelDown() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_CH_DOWN", false));
    }

    @Override
    public void digit0() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_0", false));
    }

    @Override
    public void rewind() {
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_PREVIOUS", false));
    }

    @Override
    public void home() {
        // home sends TR_KEY_SMARTTV, while menu sends TR_KEY_MAINMENU.
        sendCommand(StringsKt.replace(this.commandTemplate, "@@COMMAND@@", "TR_KEY_SMARTTV", false));
    }
}
