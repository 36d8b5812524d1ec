/*
 * Update request callback that keeps the client passed to its constructor but ignores the
 * send-update result, so sending peer updates triggers no follow-up here.
 */
package com.calrelix.appwarp;

import com.beltenor.app42.gaming.multiplayer.client.WarpClient;
import com.beltenor.app42.gaming.multiplayer.client.listener.UpdateRequestListener;

/**
 * 
 * 发送同级数据的待通知的回调实例类
 * 
 */
public class SocialUpdateListener implements UpdateRequestListener
{
    private WarpClient warpClient;


    public SocialUpdateListener( WarpClient warpClientCurrent )
    {
        warpClient = warpClientCurrent;
    }


    /**
     * 发送同级数据的请求结果回调接口
     * @param result 请求结果状态码，0代表请求成功
     */
    @Override
    public void onSendUpdateDone( byte result )
    {

    }

}
