/* Stand-in for the AppWarp client library (the game server cannot be had here): see README. */
package com.beltenor.app42.gaming.multiplayer.client.listener;

import com.beltenor.app42.gaming.multiplayer.client.events.ChatEvent;
import com.beltenor.app42.gaming.multiplayer.client.events.LobbyData;
import com.beltenor.app42.gaming.multiplayer.client.events.MoveEvent;
import com.beltenor.app42.gaming.multiplayer.client.events.RoomData;
import com.beltenor.app42.gaming.multiplayer.client.events.UpdateEvent;

import java.util.HashMap;

public interface NotifyListener
{
    void onRoomCreated( RoomData roomData );

    void onRoomDestroyed( RoomData roomData );

    void onUserLeftRoom( RoomData roomData, String username );

    void onUserJoinedRoom( RoomData roomData, String username );

    void onUserLeftLobby( LobbyData lobbyData, String username );

    void onUserJoinedLobby( LobbyData lobbyData, String username );

    void onChatReceived( ChatEvent chatEvent );

    void onPrivateChatReceived( String sender, String message );

    void onUpdatePeersReceived( UpdateEvent update );

    void onUserChangeRoomProperty( RoomData roomData, String sender, HashMap<String, Object> properties, HashMap<String, String> lockProperties );

    void onMoveCompleted( MoveEvent move );

    void onGameStarted( String sender, String roomName, String nextTurn );

    void onGameStopped( String sender, String roomName );

    void onUserPaused( String locId, boolean isLobby, String username );

    void onUserResumed( String locId, boolean isLobby, String username );
}
