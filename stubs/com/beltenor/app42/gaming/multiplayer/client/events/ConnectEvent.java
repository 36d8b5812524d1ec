/* Stand-in for the AppWarp client library (the game server cannot be had here): see README. */
package com.beltenor.app42.gaming.multiplayer.client.events;

public class ConnectEvent {
    private final byte result;

    public ConnectEvent(byte result) {
        this.result = result;
    }

    public byte getResult() {
        return result;
    }
}
