/* Stand-in for the AppWarp client library (the game server cannot be had here): see README. */
package com.beltenor.app42.gaming.multiplayer.client;

import android.os.Handler;
import android.os.Looper;

import com.beltenor.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.beltenor.app42.gaming.multiplayer.client.events.ChatEvent;
import com.beltenor.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.beltenor.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.beltenor.app42.gaming.multiplayer.client.events.RoomData;
import com.beltenor.app42.gaming.multiplayer.client.events.RoomEvent;
import com.beltenor.app42.gaming.multiplayer.client.listener.ChatRequestListener;
import com.beltenor.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.beltenor.app42.gaming.multiplayer.client.listener.LobbyRequestListener;
import com.beltenor.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.beltenor.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.beltenor.app42.gaming.multiplayer.client.listener.UpdateRequestListener;
import com.beltenor.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One client per process, holding its rooms in memory. It plays no game: every request is
 * answered to the registered listeners on the main looper, as a server reply would arrive, and
 * chat sent to a room comes back to the room's members like any relayed message.
 */
public class WarpClient {
    private static final byte SUCCESS = 0;
    private static final byte RESOURCE_NOT_FOUND = 2;
    private static final int CONNECTED = 0;
    private static final int DISCONNECTED = 2;

    private static WarpClient instance;

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private int lastRoomId;
    private volatile int connectionState = DISCONNECTED;
    private String userName;

    private final List<ConnectionRequestListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<ZoneRequestListener> zoneListeners = new CopyOnWriteArrayList<>();
    private final List<RoomRequestListener> roomListeners = new CopyOnWriteArrayList<>();
    private final List<NotifyListener> notifyListeners = new CopyOnWriteArrayList<>();
    private final List<LobbyRequestListener> lobbyListeners = new CopyOnWriteArrayList<>();
    private final List<ChatRequestListener> chatListeners = new CopyOnWriteArrayList<>();
    private final List<UpdateRequestListener> updateListeners = new CopyOnWriteArrayList<>();

    private static class Room {
        final RoomData data;
        final String name;
        final String owner;
        final int maxUsers;
        final HashMap<String, Object> properties;
        final List<String> users = new ArrayList<>();

        Room(String id, String name, String owner, int maxUsers, HashMap<String, Object> properties) {
            this.data = new RoomData(id);
            this.name = name;
            this.owner = owner;
            this.maxUsers = maxUsers;
            this.properties = properties;
        }

        boolean hasPlace() {
            return users.size() < maxUsers;
        }
    }

    /** Starts the process's client; a new start leaves no rooms or listeners of the last one. */
    public static byte initialize(String apiKey, String secretKey) {
        instance = new WarpClient();
        return SUCCESS;
    }

    public static WarpClient getInstance() {
        return instance;
    }

    public void addConnectionRequestListener(ConnectionRequestListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionRequestListener(ConnectionRequestListener listener) {
        connectionListeners.remove(listener);
    }

    public void addZoneRequestListener(ZoneRequestListener listener) {
        zoneListeners.add(listener);
    }

    public void addRoomRequestListener(RoomRequestListener listener) {
        roomListeners.add(listener);
    }

    public void addNotificationListener(NotifyListener listener) {
        notifyListeners.add(listener);
    }

    public void addLobbyRequestListener(LobbyRequestListener listener) {
        lobbyListeners.add(listener);
    }

    public void addChatRequestListener(ChatRequestListener listener) {
        chatListeners.add(listener);
    }

    public void addUpdateRequestListener(UpdateRequestListener listener) {
        updateListeners.add(listener);
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void connectWithUserName(final String user, String authData) {
        // Succeeds on the next main-looper turn with no server and ignores authData, while the
        // real client connects over the network and can report a failed connect.
        mainThread.post(() -> {
            userName = user;
            connectionState = CONNECTED;
            for (ConnectionRequestListener listener : connectionListeners) {
                listener.onConnectDone(new ConnectEvent(SUCCESS), "");
            }
        });
    }

    public void createRoom(final String name, final String owner, final int maxUsers,
            final HashMap<String, Object> properties) {
        mainThread.post(() -> {
            String id = String.valueOf(++lastRoomId);
            Room room = new Room(id, name, owner, maxUsers,
                    properties == null ? new HashMap<String, Object>() : new HashMap<>(properties));
            rooms.put(id, room);
            for (ZoneRequestListener listener : zoneListeners) {
                listener.onCreateRoomDone(new RoomEvent(SUCCESS, room.data), id);
            }
        });
    }

    public void joinRoom(final String roomId) {
        mainThread.post(() -> join(rooms.get(roomId)));
    }

    /** Joins a room that has place and whose properties hold every given pair. */
    public void joinRoomWithProperties(final HashMap<String, Object> properties) {
        mainThread.post(() -> {
            Room found = null;
            for (Room room : rooms.values()) {
                if (room.hasPlace() && room.properties.entrySet().containsAll(properties.entrySet())) {
                    found = room;
                    break;
                }
            }
            join(found);
        });
    }

    /** Joins a room with place whose user count lies in the range, the fullest one if asked. */
    public void joinRoomInRange(final int minUsers, final int maxUsers, final boolean maxPreferred) {
        mainThread.post(() -> {
            Room found = null;
            for (Room room : rooms.values()) {
                int count = room.users.size();
                if (room.hasPlace() && count >= minUsers && count <= maxUsers
                        && (found == null || (maxPreferred && count > found.users.size()))) {
                    found = room;
                }
            }
            join(found);
        });
    }

    private void join(Room room) {
        boolean joined = room != null && (room.users.contains(userName) || room.hasPlace());
        if (joined && !room.users.contains(userName)) {
            room.users.add(userName);
        }
        RoomEvent event = new RoomEvent(joined ? SUCCESS : RESOURCE_NOT_FOUND, room == null ? null : room.data);
        for (RoomRequestListener listener : roomListeners) {
            listener.onJoinRoomDone(event, null);
        }
        // Join notices go to every notify listener whether or not the room was subscribed; the
        // real server sends room notifications only to subscribers.
        if (joined) {
            for (NotifyListener listener : notifyListeners) {
                listener.onUserJoinedRoom(room.data, userName);
            }
        }
    }

    public void subscribeRoom(final String roomId) {
        // Only replies: no subscription is recorded, so unlike the real client it changes nothing
        // about which room notifications arrive.
        mainThread.post(() -> {
            Room room = rooms.get(roomId);
            RoomEvent event = new RoomEvent(room != null ? SUCCESS : RESOURCE_NOT_FOUND, new RoomData(roomId));
            for (RoomRequestListener listener : roomListeners) {
                listener.onSubscribeRoomDone(event);
            }
        });
    }

    public void leaveRoom(final String roomId) {
        mainThread.post(() -> {
            Room room = rooms.get(roomId);
            boolean left = room != null && room.users.remove(userName);
            RoomData data = new RoomData(roomId);
            for (RoomRequestListener listener : roomListeners) {
                listener.onLeaveRoomDone(new RoomEvent(left ? SUCCESS : RESOURCE_NOT_FOUND, data));
            }
            if (left) {
                for (NotifyListener listener : notifyListeners) {
                    listener.onUserLeftRoom(data, userName);
                }
            }
        });
    }

    public void deleteRoom(final String roomId) {
        mainThread.post(() -> {
            Room room = rooms.remove(roomId);
            RoomEvent event = new RoomEvent(room != null ? SUCCESS : RESOURCE_NOT_FOUND, new RoomData(roomId));
            for (ZoneRequestListener listener : zoneListeners) {
                listener.onDeleteRoomDone(event, null);
            }
        });
    }

    public void getAllRooms() {
        mainThread.post(() -> {
            AllRoomsEvent event = new AllRoomsEvent(rooms.keySet().toArray(new String[0]));
            for (ZoneRequestListener listener : zoneListeners) {
                listener.onGetAllRoomsDone(event);
            }
        });
    }

    /** The joined users are null for an empty or unknown room. */
    public void getLiveRoomInfo(final String roomId) {
        mainThread.post(() -> {
            Room room = rooms.get(roomId);
            String[] users = room == null || room.users.isEmpty() ? null : room.users.toArray(new String[0]);
            LiveRoomInfoEvent event = new LiveRoomInfoEvent(new RoomData(roomId), users);
            for (RoomRequestListener listener : roomListeners) {
                listener.onGetLiveRoomInfoDone(event);
            }
        });
    }

    /** Sends to the room the user is in; every member, the sender too, receives it. */
    public void sendChat(final String message) {
        mainThread.post(() -> {
            Room room = null;
            for (Room candidate : rooms.values()) {
                if (candidate.users.contains(userName)) {
                    room = candidate;
                }
            }
            for (ChatRequestListener listener : chatListeners) {
                listener.onSendChatDone(room != null ? SUCCESS : RESOURCE_NOT_FOUND, null);
            }
            if (room != null) {
                for (NotifyListener listener : notifyListeners) {
                    listener.onChatReceived(new ChatEvent(message));
                }
            }
        });
    }

    /** Reaches this client only when it is the receiver. */
    public void sendPrivateChat(final String toUser, final String message) {
        mainThread.post(() -> {
            for (ChatRequestListener listener : chatListeners) {
                listener.onSendPrivateChatDone(SUCCESS, null);
            }
            // A message to any other user is dropped after the success reply, whereas the real
            // service delivers it to that user.
            if (toUser != null && toUser.equals(userName)) {
                for (NotifyListener listener : notifyListeners) {
                    listener.onPrivateChatReceived(userName, message);
                }
            }
        });
    }
}
