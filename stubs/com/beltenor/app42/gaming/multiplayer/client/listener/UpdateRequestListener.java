/* Stand-in for the AppWarp client library (the game server cannot be had here): see README. */
package com.beltenor.app42.gaming.multiplayer.client.listener;

public interface UpdateRequestListener
{
    void onSendUpdateDone( byte result );
}
