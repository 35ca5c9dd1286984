package app.remote2;

import android.util.Log;

import b9.n_2;

import app.device2.RemoteControl;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;

public final class TcpRemote implements RemoteControl {
    private final String commandTemplate = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><action name=\"setKey\" eventAction=\"TR_DOWN\" keyCode=\"@@COMMAND@@\" /></root>";
    private Socket socket;
    private PrintWriter writer;

    /**
     * Returns at once, without waiting for the connection. Key presses made before the background
     * connect finishes find writer still null and are dropped without any log.
     */
    public TcpRemote(String host) {
        v8.l_2.e(host, "host");
        new Thread(() -> connect(this, host)).start();
    }

    // Opens the socket in the background; until it is ready, commands are silently skipped.
    private static final void connect(TcpRemote tcpRemote, String host) {
        try {
            // Port 4123 is fixed, so only the host can vary. A failed connect leaves socket and
            // writer null for the life of this object, and there is no retry.
            Socket socket = new Socket(host, 4123);
            tcpRemote.socket = socket;
            OutputStream outputStream = socket.getOutputStream();
            // Stays null if the stream is null, which makes every later write a no-op rather than
            // a crash.
            PrintWriter printWriter = null;
            if (outputStream != null) {
                printWriter = new PrintWriter(outputStream);
            }
            tcpRemote.writer = printWriter;
        } catch (Exception err) {
            // Only the failure is logged. Callers get no signal that the remote is unusable.
            Log.e("CommandTCL", "init : " + err);
        }
    }

    /**
     * Each command gets its own thread. Two quick presses can therefore reach the socket in either
     * order.
     */
    private final void sendCommand(String str) {
        new Thread(() -> writeCommand(this, str)).start();
    }

    /**
     * The writer is read twice and each read is null-checked, so a null writer skips both the
     * write and the flush without throwing.
     */
    private static final void writeCommand(TcpRemote tcpRemote, String str) {
        try {
            PrintWriter printWriter = tcpRemote.writer;
            if (printWriter != null) {
                printWriter.println(str);
            }
            PrintWriter printWriter2 = tcpRemote.writer;
            if (printWriter2 != null) {
                // The flush is needed because PrintWriter buffers the line. Without it, the
                // command may sit in the buffer and never reach the device.
                printWriter2.flush();
            }
        } catch (Exception err) {
            Log.e("CommandTCL", "sendCommande : " + err);
        }
    }

    @Override
    public void pressKey9() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_9", false, 4, null));
    }

    @Override
    public void pressMute() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_MUTE", false, 4, null));
    }

    @Override
    public void pressUp() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_UP", false, 4, null));
    }

    @Override
    public void pressNext() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_NEXT", false, 4, null));
    }

    @Override
    public void pressKey8() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_8", false, 4, null));
    }

    @Override
    public void pressBack() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_BACK", false, 4, null));
    }

    @Override
    public void pressKey7() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_7", false, 4, null));
    }

    @Override
    public void pressKey6() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_6", false, 4, null));
    }

    @Override
    public void pressChannelUp() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_CH_UP", false, 4, null));
    }

    @Override
    public void pressOk() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_OK", false, 4, null));
    }

    @Override
    public void pressDown() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_DOWN", false, 4, null));
    }

    @Override
    public void pressBlue() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_BLUE", false, 4, null));
    }

    @Override
    public void pressVolumeUp() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_VOL_UP", false, 4, null));
    }

    @Override
    public void pressKey5() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_5", false, 4, null));
    }

    @Override
    public void pressSource() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_SOURCE", false, 4, null));
    }

    @Override
    public void pressPower() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_POWER", false, 4, null));
    }

    @Override
    public void pressRight() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_RIGHT", false, 4, null));
    }

    @Override
    public void pressKey3() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_3", false, 4, null));
    }

    @Override
    public void pressKey4() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_4", false, 4, null));
    }

    @Override
    public void pressLeft() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_LEFT", false, 4, null));
    }

    @Override
    public void pressYellow() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_YELLOW", false, 4, null));
    }

    @Override
    public void pressKey2() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_2", false, 4, null));
    }

    @Override
    public void pressMainMenu() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_MAINMENU", false, 4, null));
    }

    @Override
    public void pressGreen() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_GREEN", false, 4, null));
    }

    /**
     * Stop sends the same TR_KEY_PLAYPAUSE code as pressPlay, so on this transport both buttons
     * act as one toggle.
     */
    @Override
    public void pressStop() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_PLAYPAUSE", false, 4, null));
    }

    @Override
    public void pressVolumeDown() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_VOL_DOWN", false, 4, null));
    }

    @Override
    public void pressPlay() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_PLAYPAUSE", false, 4, null));
    }

    @Override
    public void pressKey1() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_1", false, 4, null));
    }

    @Override
    public void pressRed() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_RED", false, 4, null));
    }

    @Override
    public void pressChannelDown() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_CH_DOWN", false, 4, null));
    }

    @Override
    public void pressKey0() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_0", false, 4, null));
    }

    @Override
    public void pressPrevious() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_PREVIOUS", false, 4, null));
    }

    @Override
    public void pressSmartTv() {
        sendCommand(n_2.u(this.commandTemplate, "@@COMMAND@@", "TR_KEY_SMARTTV", false, 4, null));
    }
}
