/* Stand-in for the AppWarp client library (the game server cannot be had here): see README. */
package com.beltenor.app42.gaming.multiplayer.client.events;

public class RoomData {
    private final String id;

    public RoomData(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
