// Stand-in for the outside Samsung remote library (samsung.*): the numeric key codes
// LegacySamsungRemote passes as Strings. Each code indexes KeyCodes.NAMES, the key names of the
// TV's network remote protocol.
package samsung;

public final class KeyCodes {
    public static final String BTN_0 = "0";
    public static final String BTN_1 = "1";
    public static final String BTN_2 = "2";
    public static final String BTN_3 = "3";
    public static final String BTN_4 = "4";
    public static final String BTN_5 = "5";
    public static final String BTN_6 = "6";
    public static final String BTN_7 = "7";
    public static final String BTN_8 = "8";
    public static final String BTN_9 = "9";
    public static final String BTN_POWER_OFF = "10";
    public static final String BTN_UP = "11";
    public static final String BTN_DOWN = "12";
    public static final String BTN_LEFT = "13";
    public static final String BTN_RIGHT = "14";
    public static final String BTN_ENTER = "15";
    public static final String BTN_MENU = "16";
    public static final String BTN_SOURCE = "17";
    public static final String BTN_RETURN = "18";
    public static final String BTN_MUTE = "19";
    public static final String BTN_FORWARD = "20";
    public static final String BTN_BACKWARD = "21";
    public static final String BTN_MEDIA = "22";
    public static final String BTN_PLAY = "23";
    public static final String BTN_STOP = "24";
    public static final String BTN_VOLUME_UP = "25";
    public static final String BTN_VOLUME_DOWN = "26";
    public static final String BTN_CHANNEL_UP = "27";
    public static final String BTN_CHANNEL_DOWN = "28";
    public static final String BTN_RED = "29";
    public static final String BTN_GREEN = "30";
    public static final String BTN_YELLOW = "31";
    public static final String BTN_BLUE = "32";

    static final String[] NAMES = {
        "KEY_0", "KEY_1", "KEY_2", "KEY_3", "KEY_4", "KEY_5", "KEY_6", "KEY_7", "KEY_8", "KEY_9",
        "KEY_POWEROFF", "KEY_UP", "KEY_DOWN", "KEY_LEFT", "KEY_RIGHT", "KEY_ENTER", "KEY_MENU",
        "KEY_SOURCE", "KEY_RETURN", "KEY_MUTE", "KEY_FF", "KEY_REWIND", "KEY_W_LINK", "KEY_PLAY",
        "KEY_STOP", "KEY_VOLUP", "KEY_VOLDOWN", "KEY_CHUP", "KEY_CHDOWN", "KEY_RED", "KEY_GREEN",
        "KEY_YELLOW", "KEY_CYAN"
    };

    private KeyCodes() {
    }
}
