/*
 * Carries out the RemoteControl buttons by sending infrared codes taken from a JSON command table.
 * The constructor reads an Android raw resource into a string, parses it with Gson into a
 * CommandModel and keeps it. Each button method then reads one getter of that model and passes the
 * result to the shared IrTransmitter singleton. The table is loaded once per instance, so another
 * table needs a new instance. If the model is null, every button passes null to sendCode.
 */
package app.remote.control;

import android.content.Context;

import com.veltavo.gson.CommandModel;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import app.device2.IrTransmitter;
import app.device2.RemoteControl;

public final class RemoteKeyCommands implements RemoteControl {
    /**
     * Null when readText returned null, since Gson yields null for null input; each button method
     * checks for this before calling a getter.
     */
    private CommandModel commandModel;

    /**
     * raw is a raw resource id; checkNotNullParameter throws on a null context before any resource
     * is opened.
     */
    public RemoteKeyCommands(Context mContext, int raw) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        InputStream openRawResource = mContext.getResources().openRawResource(raw);
        Intrinsics.checkNotNullExpressionValue(openRawResource, "openRawResource(...)");
        String readText = readText(openRawResource);
        Gson gson = new Gson();
        // Gson maps JSON keys onto CommandModel fields; malformed JSON throws out of the
        // constructor, while null text leaves a null model.
        this.commandModel = gson.fromJson(readText, CommandModel.class);
    }

    /**
     * Sizes one buffer by available(), reads into it in a single call and decodes the bytes as
     * UTF-8.
     */
    private final String readText(InputStream inputStream) {
        String str = null;
        try {
            int available = inputStream.available();
            byte[] bArr = new byte[available];
            inputStream.read(bArr, 0, available);
            str = new String(bArr, Charsets.UTF_8);
            return str;
        } catch (IOException unused) {
            return str;
        }
    }

    /**
     * Digit keys map one to one onto the model's getNumN getters, here getNum9.
     */
    @Override // app.device2.RemoteControl
    public void digit9() {
        CommandModel commandModel = this.commandModel;
        // Same null guard as every button: a missing model sends null instead of throwing.
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getNum9() : null);
    }

    @Override // app.device2.RemoteControl
    public void mute() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getMute() : null);
    }

    /**
     * Direction keys use the getters of the same name: up, down, left and right.
     */
    @Override // app.device2.RemoteControl
    public void up() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getUp() : null);
    }

    /**
     * Sends the model's fastforward entry.
     */
    @Override // app.device2.RemoteControl
    public void fastForward() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getFastforward() : null);
    }

    @Override // app.device2.RemoteControl
    public void digit8() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getNum8() : null);
    }

    /**
     * back sends the model's exit entry, not its back entry; the back entry is used by rewind.
     */
    @Override // app.device2.RemoteControl
    public void back() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getExit() : null);
    }

    @Override // app.device2.RemoteControl
    public void digit7() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getNum7() : null);
    }

    @Override // app.device2.RemoteControl
    public void digit6() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getNum6() : null);
    }

    /**
     * Channel keys use chanUp and chanDown; volume keys use volUp and volDown.
     */
    @Override // app.device2.RemoteControl
    public void channelUp() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getChanUp() : null);
    }

    /**
     * ok sends the model's ok entry, the code for the centre key among the direction keys.
     */
    @Override // app.device2.RemoteControl
    public void ok() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getOk() : null);
    }

    @Override // app.device2.RemoteControl
    public void down() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getDown() : null);
    }

    /**
     * Colour keys map directly onto the blue, yellow, green and red getters.
     */
    @Override // app.device2.RemoteControl
    public void blue() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getBlue() : null);
    }

    @Override // app.device2.RemoteControl
    public void volumeUp() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getVolUp() : null);
    }

    @Override // app.device2.RemoteControl
    public void digit5() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getNum5() : null);
    }

    /**
     * source sends the model's tvav entry.
     */
    @Override // app.device2.RemoteControl
    public void source() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getTvav() : null);
    }

    /**
     * power sends the model's power entry.
     */
    @Override // app.device2.RemoteControl
    public void power() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getPower() : null);
    }

    @Override // app.device2.RemoteControl
    public void right() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getRight() : null);
    }

    @Override // app.device2.RemoteControl
    public void digit3() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getNum3() : null);
    }

    @Override // app.device2.RemoteControl
    public void digit4() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getNum4() : null);
    }

    @Override // app.device2.RemoteControl
    public void left() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getLeft() : null);
    }

    @Override // app.device2.RemoteControl
    public void yellow() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getYellow() : null);
    }

    @Override // app.device2.RemoteControl
    public void digit2() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getNum2() : null);
    }

    /**
     * menu sends the model's menu entry.
     */
    @Override // app.device2.RemoteControl
    public void menu() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getMenu() : null);
    }

    @Override // app.device2.RemoteControl
    public void green() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getGreen() : null);
    }

    /**
     * pause sends the model's stop entry.
     */
    @Override // app.device2.RemoteControl
    public void pause() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getStop() : null);
    }

    @Override // app.device2.RemoteControl
    public void volumeDown() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getVolDown() : null);
    }

    /**
     * playPause sends the model's play entry.
     */
    @Override // app.device2.RemoteControl
    public void playPause() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getPlay() : null);
    }

    @Override // app.device2.RemoteControl
    public void digit1() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getNum1() : null);
    }

    @Override // app.device2.RemoteControl
    public void red() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getRed() : null);
    }

    @Override // app.device2.RemoteControl
    public void channelDown() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getChanDown() : null);
    }

    @Override // app.device2.RemoteControl
    public void digit0() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getNum0() : null);
    }

    /**
     * rewind sends the model's back entry, while back sends exit.
     */
    @Override // app.device2.RemoteControl
    public void rewind() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getBack() : null);
    }

    /**
     * home sends the model's smart entry.
     */
    @Override // app.device2.RemoteControl
    public void home() {
        CommandModel commandModel = this.commandModel;
        IrTransmitter.INSTANCE.sendCode(commandModel != null ? commandModel.getSmart() : null);
    }
}
