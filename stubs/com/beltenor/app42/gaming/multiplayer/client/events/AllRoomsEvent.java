/* Stand-in for the AppWarp client library (the game server cannot be had here): see README. */
package com.beltenor.app42.gaming.multiplayer.client.events;

public class AllRoomsEvent {
    private final String[] roomIds;

    public AllRoomsEvent(String[] roomIds) {
        this.roomIds = roomIds;
    }

    public String[] getRoomIds() {
        return roomIds;
    }
}
