/* Stand-in for the AppWarp client library (the game server cannot be had here): see README. */
package com.beltenor.app42.gaming.multiplayer.client.events;

public class ChatEvent {
    private final String message;

    public ChatEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
