// Stand-in for the outside Samsung remote library (samsung.*): a sender that takes the numeric
// codes of KeyCodes.
package samsung;

public interface KeyCodeSender {
    void sendKeyCode(int keyCode) throws java.io.IOException;
}
