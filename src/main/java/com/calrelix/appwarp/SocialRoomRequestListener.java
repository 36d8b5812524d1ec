/*
 * Handles room request results and drives the matchmaking fallback. A successful join subscribes
 * to the room and then notifies the static callback. A failed join either reports a deleted room
 * in challenge mode or creates a new four-user room whose CHALLENGE property is false. Live room
 * info results delete any room that reports a null joined-user list. State lives in static fields,
 * so every instance shares the same subscription flag and callback.
 */
package com.calrelix.appwarp;

import com.beltenor.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.beltenor.app42.gaming.multiplayer.client.events.RoomEvent;
import com.beltenor.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.calrelix.player.PlayerContext;

import java.util.HashMap;

/**
 * 
 * 房间相关请求的回调实例类
 * 
 */
public class SocialRoomRequestListener implements RoomRequestListener
{
    /**
     * Shared by all instances; this class only ever sets it to true, on the first successful
     * subscription result.
     */
    public static boolean isRoomSubscribed = false;

    public interface Callback
    {
        void joinRoomDone(boolean successful, RoomEvent rd);


        void roomDeleted();
    }

    public static Callback callback;


    /**
     * 离开房间请求结果回调
     * @param rd 离开房间结果实体信息
     */
    @Override
    public void onLeaveRoomDone( RoomEvent rd )
    {
        try
        {
            System.out.println("room left ");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 发送锁住房间属性请求的结果回调接口
     * @param result 请求的结果
     */
    @Override
    public void onLockPropertiesDone( byte result )
    {

    }


    /**
     * 发送解除锁住房间属性请求的结果回调接口
     * @param result 请求的结果
     */
    @Override
    public void onUnlockPropertiesDone( byte result )
    {

    }


    /**
     * 获取房间信息请求的结果回调接口, 房间内没有用户时删除该房间
     * @param evnt 返回房间的具体信息, 包括房间id、房间人数上限，房间当前人数、房间内的人、拥有者、房间自定义数据、锁定属性值等
     */
    @Override
    public void onGetLiveRoomInfoDone( LiveRoomInfoEvent evnt )
    {
        try
        {
            // A null joined-user array is read as an empty room and triggers deletion by id; an
            // empty non-null array deletes nothing and logs no users.
            if (evnt.getJoinedUsers() == null)
            {
                System.out.println("Room Deleted try" + evnt.getData().getId());
                PlayerContext.warpClient.deleteRoom(evnt.getData().getId());
            }
            else
            {
                for (int i = 0; i < evnt.getJoinedUsers().length; i++)
                {
                    String user = evnt.getJoinedUsers()[i];
                    System.out.println("room has users with id:" + user);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * 设置私有状态房间属性请求的结果回调接口
     * @param liveRoomInfoEvent 返回房间的具体信息, 包括房间id、房间人数上限，房间当前人数、房间内的人、拥有者、房间自定义数据、锁定属性值等
     */
    @Override
    public void onSetCustomRoomDataDone( LiveRoomInfoEvent liveRoomInfoEvent )
    {

    }


    /**
     * 订阅房间请求结果回调
     * @param result 订阅房间结果实体信息
     */
    @Override
    public void onSubscribeRoomDone( RoomEvent result )
    {
        if (result.getResult() == 0)
        {
            if (!isRoomSubscribed)
            {
                isRoomSubscribed = true;
            }
        }
    }




    @Override
    public void onUpdatePropertyDone( LiveRoomInfoEvent liveRoomInfoEvent, String lockTableString )
    {

    }


    @Override
    public void onUnSubscribeRoomDone( RoomEvent result )
    {

    }


    @Override
    public void onJoinRoomDone( RoomEvent rd, String result )
    {
        System.out.println("on Join room Done in on join room done " + rd.getResult() + "  " + result);
        if (rd.getResult() == 0)
        {
            // Subscribing comes before the callback; its result arrives later through
            // onSubscribeRoomDone, which sets isRoomSubscribed.
            PlayerContext.warpClient.subscribeRoom(rd.getData().getId());
            if (callback != null)
                callback.joinRoomDone(true, rd);
        }
        else
        {
            // In challenge mode a failed join is reported through roomDeleted rather than creating
            // a replacement room.
            if (PlayerContext.IS_ROOM_CHALLENGE)
            {
                System.out.println("join room done type challenge PlayerContext.IS_ROOM_CHALLENGE, room is deleted ");
                if (callback != null)
                    callback.roomDeleted();

            }
            else
            {
                // 没有可加入的房间时创建一个新的普通房间
                HashMap<String, Object> roomProperties = new HashMap<String, Object>();
                roomProperties.put("CHALLENGE", false);
                // The properties map marks the new room as not a challenge room.
                PlayerContext.warpClient.createRoom("room", "Teenpatti", 4, roomProperties);
                System.out.println("new room crated in joinroom done\t");
            }

        }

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
