/* Stand-in for the AppWarp client library (the game server cannot be had here): see README. */
package com.beltenor.app42.gaming.multiplayer.client.events;

/** Named by the app's listener interfaces; the stand-in never sends it. */
public class UpdateEvent {
}
