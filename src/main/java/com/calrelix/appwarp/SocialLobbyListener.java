/*
 * Lobby request callbacks where only a successful lobby join leads anywhere: it asks the shared
 * client held in PlayerContext to join a room holding between 1 and 4 users. The other lobby
 * callbacks are empty, so subscribe, leave, unsubscribe and lobby info results are ignored.
 */
package com.calrelix.appwarp;

import com.beltenor.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.beltenor.app42.gaming.multiplayer.client.events.LobbyEvent;
import com.beltenor.app42.gaming.multiplayer.client.listener.LobbyRequestListener;
import com.calrelix.player.PlayerContext;

/**
 * 
 * 大厅相关请求的回调实例类
 * 
 */
public class SocialLobbyListener implements LobbyRequestListener
{

    public SocialLobbyListener()
    {
    
    }


    /**
     * 加入大厅请求结果回调
     * @param event 加入大厅结果实体信息
     */
    @Override
    public void onJoinLobbyDone( LobbyEvent event )
    {
        // The event must be non-null, since getResult is called here before any check.
        System.out.println("Result of joining lobby " + event.getResult());
        // Result 0 counts as success; any other code ends the flow here and no room is requested.
        if (event.getResult() == 0)
        {
            // 加入人数在1到4之间的房间
            PlayerContext.warpClient.joinRoomInRange(1, 4, true);
        }

    }


    /**
     * 订阅大厅请求结果回调
     * @param event 订阅结果实体信息
     */
    @Override
    public void onSubscribeLobbyDone( LobbyEvent event )
    {
    }


    /**
     * 离开大厅请求结果回调
     * @param event 离开大厅结果实体信息
     */
    @Override
    public void onLeaveLobbyDone( LobbyEvent event )
    {

    }


    /**
     * 取消订阅大厅请求结果回调
     * @param event 取消订阅结果实体信息
     */
    @Override
    public void onUnSubscribeLobbyDone( LobbyEvent event )
    {
    }


    /**
     * 获取大厅内所有属性结果回调
     * @param event 返回大厅的房间信息
     */
    @Override
    public void onGetLiveLobbyInfoDone( LiveRoomInfoEvent event )
    {

    }

}
