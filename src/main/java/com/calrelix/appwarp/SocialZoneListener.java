/*
 * Zone request callbacks that chain into the room flow. A created room is joined right away, and a
 * full room list triggers one live-info request per id, whose answers come back through
 * onGetLiveRoomInfoDone of a room request listener. Deletion results are only logged, and the
 * remaining callbacks do nothing.
 */
package com.calrelix.appwarp;

import com.beltenor.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.beltenor.app42.gaming.multiplayer.client.events.AllUsersEvent;
import com.beltenor.app42.gaming.multiplayer.client.events.LiveUserInfoEvent;
import com.beltenor.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.beltenor.app42.gaming.multiplayer.client.events.RoomEvent;
import com.beltenor.app42.gaming.multiplayer.client.listener.ZoneRequestListener;
import com.calrelix.player.PlayerContext;

/**
 * 
 * 游戏大厅相关请求的回调接口的实例类
 * 
 */
public class SocialZoneListener implements ZoneRequestListener
{
    
    /**
     * 创建房间请求结果回调
     * @param rd 创建房间结果实体信息
     * @param roomId 创建后的房间id
     */
    @Override
    public void onCreateRoomDone( RoomEvent rd, String roomId )
    {
        try
        {

            // The join happens only when the event carries a room id; a null id skips it, while
            // null data throws and is caught below, so the room is neither joined nor logged.
            if (rd.getData().getId() != null)
            {
                PlayerContext.warpClient.joinRoom(rd.getData().getId());
                System.out.println("New room created successsfully " + rd.getResult() + " rd.getData().getId() " );
            }
        }
        catch (Exception e)
        {
            // Failures are printed and swallowed, so the caller sees no error and nothing is
            // retried.
            e.printStackTrace();
        }

    }


    /**
     * 删除房间请求结果回调
     * @param rd 删除房间结果实体信息
     * @param roomId 删除房间的id
     */
    @Override
    public void onDeleteRoomDone( RoomEvent rd, String roomId )
    {
        try
        {
            System.out.println("room deleted Done" + rd.getResult());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * 获取所有房间id请求结果回调, 并逐个请求房间具体信息
     * @param evnt 房间id集合实体
     */
    @Override
    public void onGetAllRoomsDone( AllRoomsEvent evnt )
    {
        try
        {
            String[] roomIds = evnt.getRoomIds();
            // A null id array throws and is caught; each id sends its own request, so three rooms
            // give three requests and three later callbacks.
            for (int i = 0; i < roomIds.length; i++)
            {
                System.out.println("Rooms exist with id: " + roomIds[i]);
                PlayerContext.warpClient.getLiveRoomInfo(roomIds[i]);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * 获取所有在线用户请求结果回调
     * @param userNames 返回所有在线用户具体信息实体
     */
    @Override
    public void onGetOnlineUsersDone( AllUsersEvent userNames )
    {

    }


    /**
     * 获取所有相关Zone房间的请求结果回调
     * @param evnt 返回所需要获取的房间具体信息
     */
    @Override
    public void onGetMatchedRoomsDone( MatchedRoomsEvent evnt )
    {



    }


    /**
     * 设定自定义用户数据请求结果回调
     * @param liveUser 返回用户的具体信息
     */
    @Override
    public void onSetCustomUserDataDone( LiveUserInfoEvent liveUser )
    {

    }


    /**
     * 获取用户具体信息请求结果回调
     * @param liveUserInfoEvent 返回的用户具体信息实体
     */
    @Override
    public void onGetLiveUserInfoDone( LiveUserInfoEvent liveUserInfoEvent )
    {

    }


    /**
     * 远程方法被执行后的回调函数
     * @param result 结果状态码
     * @param eventName 远程方法名字
     * @param eventData 远程方法的具体实体值
     */
    @Override
    public void onRPCDone( byte result,String eventName,Object eventData)
    {

    }

}
