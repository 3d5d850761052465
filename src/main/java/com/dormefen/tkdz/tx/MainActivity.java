/*
 * Hosts the Unity player, works out the SIM's operator from its IMSI prefix, starts the matching
 * billing SDK, and sends purchase requests from Unity to that SDK. onCreate sets the static
 * carrierType to 1, 2 or 3, or leaves it at 0 when there is no IMSI or the prefix is not matched.
 * onPause, onResume and Context all branch on that value, so onCreate has to run first. Context
 * turns a Unity pay id into SDK product codes and stores the id in payPoint. Result callbacks
 * later send that id to the Unity object "UI Root" through Handler_PaySucceed or
 * Handler_PayFailed.
 */
package com.dormefen.tkdz.tx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;

import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.dormefen.utils.PluginManager;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity  {
	public Handler mHandler;
	/**
	 * Static handle to the running instance, set in onCreate; getActivity returns it and the pay
	 * callbacks use it as their Context.
	 */
	public static Activity mContext;  
	public static final String egameAppPackageName = "com.egame";//更多游戏所启动的包名 

    /**
     * 0 means no SDK was chosen, and in that case every billing and lifecycle branch below does
     * nothing.
     */
    static int carrierType=0;
    /**
     * The pay id of the most recent Context call. Callbacks read it later, so starting a second
     * purchase before the first result arrives changes the id that is reported.
     */
    static String payPoint = "";
    
    /**
     * Product code passed to the type-2 Utils SDK.
     */
    static String payPointLT = "";
    
    /**
     * Product code passed to PluginManager for type 1.
     */
    static String payPointMM = "";
 	
	@Override    
	protected void onCreate(Bundle savedInstanceState){    
	      super.onCreate(savedInstanceState);    
	      mContext = this;
	   	  TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	  	  // getSubscriberId returns null when the IMSI is unavailable, and then carrierType stays
	  	  // 0.
	  	  String imsi = telManager.getSubscriberId(); 
	  	  if(imsi == null) {}
	  	  
	  	 else if(imsi.startsWith("46000") || imsi.startsWith("46002")){
	  		 Toast.makeText(getApplicationContext(), "当前为移动号码", Toast.LENGTH_SHORT).show();
	  		 carrierType = 1;
	  		   
	         //设置基本参数

	         PluginManager.getInstance().setActivityDelege(mContext);
	     	 
	         //根据运营商进行相关的初始化（如需要）
	      
             PluginManager.getInstance().initPayMenut(PluginManager.PayType.PAY_MM,"YOUR_MM_APP_ID","YOUR_MM_APP_KEY");
	       
								  				 
	  	 }else if(imsi.startsWith("46001")){
	  		 carrierType = 2;
	  		 Toast.makeText(getApplicationContext(), "当前为联通号码", Toast.LENGTH_SHORT).show();
	  	 }else if(imsi.startsWith("46003")){
	  		Toast.makeText(getApplicationContext(), "当前为电信号码", Toast.LENGTH_SHORT).show();
	  		// Only type 3 initializes its SDK here; MyApplication.onCreate initializes the type-2
	  		// SDK.
	  		EgamePay.init(this);
	  		carrierType = 3;
	  	 }
		  
	}
	public static Object getActivity()//供其他类调用
	{
		return mContext;//供其他类调用
	} 
	@Override
    protected void onPause() {
       super.onPause();
 	   // Passes pause to the type-3 and type-2 SDKs; type 1 gets no lifecycle call.
 	   if(carrierType == 3){
 	      EgameAgent.onPause(this);
 		   }
       if(carrierType == 2){
           Utils.getInstances().onPause(this);
       }   
    }

    @Override
    protected void onResume() {
       super.onResume();      
 	   // Passes resume to the same two SDKs that onPause notifies.
 	   if(carrierType == 3){  
 	      EgameAgent.onResume(this);
 		   }
       if(carrierType == 2){
           Utils.getInstances().onResume(this);
       }
    }
 
	/**
	 * Unity calls this with a pay id string. It fills the product name, price in the SDK's units
	 * and description, plus the three static codes. For example, "3" gives PropName TOOL11, price
	 * "1000", payPointLT "011", payPointMM ending in 011, and payPoint "3". An id with no branch
	 * leaves the locals empty and keeps the previous static codes, but the carrier branch below
	 * still starts a purchase.
	 */
	public void Context(String payid){
		String PropName=""; 
	     String ProPrice="";
	     String propDesc="" ;

    	   if ("1".equals(payid)) {
    	       propDesc="注超值新手大礼包" ;
   	           ProPrice="2900";
   	           payPoint = "1";
   	           payPointLT = "010";
   	           PropName="TOOL10";
   	           payPointMM="30000891885010";
   	       }
    	   else if ("2".equals(payid)) {
    		   propDesc="购买闪电50" ;
  	           ProPrice="400";
  	           PropName="5154650";
  	           payPoint = "2";
  	           payPointLT = "003";
   	           payPointMM="30000891885003";
  	       }
    	   else if ("3".equals(payid)) {
    		   propDesc="购买钻石500" ;
  	           ProPrice="1000";
  	           PropName="TOOL11";
  	           payPoint = "3";
  	           payPointLT = "011";
   	           payPointMM="30000891885011";
  	       }
    	   else if ("4".equals(payid)) {
    		   propDesc="购买钻石850" ;
  	           ProPrice="1500";
  	           PropName="5154652";
  	           payPoint = "4";
  	           payPointLT = "005";
   	           payPointMM="30000891885005";
  	       }
    	   else if ("5".equals(payid)) {
    		   propDesc="购买钻石1200" ;
  	           ProPrice="2000";
  	           PropName="5154653";
  	           payPoint = "5";
  	           payPointLT = "006";
   	           payPointMM="30000891885006";
  	       }
    	   else if ("6".equals(payid)) {
    		   propDesc="购买超级道具礼包" ;
  	           ProPrice="1000";
  	           PropName="5154654";
  	           payPoint = "6";
  	           payPointLT = "007";
   	           payPointMM="30000891885007";
  	       }
    	   else if ("7".equals(payid)) {
    		   propDesc="双倍金币" ;
  	           ProPrice="400";
  	           PropName="5154655";
  	           payPoint = "7";
  	           payPointLT = "008";
   	           payPointMM="30000891885008";
  	       }
    	   else if ("8".equals(payid)) {
    		   propDesc="死亡复活" ;
  	           ProPrice="100";
  	           PropName="5154656";
  	           payPoint = "8";
  	           payPointLT = "009";
   	           payPointMM="30000891885009";
  	       }
    	   else if ("9".equals(payid)) {
    		   propDesc="购买闪电10" ;
  	           ProPrice="100";
  	           PropName="5154649";
  	           payPoint = "9";
  	           payPointLT="002";
   	           payPointMM="30000891885002";
  	       }
    	   else if ("11".equals(payid)) {
    		   propDesc="'究极冒险飞翼礼包" ;
  	           ProPrice="2900";
  	           PropName="TOOL12";
  	           payPoint = "11";
  	           payPointLT = "012";
   	           payPointMM="30000891885012";
  	       }
    	   else if ("10".equals(payid)) {
    		   propDesc="'合金战车礼包" ;
  	           ProPrice="1000";
  	           PropName="TOOL13";
  	           payPoint = "10";
  	           payPointLT = "013";
   	           payPointMM="30000891885013";
  	       }
    	   else if ("12".equals(payid)) {
    		   propDesc="'关卡翻牌" ;
  	           ProPrice="200";
  	           PropName="TOOL14";
  	           payPoint = "12";
  	           payPointLT = "014";
   	           payPointMM="30000891885014";
  	       }
    	
      // Type 1 buys on the calling thread, passing the MM code and the generic id.
      if(carrierType == 1){
 		 PluginManager.getInstance().purchaseGoods(payPointMM,payPoint,1.0F);			
  	 }
      if(carrierType == 2){
    	    // Type 2 pays on the UI thread; paylistener handles the result.
    	    runOnUiThread(new Runnable() {
				  public void run() {
					  Utils.getInstances().pay(mContext, payPointLT, new paylistener()); 
				  } 
			  }); 
       } 
     
       if(carrierType == 3){
    	   // The map is final so the Runnable can capture it. Its keys toolsAlias, toolsPrice and
    	   // toolsDesc are the ones the EgamePay request reads.
    	   final HashMap<String, String> payParams = new HashMap<String, String>();        
    	   payParams.put("toolsAlias", PropName);    
   	       payParams.put("toolsPrice", ProPrice);    
   	       payParams.put("toolsDesc", propDesc); 
   	     runOnUiThread(new Runnable() {
    		    public void run() {
    	           pay(payParams);
    		    } 
    	    }); 
   	        	       
 	   }  
	} 
	
	/**
	 * Each outcome shows a dialog built from the returned toolsDesc and then notifies Unity; a
	 * cancel is reported to Unity as a failure.
	 */
	private void pay(HashMap<String, String> payParams){
		final AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);	
		EgamePay.pay(mContext, payParams, new EgamePayListener() {
			
			@Override
			public void paySuccess(Map<String, String> params) {
			    dialog.setMessage("道具" + params.get("toolsDesc") + "支付成功");
				dialog.show();
				 UnityPlayer.UnitySendMessage("UI Root", "Handler_PaySucceed", payPoint);
			}
			
			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				dialog.setMessage("道具" + params.get("toolsDesc") + "支付失败：错误代码：" + errorInt);
				dialog.show();
				 UnityPlayer.UnitySendMessage("UI Root", "Handler_PayFailed", payPoint);
			}
			
			@Override
			public void payCancel(Map<String, String> params) {
				dialog.setMessage("道具" + params.get("toolsDesc") + "支付已取消");
				dialog.show();
				 UnityPlayer.UnitySendMessage("UI Root", "Handler_PayFailed", payPoint);
			}
		});
	}
	
	/**
	 * flag 1 means success, and flags 2 and 3 both send Handler_PayFailed. Any other flag sends
	 * nothing to Unity.
	 */
	private class paylistener implements Utils.UnipayPayResultListener {   

        @Override
        public void PayResult(String orderid, int flag, int flag1, String error) {
        	if (flag == 1) {
        	      Toast.makeText(mContext, "支付成功", 1000).show(); 
                  UnityPlayer.UnitySendMessage("UI Root", "Handler_PaySucceed", payPoint);
              } else if (flag == 2) {
        	      Toast.makeText(mContext, "支付失败", 1000).show(); 
                  UnityPlayer.UnitySendMessage("UI Root", "Handler_PayFailed", payPoint);
              } else if (flag == 3) {
                  Toast.makeText(mContext, "支付取消", 1000).show(); 
                  UnityPlayer.UnitySendMessage("UI Root", "Handler_PayFailed", payPoint);
              }
        	    
          
        }

    }
	
	/**
	 * Starts the package named by egameAppPackageName. Any exception while getting or starting its
	 * launch intent falls back to opening the web page in a viewer.
	 */
	public void more_game() {
		try {
    	   Intent intent = getPackageManager().getLaunchIntentForPackage(egameAppPackageName);
    	   startActivity(intent);
		} catch (Exception e) {
			 Intent intent = new Intent(Intent.ACTION_VIEW);    
		     intent.setData(Uri.parse("http://play.cn/"));    
		     startActivity(intent);
		}
	}

	public void exit_game() {
	      // Ends the process at once, without the remaining activity callbacks.
	      System.exit(0);
	}
	
	/**
	 * Returns the most recent pay id; MyApplication's listener reads it through this method.
	 */
	public String GetPoint(){
        return  payPoint ;   
   }
   	 
}
