package com.beltenor.app42.gaming.multiplayer.client.listener;

import com.beltenor.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.beltenor.app42.gaming.multiplayer.client.events.AllUsersEvent;
import com.beltenor.app42.gaming.multiplayer.client.events.LiveUserInfoEvent;
import com.beltenor.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.beltenor.app42.gaming.multiplayer.client.events.RoomEvent;

/**
 * 游戏大厅中的相关请求的回调接口
 */
public interface ZoneRequestListener
{
    
    /**
     * 创建房间请求结果回调接口
     * @param event 返回房间的具体信息
     * @param roomId 创建的房间id
     */
    void onCreateRoomDone(RoomEvent event, String roomId);
    
    /**
     * 删除房间请求结果回调接口
     * @param event 删除房间的实体信息
     * @param eventName 不使用
     */
    void onDeleteRoomDone(RoomEvent event,String eventName );
    
    /**
     * 获取所有房间的id结果回调
     * @param allRooms 所有房间的id集合
     */
    void onGetAllRoomsDone( AllRoomsEvent allRooms );
    
    /**
     * 获取所有玩家的id（用户名）结果回调接口
     * @param allUsers 所有玩家的id（用户名）集合
     */
    void onGetOnlineUsersDone( AllUsersEvent allUsers );
    
    /**
     * 获取所有合法房间实体信息结果回调接口
     * @param rooms 所有房间的实体信息集合，包括id、房间名称、所属游戏、具体参数和描述等信息
     */
    void onGetMatchedRoomsDone( MatchedRoomsEvent rooms );
    
    /**
     * 设置用户自定义属性结果回调接口
     * @param liveuser 返回用户的所有信息，包括玩家名称，所在房间id，自定义属性等
     */
    void onSetCustomUserDataDone( LiveUserInfoEvent liveuser );
    
    /**
     * 获取用户具体信息的结果回调接口
     * @param liveUserInfoEvent 返回用户的所有信息，包括玩家名称，所在房间id，自定义属性等
     */
    void onGetLiveUserInfoDone( LiveUserInfoEvent liveUserInfoEvent );
    
    /**
     * 远程方法被执行后的通知接口
     * @param result 方法执行的结果状态码
     * @param rpcMessage 具体的远程方法名称
     * @param rpcData 远程方法的参数值
     */
    void onRPCDone( byte result,String rpcMessage,Object rpcData);
        
    
    
}
