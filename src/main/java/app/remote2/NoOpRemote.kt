package app.remote2

import app.device2.RemoteControl

/**
 * The handler while no TV is chosen: every key keeps the interface's empty body.
 */
class NoOpRemote : RemoteControl
