/*
 * Adapts the Unicom payment SDK to IAPInterface and turns its pay callbacks into toasts and Unity
 * messages. init must come before setAppInfo, which starts SDK initialization with this object as
 * listener. pay stores the item and count and starts payment on the UI thread. PayResult then maps
 * the result code to a Unity success or failure call that carries the stored payNum.
 */
package com.dormefen.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

public class IAPListener_Union implements IAPInterface, Utils.UnipayPayResultListener{
	private static final String	TAG				= "IAPListener_Union";
	private Activity		m_activity;
	private IAPResultHandler m_iapHandler;
	private Utils m_Utils;

	/**
	 * Instance fields, so values from one pay call stay until the next call on this same adapter.
	 */
	String payId = "";
	String payNum = "";
    String payPrice = ""; //价格信息
    
    public IAPListener_Union(Activity activity) {
        m_activity = activity;
        m_iapHandler = new IAPResultHandler(activity);
    }
    public IAPInterface init() {
        
        // setAppInfo calls this Utils instance, so it stays null until init has run.
        m_Utils = Utils.getInstances();
 
        return this;
    }
    
	public void setAppInfo(String appId, String appKey) {

		//初始化
        m_Utils.initSDK(m_activity, this);
    }
	
    public void pay(Map<String, String> payInfoMap)
    {
    	
    	payId = payInfoMap.get("payId");
    	payNum = payInfoMap.get("payNum");
        m_activity.runOnUiThread(new Runnable() {
            public void run() {    	
                // This object is passed as listener, so the SDK's outcome arrives in PayResult.
                Utils.getInstances().pay(m_activity, payId, IAPListener_Union.this);
            }
        });
    }

	public void moreGame() {
		
	}

	
	public void exitGame() {
		
	}
	
	/**
	 * @param resultCode			1（成功）,2（失败）,3（取消）
	 */
	public void PayResult(final String paycode, final int resultCode, final int tradeType, final String reason) {

		//支付成功
        if (resultCode == 1)
        {
            

            Toast.makeText(m_activity, "支付成功", 1000).show();
            Log.d(payNum, "0000000000000000000000000000");
            UnityPlayer.UnitySendMessage("UI Root", "Handler_PaySucceed",payNum);
            return;
        }
        
        //支付失败
        if (resultCode == 2)
        {
        	Toast.makeText(m_activity, "支付失败", 1000).show();
            UnityPlayer.UnitySendMessage("UI Root", "Handler_PayFailed",payNum);
            return;
        }

        // A cancel sends Unity the same failure message as a real failure; only the toast tells
        // them apart.
        if (resultCode == 3)
        {
        	Toast.makeText(m_activity, "支付取消", 1000).show();
            UnityPlayer.UnitySendMessage("UI Root", "Handler_PayFailed",payNum);
            return;
        }
		
	}

}
