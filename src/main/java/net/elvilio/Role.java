package net.elvilio;

/**
 * Role of this WebSocket.
 */
public enum Role
{
    CLIENT, SERVER
}
