/* Stand-in for the AppWarp client library (the game server cannot be had here): see README. */
package com.beltenor.app42.gaming.multiplayer.client.listener;

import com.beltenor.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.beltenor.app42.gaming.multiplayer.client.events.LobbyEvent;

public interface LobbyRequestListener
{
    void onJoinLobbyDone( LobbyEvent event );

    void onLeaveLobbyDone( LobbyEvent event );

    void onSubscribeLobbyDone( LobbyEvent event );

    void onUnSubscribeLobbyDone( LobbyEvent event );

    void onGetLiveLobbyInfoDone( LiveRoomInfoEvent event );
}
