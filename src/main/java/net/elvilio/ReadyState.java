package net.elvilio;

/**
 * The ready state.
 */
public enum ReadyState
{
    NOT_YET_CONNECTED,
    OPEN,
    CLOSING,
    CLOSED
}
