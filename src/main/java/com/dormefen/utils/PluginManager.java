/*
 * Singleton entry point through which the game picks and drives a payment adapter.
 * setActivityDelege must come first, because every adapter and dialog uses the stored activity.
 * initPayMenut builds the chosen adapter and initializes it. purchaseGoods, moreGame and exit_game
 * then forward to that adapter. callExternal maps numeric command strings to moreGame or
 * exit_game.
 */
package com.dormefen.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {
	String DEBUGTAG = "PluginManager";

	/**
	 * Created lazily on the first getInstance call, with no locking.
	 */
	private static PluginManager uniqueInstance = null;
	/**
	 * Static, so it is shared by every caller and stays null until setActivityDelege runs.
	 */
	protected static Activity m_activity = null;
	protected IAPInterface m_iapListener = null;
	public enum PayType {	
		PAY_CMCC, 
		PAY_MM, 
		PAY_TelCom, 
		PAY_Union, 
		PAY_360, 
		PAY_SIKAI
	};

	private PluginManager() {
	}

	public static PluginManager getInstance() {
			
		// Only PAY_MM and PAY_Union build an adapter. Any other type keeps the previous adapter,
		// or null on the first call.
		if (uniqueInstance == null) {
			uniqueInstance = new PluginManager();
		}
		return uniqueInstance;

	}
	/**
	 * 设置activity代理，该方法必须在所有插件方法之前执行
	 */
	public void setActivityDelege(Activity pActivity) {
		m_activity = pActivity;
	}

	public static Object getActivity() {
		System.out.println("PluginManager getActivity");
		// Returns the singleton, which is null before any getInstance call, not the stored
		// activity.
		return uniqueInstance;
	}

	/**
	 * platform integration - UDID
	 */
	public String getUDID() {
		String strDeviceID;
		strDeviceID = UDID.getUDID(m_activity);
		// Removes every hyphen, so "ab-cd-12" becomes "abcd12".
		strDeviceID = strDeviceID.replaceAll("-", "");
		return strDeviceID;
	}
	
	public void initPayMenut(PayType payType,String appId, String appKey) {

		switch (payType) {		
		case PAY_MM:
			m_iapListener = new IAPListener_MM(m_activity);
			break;		
		case PAY_Union:
			m_iapListener = new IAPListener_Union(m_activity);
			break;	
		}
		try {
			// A NullPointerException, such as from an unsupported PayType with no earlier adapter,
			// is only printed.
			m_iapListener.init().setAppInfo(appId,appKey);			
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void purchaseGoods(String payId,String payNum,float payPrice) {		
		// Only payId and payNum go into the map, under the keys the adapters read. payPrice is not
		// passed on.
		Map<String, String> payInfoMap = new HashMap<String, String>();
		payInfoMap.put("payId", payId);
		payInfoMap.put("payNum", payNum);
		// Throws NullPointerException unless initPayMenut has set an adapter first.
		m_iapListener.pay(payInfoMap);
	}
	
	/*
	 * 获取国家代码
	 */
	public String getCountryIso(Context context) {
		String countryIso = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		if (tm != null) {
			countryIso = tm.getSimCountryIso();
		}

		// When there is no telephony service or the SIM reports an empty code, the locale's
		// country is used instead.
		if (countryIso.equals("")) {
			countryIso = context.getResources().getConfiguration().locale.getCountry();
		}

		countryIso = countryIso.trim();
		return countryIso;
	}
	/*
	 * 统一外部其他命令入口
	 */
	@SuppressWarnings("deprecation")
	public void callExternal(String type, String param_1, String param_2, String param_3) {
		
		// A non-numeric type throws NumberFormatException. Only 90 and 100 trigger an action;
		// other values do nothing.
		int cmd = Integer.parseInt(type);
		Log.d(Integer.toString(cmd), "type");
		
		switch (cmd) {
		case 90:
			moreGame();
			break;
		case 100:
			exit_game();
			break;
		default:
			break;
		}
	}
	/*
	 * 更多游戏
	 * 
	 * **/
	public void moreGame() {
		
		if (m_iapListener != null) {
			m_iapListener.moreGame();
		}
		
	}
	/*
	 * 退出游戏
	 * 
	 * **/
	public void exit_game() {
		// With no adapter, the user gets a confirm dialog; otherwise the exit is left wholly to
		// the adapter on the UI thread.
		if (m_iapListener == null) {
			
			m_activity.runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog alertDialog = new AlertDialog.Builder(m_activity)
					.setMessage("是否退出游戏?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Finishes the activity, then ends the process.
							m_activity.finish();
							System.exit(0);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.create();  
					// 显示对话框    
					alertDialog.show();
				}
			});
			
		} else {
			m_activity.runOnUiThread(new Runnable() {
				public void run() {
					m_iapListener.exitGame();
				}
			});
		}
	}
}
