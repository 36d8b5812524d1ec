package com.beltenor.app42.gaming.multiplayer.client.listener;

import com.beltenor.app42.gaming.multiplayer.client.events.ConnectEvent;

/**
 * 连接请求回调接口
 */
public interface ConnectionRequestListener
{    
    /**
     * 连接回调接口
     * @param event 当前连接状态信息
     * @param appKey 当前连接的房间id号
     */
    void onConnectDone( ConnectEvent event,String appKey );
    
    /**
     * 断开连接回调接口
     * @param event 当前连接状态信息
     */
    void onDisconnectDone( ConnectEvent event );
    
    /**
     * 初始化UDP连接回调接口
     * @param code 操作状态码
     */
    void onInitUDPDone(byte code);
}
