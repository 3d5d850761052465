/*
 * Adapts the MM billing SDK to IAPInterface and reports purchase outcomes to Unity. The caller
 * must run init before setAppInfo, because setAppInfo uses the Purchase instance that init obtains
 * and starts SDK initialization. pay records the item and count, then places the order on the UI
 * thread. The SDK answers through the OnPurchaseListener callbacks. onBillingFinish sends the
 * stored payNum to Unity as success or failure, and onInitFinish hands its result text to
 * IAPResultHandler.
 */
package com.dormefen.utils;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.dormefen.tkdz.tx.MainActivity;

import java.util.HashMap;
import java.util.Map;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener_MM implements IAPInterface, OnPurchaseListener {
	private static final String	TAG				= "IAPListener_MM";
	private Purchase		m_purchase;				// 声明计费类
	private MainActivity	m_activity;
	private IAPResultHandler m_iapHandler;

	/**
	 * Static, so every instance shares the values written by the most recent pay call, and the
	 * billing callback reads payNum from there.
	 */
	static String payId = "";
	static String payNum = "";
    String payPrice = ""; //价格信息
    
    public IAPListener_MM(Activity activity) {
        // The cast requires the activity to be a MainActivity; any other Activity throws
        // ClassCastException here.
        m_activity = (MainActivity)activity;
        m_iapHandler = new IAPResultHandler(activity);
    }

    public IAPInterface init() {
        m_purchase = Purchase.getInstance();
        return this;
    }
    
   
	public void setAppInfo(String appId, String appKey) {
        try {	//mm
            
            // An exception from setAppInfo is only printed, and SDK initialization below still
            // runs.
            m_purchase.setAppInfo(appId, appKey, 2);
            //设置管理后台支持的支付方式
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化计费SDK
        m_purchase.init(m_activity, this);
    }
	
    public void pay(Map<String, String> payInfoMap)
    {
    	// The map must carry "payId" and "payNum"; a missing key stores null and the order and
    	// Unity message then use that null.
    	payId = payInfoMap.get("payId");
    	payNum = payInfoMap.get("payNum");
        m_activity.runOnUiThread(new Runnable() {
            public void run() {    	
                System.out.println("支付调用 ");
            	// Orders a quantity of 1 of the stored payId and names this object as the listener
            	// that receives onBillingFinish.
            	m_purchase.order(m_activity, payId, 1, "0", true,
                            IAPListener_MM.this);
            }
        });
    }
    
    public void PayResult(final String paycode,final int resultCode, final int tradeType, final String reason){
    	
		
    }
    
    public void moreGame() {
    	
    	
    }
    
    public void exitGame() {
    	
    	// Ends the whole process at once, with no dialog or activity finish.
    	System.exit(0);
	    
	    
    }
    
	//以下方法引用的短信计费的sdk中的接口
	/**
	 * 请求结束的回调
	 */
	public void onAfterApply() {
	}

	/**
	 * 下载结束的回调
	 */
	public void onAfterDownload() {
	}

	/**
	 * 请求开始的回调
	 */
	public void onBeforeApply() {
	}

	/**
	 * 下载开始的回调
	 */
	public void onBeforeDownload() {

	}

	/**
	 * 查询结束的回调
	 * 
	 * @param code
	 *            查询的返回码
	 * @param resultInfo
	 *            查询返回的数据
	 */
	public void onQueryFinish(int code, HashMap resultInfo) {
	}

	/**
	 * 计费结束的回调
	 * 
	 * @param code
	 *            计费结束的返回码
	 * @param resultInfo
	 *            订单相关信息
	 */
	@SuppressWarnings("deprecation")
	public void onBillingFinish(int code, HashMap resultInfo) {
		Log.d(TAG, "billing finish, status code = " + code);
		// 错误信息
		String result = "订购结果：订购成功";
		// Only codes 102, 104 and 1001 count as success; every other code takes the failure
		// branch.
		if (code == 102
				|| 104 == code
				|| 1001 == code) {

			// Unity hears of success before any order details are read, and the message carries
			// only payNum.
			UnityPlayer.UnitySendMessage("UI Root", "Handler_PaySucceed",payNum);
			// 返回paycode信息
			if (resultInfo != null) {
				String leftDay;
				String orderId;
				String paycode;
				String tradeid;
				String ordertype;
				// Each field is appended to the local result text only when it is present and not
				// blank after trimming.
				leftDay = (String) resultInfo.get("LeftDay");
				if (leftDay != null && leftDay.trim().length() != 0) {
					result += ",剩余时间 ： " + leftDay;
				}
				orderId = (String) resultInfo.get("OrderId");
				if (orderId != null && orderId.trim().length() != 0) {
					result += ",OrderID ： " + orderId;
				}
				paycode = (String) resultInfo.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					result += ",Paycode:" + paycode;
				}
				tradeid = (String) resultInfo.get("TradeID");
				if (tradeid != null && tradeid.trim().length() != 0) {
					result += ",tradeID:" + tradeid;
				}
				ordertype = (String)resultInfo.get("OrderType");
				if(tradeid != null && tradeid.trim().length() != 0)
				{
					result += ",ORDERTYPE:"+ordertype;
				}
			}
		}  else {
			// The text comes from the SDK's reason for this code, and Unity again receives only
			// payNum.
			result = "订购结果：" + Purchase.getReason(code);
			UnityPlayer.UnitySendMessage("UI Root", "Handler_PayFailed",payNum);
		}

	}

	/**
	 * 取消订阅的回调
	 * 
	 * @param code
	 *            退订动作的返回码
	 */
	public void onUnsubscribeFinish(int code) {
	}

	/**
	 * 计费SDK初始化结果的回调
	 * 
	 * @param code
	 *            初始化的返回码
	 */
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		String result = "初始化结果：" + Purchase.getReason(code);

		// The result goes through the handler, so the toast is shown on the looper thread of
		// whoever built this listener.
		Message msg = m_iapHandler.obtainMessage(IAPResultHandler.INIT_FINISH);
		msg.obj = result;
		msg.sendToTarget();
	}

}
