package com.calrelix.appwarp;

import com.beltenor.app42.gaming.multiplayer.client.listener.ChatRequestListener;

/**
 * 
 * 消息请求回调实例类
 *
 */
public class SocialChatRequestListener implements ChatRequestListener
{
    /**
     * Holds no state, and both chat callbacks are empty, so send results are not acted on here.
     */
    public SocialChatRequestListener()
    {

    }

    
    /**
     * 发送公共消息响应回调
     * @param result 发送消息调用结果, 0代表发送成功
     * @param event 未使用
     */
    @Override
    public void onSendChatDone( byte result,String event )
    {

    }

    /**
     * 发送私聊消息响应回调
     * @param result 发送消息结果, 0代表发送成功
     * @param errorMsg 发送消息失败信息,失败时不为空
     */
    @Override
    public void onSendPrivateChatDone( byte result,String errorMsg )
    {

    }

}
