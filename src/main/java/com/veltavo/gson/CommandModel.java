/*
 * Holds one key-to-code table read from JSON, with one String field per remote key and a plain
 * getter for each. There are no setters, so values arrive only when the JSON is read. The fields
 * carry no annotations, so a name-based reader must find JSON keys spelled exactly as the fields
 * are, such as chanUp or fastforward. A key that a table leaves out keeps its field null, and
 * callers must be ready for that.
 */
package com.veltavo.gson;

/**
 * One TV's IR table (a raw JSON resource read by RemoteKeyCommands): each key's code in the form
 * IrTransmitter.sendCode takes.
 */
public final class CommandModel {
    /**
     * The ten digit keys each have their own field, num0 to num9, rather than an array indexed by
     * digit.
     */
    private String num0;
    private String num1;
    private String num2;
    private String num3;
    private String num4;
    private String num5;
    private String num6;
    private String num7;
    private String num8;
    private String num9;
    /**
     * Mute, the direction keys, ok, exit and back, then the channel and volume steps; each holds a
     * code exactly as the JSON gives it.
     */
    private String mute;
    private String up;
    private String down;
    private String left;
    private String right;
    private String ok;
    private String exit;
    private String back;
    private String chanUp;
    private String chanDown;
    private String volUp;
    private String volDown;
    /**
     * tvav, power, menu, smart, the playback keys and the four colour keys are stored as given;
     * nothing here checks or interprets their codes.
     */
    private String tvav;
    private String power;
    private String menu;
    private String smart;
    private String fastforward;
    private String play;
    private String stop;
    private String red;
    private String green;
    private String yellow;
    private String blue;

    /**
     * Every getter returns the stored string unchanged, or null when the table has no entry for
     * that key.
     */
    public String getNum0() {
        return num0;
    }

    public String getNum1() {
        return num1;
    }

    public String getNum2() {
        return num2;
    }

    public String getNum3() {
        return num3;
    }

    public String getNum4() {
        return num4;
    }

    public String getNum5() {
        return num5;
    }

    public String getNum6() {
        return num6;
    }

    public String getNum7() {
        return num7;
    }

    public String getNum8() {
        return num8;
    }

    public String getNum9() {
        return num9;
    }

    public String getMute() {
        return mute;
    }

    public String getUp() {
        return up;
    }

    public String getDown() {
        return down;
    }

    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }

    public String getOk() {
        return ok;
    }

    public String getExit() {
        return exit;
    }

    public String getBack() {
        return back;
    }

    public String getChanUp() {
        return chanUp;
    }

    public String getChanDown() {
        return chanDown;
    }

    public String getVolUp() {
        return volUp;
    }

    public String getVolDown() {
        return volDown;
    }

    public String getTvav() {
        return tvav;
    }

    public String getPower() {
        return power;
    }

    public String getMenu() {
        return menu;
    }

    public String getSmart() {
        return smart;
    }

    public String getFastforward() {
        return fastforward;
    }

    public String getPlay() {
        return play;
    }

    public String getStop() {
        return stop;
    }

    public String getRed() {
        return red;
    }

    public String getGreen() {
        return green;
    }

    public String getYellow() {
        return yellow;
    }

    public String getBlue() {
        return blue;
    }
}
