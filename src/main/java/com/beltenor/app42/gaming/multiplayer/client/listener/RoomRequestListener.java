package com.beltenor.app42.gaming.multiplayer.client.listener;

import com.beltenor.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.beltenor.app42.gaming.multiplayer.client.events.RoomEvent;

/**
 * 房间相关请求监听接口
 */
public interface RoomRequestListener
{
    /**
     * 加入房间结果回调接口
     * @param event 返回房间的具体信息
     * @param msg 不使用
     */
    void onJoinRoomDone( RoomEvent event,String msg );
    
    /**
     * 离开房间请求结果回调接口
     * @param event 回调实体信息
     */
    void onLeaveRoomDone( RoomEvent event );
    
    /**
     * 订阅房间请求结果回调接口
     * @param event 返回房间的具体信息
     */
    void onSubscribeRoomDone( RoomEvent event );
    
    /**
     * 取消订阅房间请求请求结果回调接口
     * @param event 返回房间的具体信息
     */
    void onUnSubscribeRoomDone( RoomEvent event );
    
    /**
     * 从服务器获取房间消息请求结果回调接口
     * @param liveRoomInfoEvent 返回房间的具体信息, 包括房间id、房间人数上限，
     * 房间当前人数、房间内的人、拥有者、房间自定义数据、锁定属性值等
     */
    void onGetLiveRoomInfoDone( LiveRoomInfoEvent liveRoomInfoEvent );
    
    /**
     * 设置房间自定义属性结果回调接口
     * @param liveRoomInfoEvent 返回房间的最新的基本信息
     */
    void onSetCustomRoomDataDone( LiveRoomInfoEvent liveRoomInfoEvent );
    
    /**
     * 更新房间属性请求数据的结果回调接口
     * @param liveRoomInfoEvent 返回房间的具体信息, 包括房间id、房间人数上限，
     * 房间当前人数、房间内的人、拥有者、房间自定义数据、锁定属性值等
     * @param lockTableString 被锁定属性键 值对集合,
     * 具体格式为: {"keyin":"C3", "keyout":"C4", "testKey":"testValue"}
     */
    void onUpdatePropertyDone( LiveRoomInfoEvent liveRoomInfoEvent, String lockTableString );
    
    /**
     * 锁定房间属性请求结果回调接口
     * @param result 请求的结果, 成功为0
     */
    void onLockPropertiesDone( byte result );
    
    /**
     * 解锁房间属性请求结果回调接口
     * @param result 请求的结果, 成功为0
     */
    void onUnlockPropertiesDone( byte result );
    
    /**
     * 远程方法执行结果回调接口
     * @param result 执行结果, 成功为0
     * @param event rpcMessage的名字
     * @param data rpcData的具体值
     */
    void onRPCDone( byte result,String event,Object data);
}
