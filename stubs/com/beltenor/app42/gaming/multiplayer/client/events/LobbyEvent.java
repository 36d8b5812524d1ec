/* Stand-in for the AppWarp client library (the game server cannot be had here): see README. */
package com.beltenor.app42.gaming.multiplayer.client.events;

/** Result of a lobby request; the stand-in has no lobby, so none is ever sent. */
public class LobbyEvent {
    private byte result;

    public byte getResult() {
        return result;
    }
}
