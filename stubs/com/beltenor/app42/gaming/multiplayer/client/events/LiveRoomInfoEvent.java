/* Stand-in for the AppWarp client library (the game server cannot be had here): see README. */
package com.beltenor.app42.gaming.multiplayer.client.events;

public class LiveRoomInfoEvent {
    private final RoomData data;
    private final String[] joinedUsers;

    /** joinedUsers is null for a room nobody is in, as the server reports it. */
    public LiveRoomInfoEvent(RoomData data, String[] joinedUsers) {
        this.data = data;
        this.joinedUsers = joinedUsers;
    }

    public RoomData getData() {
        return data;
    }

    public String[] getJoinedUsers() {
        return joinedUsers;
    }
}
