/*
 * Groups digit, navigation, channel, volume, power, playback and color keys as no-argument
 * functions, each with an empty default body. A remote implementation overrides only the keys it
 * can send, and calling any other key does nothing. Defaults holds a parallel, equally empty
 * function per key that takes the remote as its argument.
 */
package app.device2

/**
 * The 33 keys of a TV remote. A key a remote cannot send keeps the empty default body; Java
 * implementers reach that body through [Defaults], as Kotlin callers reach it through super.
 */
interface RemoteControl {
    /**
     * Each key function takes no argument and returns Unit, so a key press carries no repeat count
     * and reports no result.
     */
    fun digit0() {}
    fun digit1() {}
    fun digit2() {}
    fun digit3() {}
    fun digit4() {}
    fun digit5() {}
    fun digit6() {}
    fun digit7() {}
    fun digit8() {}
    fun digit9() {}
    fun mute() {}
    fun up() {}
    fun down() {}
    fun left() {}
    fun right() {}
    fun ok() {}
    fun back() {}
    fun channelUp() {}
    fun channelDown() {}
    fun volumeUp() {}
    fun volumeDown() {}
    fun source() {}
    fun power() {}
    fun menu() {}
    fun home() {}
    fun fastForward() {}
    fun rewind() {}
    fun playPause() {}
    /**
     * Separate from playPause, so a remote may offer a plain pause, a toggle, both or neither.
     */
    fun pause() {}
    fun red() {}
    fun green() {}
    fun yellow() {}
    fun blue() {}

    object Defaults {
        @JvmStatic fun digit0(remote: RemoteControl) {}
        @JvmStatic fun digit1(remote: RemoteControl) {}
        @JvmStatic fun digit2(remote: RemoteControl) {}
        @JvmStatic fun digit3(remote: RemoteControl) {}
        @JvmStatic fun digit4(remote: RemoteControl) {}
        @JvmStatic fun digit5(remote: RemoteControl) {}
        @JvmStatic fun digit6(remote: RemoteControl) {}
        @JvmStatic fun digit7(remote: RemoteControl) {}
        @JvmStatic fun digit8(remote: RemoteControl) {}
        @JvmStatic fun digit9(remote: RemoteControl) {}
        @JvmStatic fun mute(remote: RemoteControl) {}
        @JvmStatic fun up(remote: RemoteControl) {}
        @JvmStatic fun down(remote: RemoteControl) {}
        @JvmStatic fun left(remote: RemoteControl) {}
        @JvmStatic fun right(remote: RemoteControl) {}
        @JvmStatic fun ok(remote: RemoteControl) {}
        @JvmStatic fun back(remote: RemoteControl) {}
        @JvmStatic fun channelUp(remote: RemoteControl) {}
        @JvmStatic fun channelDown(remote: RemoteControl) {}
        @JvmStatic fun volumeUp(remote: RemoteControl) {}
        @JvmStatic fun volumeDown(remote: RemoteControl) {}
        @JvmStatic fun source(remote: RemoteControl) {}
        @JvmStatic fun power(remote: RemoteControl) {}
        @JvmStatic fun menu(remote: RemoteControl) {}
        @JvmStatic fun home(remote: RemoteControl) {}
        @JvmStatic fun fastForward(remote: RemoteControl) {}
        @JvmStatic fun rewind(remote: RemoteControl) {}
        @JvmStatic fun playPause(remote: RemoteControl) {}
        @JvmStatic fun pause(remote: RemoteControl) {}
        @JvmStatic fun red(remote: RemoteControl) {}
        @JvmStatic fun green(remote: RemoteControl) {}
        @JvmStatic fun yellow(remote: RemoteControl) {}
        @JvmStatic fun blue(remote: RemoteControl) {}
    }
}
