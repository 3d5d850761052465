/*
 * Android service that forwards its create, start and destroy callbacks to one of two backends.
 * onCreate asks Utils.getsdkselect by reflection which backend to use and stores the answer in
 * useSelfSdk. When the answer is true, calls go to a LocalService obtained from SubUtils; when it
 * is false, they go to com.wostore.paysecurity.LocalSecurityService, which is looked up by name in
 * each callback. If the chosen backend is absent or its onCreate returns false, the service stops
 * itself. The service cannot be bound and is not recreated after being killed.
 */
package com.unicom.wostore.unipay.paysecurity;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.unicom.dcLoader.SubUtils;
import com.unicom.dcLoader.Utils;

import java.lang.reflect.Method;

public final class SecurityServiceFramework extends Service {
	
	
	
	
	private final static String TAG = SecurityServiceFramework.class.getName();
	private LocalService mLocalService;
	/**
	 * Defaults to true, so if the reflective lookup in onCreate fails, the LocalService path is
	 * taken.
	 */
	private boolean useSelfSdk = true;
	
	
    
    public SecurityServiceFramework() {   
        this("SecurityService");
    }
    /**
     * The name argument is ignored.
     */
    public SecurityServiceFramework(String name) {
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }
	
	@Override
	public void onCreate() 
	{
        super.onCreate();
        startForeground(0, new Notification());  
        Log.i(TAG, "service onCreate:" + getPackageName());

        try {
            Class paysdk = Class.forName("com.unicom.dcLoader.Utils");
            Method getSdkSelect = paysdk.getDeclaredMethod("getsdkselect", new Class[]{Context.class});
            getSdkSelect.setAccessible(true);
            // setAccessible lets the call reach getsdkselect even if it is not public. The result
            // is unboxed, so a null return throws. That exception, like any other failure here, is
            // caught and leaves useSelfSdk at true.
            useSelfSdk = (boolean)getSdkSelect.invoke(Utils.getInstances(),getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

		if(useSelfSdk) {
            mLocalService = new SubUtils().getLocalService(SecurityServiceFramework.this);
            if (mLocalService != null)
            {
                // A false return from the backend's onCreate stops the service at once.
                if (!mLocalService.onCreate(SecurityServiceFramework.this))
                {
                    Log.e(TAG, "stop self");
                    stopSelf();
                }
            }
            else
            {
                Log.e(TAG, "No Local Service found");
                stopSelf();
            }
        }else{
            // The other SDK is loaded by name. If its class or a method is missing, or its onCreate
            // throws, the service stops.
            try {
                Class localSdk = Class.forName("com.wostore.paysecurity.LocalSecurityService");
                Method getInstance = localSdk.getDeclaredMethod("getInstance", new Class[]{Context.class});

                // The null receiver requires getInstance to be static. The method is looked up
                // again in each callback rather than kept.
                Object localService = getInstance.invoke(null, SecurityServiceFramework.this);
                 if(localService != null){
                     Method onCreate = localSdk.getDeclaredMethod("onCreate", new Class[]{Context.class});
                     // The cast unboxes the reflected result, so a null or non-Boolean return
                     // throws. The catch below handles that case and also stops the service.
                     if(!(Boolean)onCreate.invoke(localService, SecurityServiceFramework.this)) {
                         Log.e(TAG, "[unipay] stop self");
                         stopSelf();
                     }
                 }else{
                     Log.e(TAG, "[unipay] No Local Service found");
                     stopSelf();
                 }
            } catch (Exception e) {
                e.printStackTrace();
                stopSelf();
            }
        }
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
        if(useSelfSdk) {
            // mLocalService is null when onCreate found no backend, and the call is then skipped.
            if (mLocalService != null){
                mLocalService.onStartCommand(SecurityServiceFramework.this, intent, flags, startId);
            }
        }else{
            try {
                Class localSdk = Class.forName("com.wostore.paysecurity.LocalSecurityService");
                Method getInstance = localSdk.getDeclaredMethod("getInstance", new Class[]{Context.class});
                Object localService = getInstance.invoke(null, SecurityServiceFramework.this);
                if(localService != null){
                    Method onStartCommand = localSdk.getDeclaredMethod("onStartCommand", new Class[]{Context.class,Intent.class,int.class,int.class});
                    onStartCommand.invoke(localService,SecurityServiceFramework.this,intent,flags,startId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after the process is
        // killed until something starts it again.
        return Service.START_NOT_STICKY;
	}
	
	private void stop(Context context)
	{
	}
	@Override
	public void onDestroy() {
		Log.e(TAG, "Service onDestroy.");
        if(useSelfSdk) {
            if (mLocalService != null) {
                mLocalService.onDestroy(SecurityServiceFramework.this);
            }
        }else{
            try {
                Class localSdk = Class.forName("com.wostore.paysecurity.LocalSecurityService");
                Method getInstance = localSdk.getDeclaredMethod("getInstance", new Class[]{Context.class});
                Object localService = getInstance.invoke(null, SecurityServiceFramework.this);
                if(localService != null){
                    Method onDestroy = localSdk.getDeclaredMethod("onDestroy", new Class[]{Context.class});
                            // Failures here are only logged, and destruction goes ahead
                            // regardless.
                            onDestroy.invoke(localService,SecurityServiceFramework.this);
                }
                            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}


}
