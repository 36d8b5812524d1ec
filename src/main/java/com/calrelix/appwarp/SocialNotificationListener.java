package com.calrelix.appwarp;

import com.beltenor.app42.gaming.multiplayer.client.events.ChatEvent;
import com.beltenor.app42.gaming.multiplayer.client.events.LobbyData;
import com.beltenor.app42.gaming.multiplayer.client.events.MoveEvent;
import com.beltenor.app42.gaming.multiplayer.client.events.RoomData;
import com.beltenor.app42.gaming.multiplayer.client.events.UpdateEvent;
import com.beltenor.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.calrelix.player.PlayerContext;
import com.calrelix.player.SocialRoom;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * Passes room notifications to a single SocialRoom, which is created on the first user-joined
 * notification and then kept.
 */
public class SocialNotificationListener implements NotifyListener
{
    /**
     * 
     * 通知接口实例类
     * 
     */
    
    private SocialRoom socialRoom;
    
    
        
    /**
     * 接收到由其他成员发送的私有消息
     * @param sender 消息发送着
     * @param message 消息内容
     */
    @Override
    public void onPrivateChatReceived( String sender, String message )
    {

    }

    /**
     * 接收到由其他成员发送的公共消息
     * @param chatEvent 包括消息来自哪个房间, 和具体消息内容
     */
    @Override
    public void onChatReceived( ChatEvent chatEvent )
    {
                
        // Chat that arrives before any user-joined notification has no room to go to and is
        // dropped.
        if(socialRoom!=null)
        {
            socialRoom.onChatReceived(chatEvent);
        }
        

    }


    /**
     * 房间属性改变通知接口
     * @param roomData 房间信息
     * @param sender 哪个用户操作了房间属性的修改
     * @param properties 当前房间属性
     * @param lockProperties 当前房间属性的属性锁
     */
    @Override
    public void onUserChangeRoomProperty( RoomData roomData, String sender, HashMap<String, Object> properties, HashMap<String, String> lockProperties )
    {
        
    }

    /**
     * 有用户加入房间的通知接口
     * @param roomData 房间信息
     * @param username 具体用户名
     */
    @Override
    public void onUserJoinedRoom( RoomData roomData, String username )
    {

        // Runs on every join notification, including joins by other users, so the same room may be
        // subscribed to more than once.
        PlayerContext.warpClient.subscribeRoom(roomData.getId());
        
        // Only the first join creates the room; later joins reuse it, even when roomData names a
        // different room.
        if(socialRoom==null)
        {
            socialRoom=new SocialRoom();
        }
        

    }

    /**
     * 有用户正常离开房间的通知接口
     * @param roomData 房间信息
     * @param username 具体用户名
     */
    @Override
    public void onUserLeftRoom( RoomData roomData, String username )
    {
        
    }

    /**
     * 有用户加入大厅的通知接口
     * @param lobbyData 大厅信息
     * @param username 具体用户名
     */
    @Override
    public void onUserJoinedLobby( LobbyData lobbyData, String username )
    {

    }

    /**
     * 有用户正常离开大厅的通知接口
     * @param lobbyData 大厅信息
     * @param username 具体用户名
     */
    @Override
    public void onUserLeftLobby( LobbyData lobbyData, String username )
    {

    }


    /**
     * 当房间建立时发送给其他客户的通知
     * @param roomData 未使用
     */
    @Override
    public void onRoomCreated( RoomData roomData )
    {

    }
    
    
    
    /**
     * 当房间销毁时发送给其他客户的通知
     * @param roomData 未使用
     */
    @Override
    public void onRoomDestroyed( RoomData roomData )
    {

    }

    /**
     * 接收到其他用户发送的同级数据时的通知
     * @param update 同级更新实体具体包括数据内容、发送者用户名
     */
    @Override
    public void onUpdatePeersReceived( UpdateEvent update )
    {

    }


/**
 * The turn-based and pause/resume notifications below are received but ignored.
 */
@Override
public void onMoveCompleted(MoveEvent move) {
	
}


@Override
public void onGameStarted(String sender, String roomName, String nextTurn) {
	
}


@Override
public void onGameStopped(String sender, String roomName) {
	
}


@Override
public void onUserPaused(String locId, boolean isLobby, String username) {
	
}


@Override
public void onUserResumed(String locId, boolean isLobby, String username) {
	
}


public void onUserChangeRoomProperty(RoomData roomData, String sender,
		Hashtable properties) {
	
}

    
}
