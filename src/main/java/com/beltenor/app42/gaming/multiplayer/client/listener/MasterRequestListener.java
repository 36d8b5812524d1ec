/*
 * Callback contract a client implements to receive the server list, raw custom server messages,
 * and connect or disconnect results.
 */
package com.beltenor.app42.gaming.multiplayer.client.listener;

import com.beltenor.app42.gaming.multiplayer.client.events.AllServerEvent;

/**
 * 服务器相关请求监听接口
 */
public interface MasterRequestListener
{
    /**
     * 请求获取所有服务器结果回调接口
     * @param localServersList 返回客户端连接的服务器信息
     */
    void onGetAllServerDone( AllServerEvent localServersList );
    
    /**
     * 当有自定义消息被接收到时回调的接口
     * @param masterMessage 获取服务器自定义数据
     */
    void onCustomMessageReceived( byte[] masterMessage);
    
    
    /**
     * Outcome arrives only as a status byte, with no event object.
     */
    void onDisconnectDone(byte code);

    void onConnectDone(byte code);
    
}
