package com.beltenor.app42.gaming.multiplayer.client.listener;

/**
 * 聊天消息相关请求监听接口
 */
public interface ChatRequestListener
{
    /**
     * 发送聊天消息结果回调接口
     * @param code 操作状态码
     * @param channelId 不使用
     */
    void onSendChatDone( byte code, String channelId );
    
     
    
    /**
     * 发送私有聊天消息结果回调接口
     * @param code 操作状态码
     * @param channelId 不使用
     */
    void onSendPrivateChatDone( byte code , String channelId);

}
