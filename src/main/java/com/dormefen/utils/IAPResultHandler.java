/*
 * Shows SDK result text as toasts on the thread whose looper this Handler was built on. Adapters
 * post messages tagged with one of the four codes and put the text in msg.obj.
 */
package com.dormefen.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class IAPResultHandler extends Handler{

	/**
	 * Message codes this handler switches on; of the adapters, only the MM one posts a message,
	 * using INIT_FINISH.
	 */
	public static final int INIT_FINISH = 10000;
	public static final int BILL_FINISH = 10001;
	public static final int QUERY_FINISH = 10002;
	public static final int UNSUB_FINISH = 10003;
	
	public  Activity m_Activity;
	
	public IAPResultHandler(Activity activity)
	{
		m_Activity = activity;
	}
	

    @Override  
    public void handleMessage(Message msg)   
    {  
        super.handleMessage(msg);  
                
        // All four codes take the same path, so every message is shown with the initialization
        // prefix. Unknown codes are ignored.
        switch (msg.what)
        {
        case INIT_FINISH:
        	// msg.obj must be a String or null; any other type throws ClassCastException.
        	initShow((String)msg.obj);
        	break;
        case BILL_FINISH:
        	initShow((String)msg.obj);
        	break;
        case QUERY_FINISH:
        	initShow((String)msg.obj);
        	break;
        case UNSUB_FINISH:
        	initShow((String)msg.obj);
        	break;
        }
    }  
    
    public void initShow(String init_msg){      
    	init_msg = "初始化:"+init_msg;
    	Toast.makeText(m_Activity, init_msg, Toast.LENGTH_LONG).show();    	
    }
    
    // 返回支付结果
    public void payResultMsg(String payResult)
    {      
    	Toast.makeText(m_Activity, payResult, Toast.LENGTH_LONG).show();    	
    }
    
	
	
	

}
