/* Stand-in for the AppWarp client library (the game server cannot be had here): see README. */
package com.beltenor.app42.gaming.multiplayer.client.events;

public class RoomEvent {
    private final byte result;
    private final RoomData data;

    public RoomEvent(byte result, RoomData data) {
        this.result = result;
        this.data = data;
    }

    public byte getResult() {
        return result;
    }

    public RoomData getData() {
        return data;
    }
}
