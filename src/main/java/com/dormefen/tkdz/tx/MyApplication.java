/*
 * Classifies the SIM at process start with the same IMSI prefixes as MainActivity, but stores the
 * result in its own instance field, which GetN returns. Only type 2 does more: it initializes the
 * Utils SDK here, before any activity runs, and registers a listener. That listener reports
 * results to Unity using the pay id from MainActivity.GetPoint and logs the raw values.
 */
package com.dormefen.tkdz.tx;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;

public class MyApplication extends Application {
	private MainActivity m_MainActivity;
	private static Activity m_activity;
	 private int carrierType=0;
	 @Override
	    public void onCreate() {
	       super.onCreate();
    	   TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    	   String imsi = telManager.getSubscriberId(); 
    	   // A null IMSI leaves carrierType at 0, so no SDK is initialized.
    	   if(imsi == null){}else if(imsi.startsWith("46000") || imsi.startsWith("46002")){
    		    carrierType = 1;
    		}else if(imsi.startsWith("46001")){
    			carrierType = 2;
    			// The type-2 SDK gets its result listener at init, and MainActivity passes its own
    			// listener again on each pay call.
    			Utils.getInstances().initSDK(this,new paylistener()); 
    		}
    	   else if(imsi.startsWith("46003")){
    		  carrierType = 3;
    		}	     
	    }
	 public int GetN(){
	        return  carrierType ; 
	   }
	 public static Object getActivity()//供其他类调用
		{
			return m_activity;//供其他类调用
     } 
	 /**
	  * Maps flags the same way as MainActivity's listener. It then writes the error text and both
	  * flag values to the debug log, using each value as the log tag.
	  */
	 private class paylistener implements Utils.UnipayPayResultListener {
	        @Override
	        public void PayResult(String orderid, int flag, int flag1, String error) {
	        	if (flag == 1) {
	                  Toast.makeText(m_activity, "支付成功", 1000).show(); 
	                  UnityPlayer.UnitySendMessage("UI Root", "Handler_PaySucceed", m_MainActivity.GetPoint());
	              } else if (flag == 2) {
	                  Toast.makeText(m_activity, "支付失败", 1000).show(); 
	                  UnityPlayer.UnitySendMessage("UI Root", "Handler_PayFailed", m_MainActivity.GetPoint());
	              } else if (flag == 3) {
	                  Toast.makeText(m_activity, "支付取消", 1000).show(); 
	                  UnityPlayer.UnitySendMessage("UI Root", "Handler_PayFailed", m_MainActivity.GetPoint());
	              }
	        	 Log.d(error, "error");
	        	 Log.d(error, "error");
	        	 Log.d(Integer.toString(flag), "flag");
	        	 Log.d(Integer.toString(flag), "flag");
	        	 Log.d(Integer.toString(flag1), "flag2");
	        	 Log.d(Integer.toString(flag1), "flag2");
                
	        	       
	        }
	 }
}
