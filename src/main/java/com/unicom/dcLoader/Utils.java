/*
 * Loads a native payment library at startup and routes payment, lifecycle and query calls to it
 * through one shared instance. initSDK first checks the listener, the OS level, the manifest
 * service declaration and that it is running under Application.onCreate. It then either copies a
 * per-ABI library into a private folder and System.loads it, or copies base files into the files
 * directory and loads libcubase.so. On the first path a background load attempt runs under a Timer
 * watchdog and posts dispatchInit to the main thread. Later calls do nothing or report failure
 * until loadState equals RESULT_SUCCESS, then go either to subUtils or, by reflection, to a UniPay
 * class chosen by the stored SDK selection; results come back through messageHandler.
 */
package com.unicom.dcLoader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.unicom.wostore.unipay.paysecurity.SecurityServiceFramework;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
	
	/**
	 * Set true by both pay overloads and false by payOnline and payOnlineWithWostre;
	 * messageHandler reads it to decide which kind of call to replay. Being static, it outlives
	 * any one instance.
	 */
	private static boolean usesOfflinePay = false; 
	
	
	/**
	 * Set only by initSDK; the file and preference helpers, messageHandler and the watchdog all
	 * read it, so initSDK has to run before any of them.
	 */
	private Context appContext;
	private SubUtils subUtils;
	/**
	 * One Timer shared by every watchdog task, so all loaderTask runs happen on its single
	 * background thread.
	 */
	private Timer timer = new Timer();
	/**
	 * Incremented at the start of each startLoadAttempt and never reset; the watchdog restarts
	 * loading only while it is at most 3.
	 */
	private int loadCount = 0;
	/**
	 * Process id snapshots: taken before a load attempt, taken when the watchdog fires, and the
	 * ids present only in the second one.
	 */
	private int[] processIdsBefore;
	private int[] processIdsAfter;
	private int[] processIdsNew;

	/**
	 * Value returned by getSimType, mapped from the integer the loaded library or checkCard
	 * reports.
	 */
	enum SimType {
		unknow,
		chinaunicom,
		chinatele,
		chinamobile,
		error;
	};

	
	/**
	 * Result codes passed as the two flag arguments of PayResult when this class reports a failure
	 * itself.
	 */
	public final static int RESULT_SUCCESS = 1;
	public final static int RESULT_FAILURE = 2;
	public final static int RESULT_CANCELLED = 3;
	public final static int RESULT_UNSUPPORTED = -2;
	public final static int RESULT_ERROR = -1;

	public final static int STATUS_CHECKING 		= 5;
	public final static int STATUS_DOWNLOADING = 8;
	public final static int STATUS_EXTRACTED 		= 11;
	public final static int STATUS_LOADED    		= 12;
	public final static int STATUS_PAYING    		= 13;
	public final static int STATUS_PAID      		= 20;
	public final static int STATUS_TIMEOUT   		= 21;
	public final static int STATUS_RETRY     		= 22;
    public final static int STATUS_NO_NETWORK		= 23;
    public final static int STATUS_NO_SIM			= 24;
    public final static int STATUS_LOAD_FAILED		= 25;
    public final static int STATUS_SDK_MISSING		= 26;
    public final static int STATUS_ABI_MISMATCH		= 27;
    public final static int STATUS_PERMISSION_DENIED= 28;
    public final static int STATUS_CONFIG_ERROR		= 29;
    public final static int STATUS_SERVICE_ERROR	= 30;
    public final static int STATUS_UNKNOWN_ERROR	= 31;

	public final static int MSG_RELOAD_SDK = 101010;
	public final static int MSG_PAY_AFTER_LOAD = 101011;

	/**
	 * Preference file and keys. PREF_KEY_LOAD_PATH holds the directory of an external package, and
	 * an empty value means assets are used; PREF_KEY_CURRENT_LOAD_PATH receives a copy of it after
	 * a successful copy.
	 */
	public final static String PREF_FILE_LOAD_INFO = "sdk_load_info";
	public final static String PREF_KEY_REINIT = "sdk_reinit";
	public final static String PREF_KEY_LOAD_PATH = "sdk_loadpath";
	
	public final static String PREF_KEY_CURRENT_LOAD_PATH = "sdk_currentloadpath";
	public final static String PREF_KEY_LAST_UPDATE_TIME = "sdk_lastupdatetime";

	/**
	 * Created lazily by getInstances and reused afterwards.
	 */
	private static Utils instance;
	/**
	 * Static and replaced by initSDK and by every pay call, so results go to the listener given
	 * most recently.
	 */
	private static UnipayPayResultListener payResultListener;

	/**
	 * -1 until a load succeeds. It is written on background threads (through startLoadAttempt) and
	 * read on the main thread, so it is volatile.
	 */
	private volatile int loadState = -1;
	/**
	 * Static value rewritten by messageHandler and read only through getMagicCode.
	 */
	private static int magicCode = 7454212;
	/**
	 * Arguments of the last payment request, kept so messageHandler can replay the request without
	 * the caller.
	 */
	private String payCode 			  = "";
	private String payDetail   			= "";
	private String payOrderInfo 		= "";
	
	/**
	 * Reset to 0 by each initSDK and passed unchanged to initDotSO and subUtils.i.
	 */
	private int loadFlags;

	/**
	 * Cached copy of the "selectsdk" preference. Only readSdkSelection refreshes it; getsdkselect
	 * and the public calls read the cache.
	 */
	private String selectedSdk = "1";
	 
	public void initSDK(final Context mContext, UnipayPayResultListener listener) {
		
		appContext = mContext;
		loadFlags = 0;
		
		payResultListener = listener;


		// Runs before the listener check, so the optional library load happens even when
		// initialization is then rejected.
		loadChinaMobileSo(mContext);
		// With no listener there is nobody to report to, so only a toast is shown and nothing is
		// loaded.
		if (listener ==null)
		{
			messageHandler.post(new Runnable() {

				@Override
				public void run() {

         	Toast.makeText(appContext, "initSDK listener can not be null", Toast.LENGTH_LONG).show();
				}
			});
			
			return ;
		}
		
		// Below API 9 the listener gets RESULT_UNSUPPORTED for both flags. The toast is posted
		// because initSDK may run off the main thread.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
		{
			messageHandler.post(new Runnable() {

				@Override
				public void run() {

         	Toast.makeText(appContext, "android version is too low", Toast.LENGTH_LONG).show();
				}
			});
			payResultListener.PayResult("", RESULT_UNSUPPORTED, RESULT_UNSUPPORTED, "android version is too low");
			return ;
		}
		
		// A missing or misnamed service only logs and returns; the listener is not called.
		if (!checkServiceConfigured(mContext))
		{
			return;
		}


		// Initialization is only accepted when called from Application.onCreate
		StackTraceElement[] stackTraceElements = (new Throwable()).getStackTrace();
		// The stack is scanned for a frame named callApplicationOnCreate, the platform method that
		// invokes Application.onCreate. Any other caller, including messageHandler, is rejected
		// with a log only.
		try
		{
			boolean calledFromApplicationOnCreate = false;
			for (int i = 0; i < stackTraceElements.length; i++)
			{
				if (stackTraceElements[i].getMethodName().equals(
				    "callApplicationOnCreate"))
				{
					calledFromApplicationOnCreate = true;
					break;
				}
			}

			if (!calledFromApplicationOnCreate)
			{
				Log.e(Utils.class.getSimpleName(), "----->called from error place");
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e(Utils.class.getSimpleName(), "----->called from error place");
			return;
		}
    
		// When the library is already loaded, no reload happens; dispatchInit is simply reposted
		// to the main thread and any exception from it is dropped.
		if (loadState == Utils.RESULT_SUCCESS)
		{
			Log.e(Utils.class.getSimpleName(), "----->SDK has inited");
			messageHandler.post(new Runnable() {

				@Override
				public void run() 
				{
					try
					{
						dispatchInit(mContext, loadFlags);
					}
					catch (Exception e)
					{
					}
				}
			});
			return;
		}

		// One round, plus one more when an external path is stored. Trace: selection "0" and path
		// "/sdcard/pkg/": round 1 calls loadNativeLibrary, the copy fails, and resetLoadPath
		// clears both the path and the selection. Round 2 then reads the default "1" and goes
		// through initDotSO from assets.
		int maxRounds = 1;
		String loadPath = getSdkLoadPath(mContext, PREF_KEY_LOAD_PATH);
		if (loadPath != null && !"".equals(loadPath)) maxRounds += 1;

		int result = 0;
		for (int i = 0; i < maxRounds && result != RESULT_SUCCESS; i++)
		{
			try
			{
				log_e(String.format("xxxxxxxxxxxxxxxxxxxxx rc(%d/%d), s(%s)", i, maxRounds, readSdkSelection(mContext)));
				// The preference is re-read every round, so a reset in the previous round can
				// switch branches.
				if (readSdkSelection(mContext)) 
				{
					// This branch leaves loadState unchanged; the new thread's startLoadAttempt
					// sets it from subUtils.a and then posts dispatchInit.
					result = initDotSO(loadFlags);
					log_e(">>>>>>>>>>>>>>>>result.1: " + result);
					if (result == RESULT_SUCCESS) 
					{
						new Thread() {
							public void run() 
							{
								{
									startLoadAttempt(mContext);
								}
							};
						}.start();
						break;
					}
				}
				else
				{
					// This branch sets loadState directly and starts no watchdog or dispatchInit.
					result = loadNativeLibrary();
					log_e(">>>>>>>>>>>>>>>>result.0: " + result);
					if (result == RESULT_SUCCESS)
					{
						loadState = RESULT_SUCCESS;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// After all rounds fail only a toast is shown; the listener is not called.
		if (result != RESULT_SUCCESS)
		{
			messageHandler.post(new Runnable() {

				@Override
				public void run() {
         	Toast.makeText(appContext, "sdk初始化失败", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	/**
	 * Bound to the main looper, so handleMessage runs on the main thread whichever thread sends
	 * the message.
	 */
	private Handler messageHandler= new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

	    	String strObj	= msg.obj.toString();
	    	String strDesc = "";
	    	String strPayCode = "";
	    	// Message text has the form "<desc>[paycode=<code>]"
	    	if (!strObj.equals(""))
	    	{
	    		// Example: obj "done[paycode=0012]" gives strDesc "done" and strPayCode "0012".
	    		strDesc = strObj.substring(0, strObj.indexOf("["));
	    		strPayCode = strObj.substring(strObj.indexOf("[paycode=")+"[paycode=".length(), 
	    			strObj.indexOf("]"));
			}
	    	
        Log.e("WML_TEST",String.format("---------------------ARG1(%d), OBJ(%s)", msg.arg1, msg.obj));
	    	// 100021 clears loadState, sets magicCode and calls initSDK again. 100022 does the
	    	// same without magicCode and then replays the last request. 100023 only replays. Any
	    	// other arg1 goes to the listener with arg1 and arg2 as its two flags.
	    	if (msg.arg1 == 100021)
	    	{
	    		loadState = -1;
	    		magicCode = 852642486;
	    		initSDK(appContext, payResultListener);
	    	}
	    	else if (msg.arg1 == 100022)
	    	{
	    		loadState = -1;
	    		initSDK(appContext, payResultListener);
	    		// Requests made by payOnlineWithWostre are replayed through payOnline, since both
	    		// set usesOfflinePay false.
	    		if (usesOfflinePay) 
	    		    pay(appContext, payCode, payOrderInfo, payResultListener);
	    		else
	    		    payOnline(appContext, payCode, payDetail, payOrderInfo, payResultListener);
	    	}
	    	else if(msg.arg1==100023)
	    	{	    	  
	    		if (usesOfflinePay) 
	    		    pay(appContext, payCode, payOrderInfo, payResultListener);
	    		else
	    		    payOnline(appContext, payCode, payDetail, payOrderInfo, payResultListener);
	    		
	    	}
	    	else
	    	{
	    		payResultListener.PayResult(strPayCode, msg.arg1, msg.arg2, strDesc);
	    	}
		}
	};
	
	/**
	 * Private, so getInstances is the only way to get an object; subUtils is created once here and
	 * shared by every call.
	 */
	private Utils()
	{
		subUtils = new SubUtils();
	}
	
	public static Utils getInstances() {
		if (null == instance) {
			instance = new Utils();
		}
		return instance;
	}
	
	
	/**
	 * readSdkSelection and getsdkselect compare against the literal "1", the same value as
	 * SELECT_SDK_LOCAL.
	 */
	public static String SELECT_SDK_NONE = "0";
	public static String SELECT_SDK_LOCAL = "1";
	public static String SELECT_SDK_REMOTE = "2";

	/**
	 * Returns true only when the manifest declares SecurityServiceFramework under its exact class
	 * name and some service resolves the action built from the app's package. An undeclared
	 * service makes getServiceInfo throw, which ends in false.
	 */
	private boolean checkServiceConfigured(Context context)
	{
		try
		{
			ComponentName componentName = new ComponentName(context, com.unicom.wostore.unipay.paysecurity.SecurityServiceFramework.class);
			ServiceInfo serviceInfo = context.getPackageManager().getServiceInfo(componentName, PackageManager.GET_SERVICES);
			if (serviceInfo==null) 
			{			
				Log.e(Utils.class.getSimpleName(), "Service not config");
				return false;
			}
			if (!serviceInfo.name.equalsIgnoreCase("com.unicom.wostore.unipay.paysecurity.SecurityServiceFramework")) 
			{
				Log.e(Utils.class.getSimpleName(), "Service name error");
				return false;
			}
			
			serviceInfo = context.getPackageManager().getServiceInfo(componentName, PackageManager.GET_INTENT_FILTERS);
			// Example: package "com.example.game" needs an intent filter action
			// "com.example.game.unicom.wostore.unipay.securityserviceframework".
			String action = context.getPackageName() + ".unicom.wostore.unipay.securityserviceframework";
	    	Intent serviceIntent = new Intent(action);
	    	
	    	ResolveInfo resolveInfo = context.getPackageManager().resolveService(serviceIntent, 0);
	    	if (resolveInfo==null) 
	    	{
				Log.e(Utils.class.getSimpleName(), "Service action error");
				return false;    		
	    	}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;		
	}
	
	/**
	 * An unset key defaults to "1". The cache is updated and true is returned only for exactly
	 * "1".
	 */
	private boolean readSdkSelection(Context mContext)
	{
		selectedSdk = mContext.getSharedPreferences("unicomsdk", Context.MODE_PRIVATE)
				.getString("selectsdk", "1");

		if ("1".equals(selectedSdk)) return true;
		return false;
	}

	/**
	 * Reads only the cache and ignores its context. Before any readSdkSelection the field's
	 * initial "1" makes it return true.
	 */
	private boolean getsdkselect(Context context) 
	{
		return "1".equals(selectedSdk);
	}

	private String getsdkselectf(Context context) 
	{
		return selectedSdk;
	}
	
	/**
	 * With the key removed, the next readSdkSelection falls back to "1".
	 */
	private void clearSdkSelection(Context mContext)
	{
		mContext.getSharedPreferences("unicomsdk", Context.MODE_PRIVATE).
			edit().remove("selectsdk").commit();
	}
	
	/**
	 * Returns the digit after the last "0" before ".so" in the first matching files-directory
	 * name; for example "libcuextend_a02.so" gives 2. It returns -1 when nothing matches or the
	 * listing fails.
	 */
	private int findLocalExtendType()
	{
		int localType = -1;
		try
		{
			Pattern extendPat = Pattern.compile("libcuextend_.*0(\\d)\\.so");
			String[] fs = appContext.getFilesDir().list();
			for (String f : fs) 
			{
				Matcher m = extendPat.matcher(f);
				if (m.matches()) 
				{
					localType = Integer.parseInt(m.group(1));
					break;
				}
			}
		} 
		catch (Exception e)
		{
			localType = -1;
			e.printStackTrace();
		}
		
		return localType;
	}

	/**
	 * Returns the first asset-root name matching libcuextend_*.dat with ".dat" removed; for
	 * example "libcuextend_a01.dat" gives "libcuextend_a01". It returns null when none exists or
	 * listing throws.
	 */
	private String findAssetExtendName()
	{
		String resName = null;
		try
		{
			Pattern extendPat = Pattern.compile("(libcuextend_.*)\\.dat");
			String[] fs = appContext.getAssets().list("");
			for (String f : fs) 
			{
				Matcher m = extendPat.matcher(f);
				if (m.matches()) 
				{
					resName = m.group(1);
					break;
				}
			}
		}
		catch (Exception e)
		{
			resName = null;
		}
		return resName;
	}
	
	/**
	 * Same as findAssetExtendName, but over the files directory and ".so" names.
	 */
	private String findFilesExtendName()
	{
		String resName = null;
		try
		{
			Pattern extendPat = Pattern.compile("(libcuextend_.*)\\.so");
			String[] fs = appContext.getFilesDir().list();
			for (String f : fs) 
			{
				Matcher m = extendPat.matcher(f);
				if (m.matches()) 
				{
					resName = m.group(1);
					break;
				}
			}
		}
		catch (Exception e)
		{
			resName = null;
		}
		return resName;
	}
	
	/**
	 * Returns -1 when assets hold no extend file or an error occurs. It returns 0 when the files
	 * directory holds none or holds the same name, and 1 after deleting a differently named one.
	 * Example: files "libcuextend_a01", asset "libcuextend_a02" deletes libcuextend_a01.so and
	 * returns 1. It never copies the asset version itself.
	 */
	private int cleanStaleExtend()
	{
		int resCompare = -1;
		try
		{
			String targetDir = appContext.getFilesDir().getAbsolutePath();
			String assetRes = findAssetExtendName();
			if (assetRes == null)
			{
				log_e(">>> NOT found extend in assets");
				return -1;
			}
			
			String filesRes = findFilesExtendName();
			if (filesRes == null)
			{
				return 0;
				
			}
			
			log_e(String.format(">>> comp extend f(%s), a(%s)", filesRes, assetRes));
			if (assetRes.equals(filesRes))
			{
				resCompare = 0;
			}
			else
			{
				log_e(String.format(">>> remove extend f(%s), a(%s)", filesRes, assetRes));
				String targetPath = targetDir + File.separator
						+ filesRes + ".so";
	      new File(targetPath).delete();
	      
		    resCompare = 1;
			}
		}
		catch (Exception e)
		{
			resCompare = -1;
			e.printStackTrace();
		}
		return resCompare;
	}

	/**
	 * Removes only the first matching extend .so found, and ignores any error.
	 */
	private void deleteExtendSo()
	{
		String resName = findFilesExtendName();
		if (resName == null)
		{
			return;
		}
		
		resName += ".so";
		try
		{
      String destPath = appContext.getFilesDir()
			    .getAbsolutePath() + File.separator + resName;
      File f = new File(destPath);
      if (f.exists()) 
      {
          f.delete();
      }
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Returns 1 only when the path is a directory holding a libcuextend_*0<digit>.dat file plus
	 * classes.jar, custom.dat, dynamic.dat and libcubase.dat; otherwise it returns -1. The
	 * captured digit serves only as a presence flag.
	 */
	private int checkExternalPackage(String path)
	{
		int checkResult = -1;
		try
		{
			log_e("[checkExternalIr] path: " + path);
			String[] srcsFiles = {
				"classes.jar",
				"custom.dat",
				"dynamic.dat",
				"libcubase.dat",
			};
			
			String extendType = "";
			Pattern extendPat = Pattern.compile("libcuextend_.*0(\\d)\\.dat");
			
			File packageDir = new File(path);
			if (!packageDir.isDirectory()) 
			{
				return -1;
			}
			String[] packageFiles = packageDir.list();
			if (packageFiles ==  null) 
			{
				return -1;
			}
			
			HashSet<String> filesSet = new HashSet<String>();
			for (String f : packageFiles)
			{
				Log.d("WML_TEST",String.format(".........processing %s",f));
				Matcher m = extendPat.matcher(f);
				if (m.matches()) extendType = m.group(1);
				filesSet.add(f);
			}
			
			if ("".equals(extendType)) 
			{
				log_e("WML_TEST",String.format(".........MISSING libcuextend"));
				return -1;
			}
			
			for (String f : srcsFiles)
			{
				if (!filesSet.contains(f)) 
				{
					log_e("WML_TEST",String.format(".........MISSING %s",f));
					return -1;
				}
			}
			
			checkResult = 1;
		}
		catch (Exception e)
		{
			checkResult = -1;
			e.printStackTrace();
		}
		return checkResult;
	}

	private int loadFromExternal(String path)
	{
		// The path is joined to file names with no separator, so a stored path must end with one;
		// for example "/sdcard/pkg/" gives "/sdcard/pkg/classes.jar".
		if (checkExternalPackage(path)!= 1) return -1;
		
		int localType = findLocalExtendType();
		log_e(String.format("localType: %d", localType));
		String targetDir = appContext.getFilesDir().getAbsolutePath();
		// When the installed extend's type digit is 2, only classes.jar is refreshed and the other
		// files stay. Otherwise the old extend is removed and the whole package is copied.
		if (localType == 2) 
		{
			return copyFile(path + "classes.jar", targetDir + File.separator + "classes.jar");
		} 
		else 
		{
			deleteExtendSo();
			return copyExternalFiles(path, targetDir);
		}
	}

	/**
	 * Copies each regular file and skips subdirectories. libcuextend_X.dat becomes
	 * libcuextend_X.so, libcubase.dat becomes libcubase.so, and other names are kept. It stops at
	 * the first copy not returning 1 and returns that code.
	 */
	private int copyExternalFiles(String packagePath, String destDir)
	{
		try
		{
			File packageDir = new File(packagePath);
			String[] packageFiles = packageDir.list();
			if (packageFiles == null) 
			{
				return -1;
			}
			
			Pattern extendPat = Pattern.compile("(libcuextend_.*)\\.dat");
			String rootPath = withSeparator(packagePath);
			String targetPath = null;
			String targetDir = withSeparator(destDir);
			for (String f : packageFiles)
			{
				String srcPath = rootPath + f;
				File file = new File(srcPath);				
				if (!file.isFile()) 
				{
					continue;
				}
				
				log_e(String.format(".........copying src(%s)(%s)", f, srcPath));
				Matcher m = extendPat.matcher(f);
				if (m.matches()) 
				{
					log_e(String.format(".........HIT!"));
					targetPath = targetDir + m.group(1) + ".so";
				} 
				else if ("libcubase.dat".equals(f)) 
				{
					targetPath = targetDir + "libcubase.so";
				}
				else 
				{
					targetPath = targetDir + f;
				}
				
				log_e(String.format(".........copying dst(%s)", targetPath));
				int result = copyFile(srcPath, targetPath);
				if (result != 1) 
				{
					return result;
				}
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			return -1;
		}
		
		return 1;
	}

	/**
	 * Null or empty gives "", so names joined to it become relative paths.
	 */
	private String withSeparator(String sPath)
	{
		if (sPath == null || "".equals(sPath))
		{
			return "";
		}
		
		if (sPath.endsWith(File.separator)) 
		{
			return sPath;
		} 
		else 
		{
			return sPath + File.separator;
 		}
	}

	/**
	 * Replaces any existing target. It returns 1 on success and -1 on any exception, including a
	 * missing asset.
	 */
	private int copyAssetToFile(String resName, String path) 
	{
		try 
		{
			File file = new File(path);
			if (file.exists()) 
			{
				file.delete();
			}
			file.createNewFile();
			
			InputStream input = appContext.getAssets().open(resName);
			FileOutputStream fos = new FileOutputStream(file);

			byte[] bytes = new byte[1024];
			int size;
			while ((size = input.read(bytes)) > 0) 
			{
				fos.write(bytes, 0, size);
			}
			fos.close();
			input.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return -1;
		}
		
		return 1;
	}

	/**
	 * Returns 0 for a missing source, -2 for a source that is not a regular file, -1 on an I/O
	 * error and 1 after the copy.
	 */
	private int copyFile(String srcPath, String dstPath)
	{
		try
		{
			File srcFile = new File(srcPath);
			if (!srcFile.exists()) 
			{
				return 0;
			}		
			
			if (!srcFile.isFile()) 
			{
				return -2;
			}
			
			File dstFile = new File(dstPath);
			if (dstFile.exists()) 
			{
				dstFile.delete();
			}
			dstFile.createNewFile();
			
			FileInputStream input = new FileInputStream(srcFile);
			FileOutputStream fos = new FileOutputStream(dstFile);
	
			byte[] bytes = new byte[1024];
			int size;
			while ((size = input.read(bytes)) > 0) 
			{
				fos.write(bytes, 0, size);
			}
			input.close();
			fos.close();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return -1;
		}
		
		return 1;
	}

	/**
	 * An empty load path means assets: stale extends are cleaned, and libcubase.dat plus three
	 * fixed files are copied, with any failure returning 0. Otherwise the external package is
	 * copied, and a failure clears the path and selection and returns -1000, so initSDK's next
	 * round uses assets. Only libcubase.so is loaded here.
	 */
	private int loadNativeLibrary()
	{
		try
		{
			int result = -1;
			String soSrcName = "libcubase.dat";
			
			String targetDir = withSeparator(appContext.getFilesDir().getAbsolutePath());
			String loadPath = getSdkLoadPath(appContext, PREF_KEY_LOAD_PATH);
			
			if ("".equals(loadPath)) 
			{
				cleanStaleExtend();
				result = copyAssetToFile(soSrcName, targetDir + "libcubase.so");
				if (result != 1) 
				{
					log_e("copy libcubase.dat failed, bye");
					return 0;
				}
				
				for (String jarName : new String[]{"classes.jar", "custom.dat", "dynamic.dat"})
				{
					result = copyAssetToFile(jarName, targetDir + jarName);
					if (result != 1) 
					{
						log_e(String.format("copy (%s) failed, bye", jarName));
						return 0;
					}
				}
			} 
			else 
			{
				result = loadFromExternal(loadPath);
				if (result != 1) 
				{
					resetLoadPath();
					return -1000;
				}
			}
			
			// Runs only after the copy succeeded, recording the path the loaded files came from.
			saveCurrentLoadPath();
			String sosrc = targetDir + "libcubase.so";
      log_e(">>>>>>>>>>>>>> soPath: " + sosrc);
      try
      {
        System.load(sosrc);
      }
				catch (Throwable e)
				{
					log_e("________________load_exception: " + e);
					return 0;
				}
		  
			return 1;
		} 
		catch (Exception E) 
		{
			E.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * The body is empty, so every log_e call produces no output.
	 */
	public static void log_e(String tag, String msg)
	{
	}
	public static void log_e(String msg)
	{
      log_e("WML_LOAD", msg);
	}

	/**
	 * Clearing both values sends the next initSDK round down the initDotSO branch with asset
	 * files.
	 */
	private void resetLoadPath()
	{
		putPref(appContext, PREF_KEY_LOAD_PATH, "");
		clearSdkSelection(appContext);
	}
	
	/**
	 * An external path is kept only if x86/libunicomsdk.jar, armeabi/libunicomsdk.jar and
	 * classez.jar all exist under it. The names are appended directly, so the path needs a
	 * trailing separator.
	 */
	private void verifyLoadPathFiles()
	{
		String loadPath = getSdkLoadPath(appContext, PREF_KEY_LOAD_PATH);
		if (!loadPath.equals(""))
		{
			File so64File = new File(loadPath + "x86/libunicomsdk.jar");
			File so32File = new File(loadPath + "armeabi/libunicomsdk.jar");
			File classezFile = new File(loadPath + "classez.jar");
			if ((!so64File.exists()) || (!so32File.exists()) || (!classezFile.exists()) )
			{
				resetLoadPath();
			}			
		}		
	}
	/**
	 * Stage one: when assets/<abi> lists a name containing "libdecrypt", <abi>/libdecrypt.jar is
	 * copied to .ulibs/decrypt.so and loaded. Stage two copies libunicomsdk.jar for the ABI, from
	 * assets or the external path, into .ulibs/libunicomsdk.so and loads it. It returns 1 on
	 * success and 0 on any failure.
	 */
	private int initDotSO(int loadFlags){

		try {
			String abi = getCpuAbi();
			Log.i("xyf", "cpu_abi:"+abi);
			String[] list = appContext.getAssets().list(abi);
			boolean isChina_Mobile = false;
			
			for(int i=0; i<list.length; i++)
			{
				if(list[i].contains("libdecrypt"))
				{
					isChina_Mobile = true;
				}
			}
			
			if(isChina_Mobile)
			{
				// The private folder is built as /data/data/<package>/.ulibs/ and created on first
				// use.
				String mPrivateLibPath = "/data/data/"+appContext.getApplicationInfo().packageName+"/.ulibs/";
				File mPrivateLibDir = new File(mPrivateLibPath);
				if(!mPrivateLibDir.exists())
				{
					mPrivateLibDir.mkdirs();
				}
				String soname_temp = null;
				byte[] bytes = new byte[1024];
				
				InputStream is = null;
				FileOutputStream fos = null;
				
				soname_temp = mPrivateLibPath + "decrypt.so";					
				File f = new File(soname_temp);
				if (f.exists()) {
					f.delete();
				}
				f.createNewFile();
									
				is = appContext.getAssets().open(String.format("%s/libdecrypt.jar", abi));
				fos = new FileOutputStream(f);					
				int ch = -1;
				while ((ch = is.read(bytes)) != -1) {
					fos.write(bytes, 0, ch);
				}
				fos.flush();
				is.close();
				fos.close();
				try
				{
					 System.load("/data/data/"+appContext.getPackageName()+"/.ulibs/decrypt.so");
				}
				catch (Throwable e) 
				{
					e.printStackTrace();
					return 0;
				}
		                                                               
			}
							
		}catch (Exception e) 
		{
				   e.printStackTrace();
		         return 0;
		}
		
		try 
		{
			// Removes any classez.jar left in the files directory before the new library is
			// written; a failure here is logged but does not stop loading.
			String fileDir = appContext.getFilesDir().getAbsolutePath();
			File classezFile = new File(fileDir + "/classez.jar");
			if(classezFile.exists())
	        {
	     		classezFile.delete();		    
	        }
		} 
		catch (Exception e) 
		{
			log_e("Exception when deleting classez: " + e);
		}
			
		try
		{
			String mPrivateLibPath = "/data/data/"+appContext.getApplicationInfo().packageName
					+ "/.ulibs/";

			File mPrivateLibDir = new File(mPrivateLibPath);

			if(!mPrivateLibDir.exists())
			{
				mPrivateLibDir.mkdirs();
			}
			
			String soname_temp = null;
			byte[] bytes = new byte[1024];
			String abi = getCpuAbi();

			soname_temp = mPrivateLibPath + "libunicomsdk.so";
			File f = new File(soname_temp);
			if(!f.exists()){
				f.createNewFile();
			}
			else
			{
				f.delete();
				f.createNewFile();
			}
			// verifyLoadPathFiles may clear the stored path and selection. The cached selectedSdk
			// still holds the earlier "1", so the check below passes, and the path re-read
			// afterwards is "" and the copy uses assets.
			verifyLoadPathFiles();
			if (!getsdkselect(appContext)) 
			{
				return 0;
			}
			String loadPath = getSdkLoadPath(appContext, PREF_KEY_LOAD_PATH);
			
			InputStream is = null;
			FileOutputStream fos = null;
			Log.v("xyf", "ABI:"+abi);
			// Example: path "/sdcard/pkg/" on an armeabi-v7a device reads
			// /sdcard/pkg/armeabi-v7a/libunicomsdk.jar. A missing file throws and the method
			// returns 0.
			if (loadPath.equals("")) {
				is = appContext.getAssets().open(String.format("%s/libunicomsdk.jar", abi));
			} else {
				is = new FileInputStream(String.format("%s%s/libunicomsdk.jar", loadPath, abi));
			}

			if (is ==  null) return 0;
			
			fos = new FileOutputStream(f);
			int ch = -1;
			while((ch = is.read(bytes)) != -1){
				fos.write(bytes,0,ch);
			}
			fos.flush();
			is.close();
			fos.close();
			saveCurrentLoadPath();
			System.load("/data/data/"+appContext.getApplicationInfo().packageName
					+"/.ulibs"+"/libunicomsdk.so");
			
			return 1;
		}	
		catch (Throwable e) 
		{
			
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * When loaded with cached selection "1", it hands the context, flags and messageHandler to
	 * subUtils.i. When not loaded, the listener gets RESULT_UNSUPPORTED. When loaded with another
	 * selection, nothing happens.
	 */
	private void dispatchInit(Context context, int loadFlags)
	{
		try
		{
			if (loadState == Utils.RESULT_SUCCESS) 
			{
					if (getsdkselect(context)) 
					{
						subUtils.i(context, loadFlags, messageHandler);
					}
			} 
			else 
			{
				payResultListener.PayResult("", RESULT_UNSUPPORTED, RESULT_UNSUPPORTED, "初始化失败");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing until loaded. Selection "1" goes to subUtils; otherwise the static getInstance
	 * of the UniPay class is found by reflection, then its onPause(Context). A missing class or
	 * method is printed and swallowed.
	 */
	public void onPause(Context mContext) 
	{
		try 
		{
			if (loadState != Utils.RESULT_SUCCESS) 
			{
				return;
			}
			if (getsdkselect(mContext)) 
			{
				subUtils.onPause(mContext);
			} 
			else 
			{
				Class<?> uniPay = Class.forName("com.teltavik.unipay_sdk.UniPay");
				Object obj =  uniPay.getDeclaredMethod("getInstance")
						.invoke(uniPay);
				
				uniPay.getDeclaredMethod("onPause", Context.class)
						.invoke(obj, mContext);				
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}

	/**
	 * Same gating and routing as onPause, calling onResume.
	 */
	public void onResume(Context mContext) 
	{
		try
		{
			if (loadState != Utils.RESULT_SUCCESS) 
			{
				return;
			}
			if (getsdkselect(mContext)) 
			{
				subUtils.onResume(mContext);
			} 
			else 
			{
				Class<?> uniPay = Class.forName("com.teltavik.unipay_sdk.UniPay");
				Object obj =  uniPay.getDeclaredMethod("getInstance")
						.invoke(uniPay);
				
				uniPay.getDeclaredMethod("onResume", Context.class)
						.invoke(obj, mContext);				
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}
	
	/**
	 * Runs on a background thread, started from initSDK or from the watchdog. The watchdog's first
	 * run comes 3 s after scheduling, and the pid snapshot is taken well before it. If subUtils.a
	 * returns, the watchdog is cancelled and dispatchInit is posted to the main thread.
	 */
	private void startLoadAttempt(final Context mContext)
	{
		try
		{
				loadCount++;
				// Watchdog: kills a newly spawned process if loading hangs
				loaderTask watchdog = new loaderTask();
				timer.schedule(watchdog, 3000, 1000);

				processIdsBefore = DynProcessUtil.getProcessIdList();
				if (processIdsBefore == null) 
				{
					processIdsBefore = new int[0];
				}

				// Blocking call whose return value becomes loadState. If it throws, the watchdog
				// stays scheduled and no dispatchInit is posted.
				loadState = subUtils.a(mContext);

				watchdog.cancel();

				messageHandler.post(new Runnable() {

					@Override
					public void run() {

						dispatchInit(mContext, loadFlags);
					}
				});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * Same gating and routing as onPause, calling moreGame on the reflective path.
	 */
	public void MoreGame(Context mContext) {

		try {

			if (loadState != Utils.RESULT_SUCCESS) {

				return;
			}

			if (getsdkselect(mContext)) {

				subUtils.m(mContext);
			} else {
				Class<?> uniPay = Class.forName("com.teltavik.unipay_sdk.UniPay");
				Object obj =  uniPay.getDeclaredMethod("getInstance")
						.invoke(uniPay);
				
				uniPay.getDeclaredMethod("moreGame", Context.class)
						.invoke(obj, mContext);				
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * Maps 1, 2 and 3 to the three carriers and -1 to unknow. Any other value, a missing load or
	 * an exception gives error. On the reflective path checkCard is static, so the receiver is
	 * null, and its Integer result is unboxed.
	 */
	public SimType getSimType(Context mContext){
		try {
			if (loadState != Utils.RESULT_SUCCESS) {

				return SimType.error;
			}
			
			int sim = -2;
			if (getsdkselect(mContext)) {

				sim = subUtils.simtype(mContext);
			} else {
				Class<?> phoneInfoTools = Class.forName("com.teltavik.tools.PhoneInfoTools");
				Method checkCard = phoneInfoTools
						.getDeclaredMethod("checkCard", Context.class);
				sim = (Integer) checkCard.invoke(null, mContext);
				
			}
			
			if (sim == 1) {
				return SimType.chinaunicom;
			}
			if (sim == 2) {
				return SimType.chinatele;
			}
			if (sim == 3) {
				return SimType.chinamobile;
			}
			if (sim == -1) {
				return SimType.unknow;
			}
			return SimType.error;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return SimType.error;
	}
	

	/**
	 * Every argument must be non-null, or only a log is written. The request is stored before
	 * loadState is checked so messageHandler can replay it. When not loaded, the listener gets
	 * RESULT_FAILURE for both flags with an empty paycode.
	 */
	public void pay(Context mContext, String paycode, String extData, UnipayPayResultListener listener) {
		if (mContext != null && paycode != null && extData != null && listener != null) {
			payResultListener =  listener;
			payCode           = paycode;
			payOrderInfo      = extData;
			usesOfflinePay	  = true;
			try {
				if (loadState == Utils.RESULT_SUCCESS) {
					if (getsdkselect(mContext)) {
						subUtils.p(mContext, paycode, extData, messageHandler);
					} else {
						Class<?> uniPay = Class.forName("com.teltavik.unipay_sdk.UniPay");
						Object obj =  uniPay.getDeclaredMethod("getInstance")
								.invoke(uniPay);
						
						uniPay.getDeclaredMethod("pay", Context.class, String.class, String.class, Handler.class)
								.invoke(obj, mContext, paycode, extData, messageHandler);				
					}
				} else {
					listener.PayResult("", RESULT_FAILURE, RESULT_FAILURE, "初始化失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e(Utils.class.getSimpleName(), "pay parameter error");
		}
		
	}
	
	/**
	 * Passes null as extData. payOrderInfo is left untouched, so a later replay carries the
	 * extData of an earlier call.
	 */
	public void pay(Context mContext, String paycode, UnipayPayResultListener listener){
		if (mContext != null && paycode != null && listener != null) {
			payResultListener   = listener;
			payCode             = paycode;
			usesOfflinePay      = true;
			try {
				if (loadState == Utils.RESULT_SUCCESS) {
					if (getsdkselect(mContext)) {
						subUtils.p(mContext, paycode, null, messageHandler);
					} else {
						Class<?> uniPay = Class.forName("com.teltavik.unipay_sdk.UniPay");
						Object obj =  uniPay.getDeclaredMethod("getInstance")
								.invoke(uniPay);
						
						uniPay.getDeclaredMethod("pay", Context.class, String.class, String.class, Handler.class)
								.invoke(obj, mContext, paycode, null, messageHandler);				
					}
				} else {
					listener.PayResult("", RESULT_FAILURE, RESULT_FAILURE, "初始化失败");				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e(Utils.class.getSimpleName(), "pay parameter error");
		}
		
	}

	/**
	 * Same checks and storage as the four-argument pay, also keeping payDetail, and marks the
	 * request as online.
	 */
	public void payOnline(Context mContext, String paycode, String paycontent, String extData, UnipayPayResultListener listener) {
		if (mContext != null && paycode != null && paycontent != null && extData != null && listener != null)  {
			payResultListener = listener;
			payCode           = paycode;
			payDetail         = paycontent;
			payOrderInfo      = extData;
			usesOfflinePay    = false;
			try {
				if (loadState == Utils.RESULT_SUCCESS) {
					if (getsdkselect(mContext)) {
						subUtils.payOnline(mContext, paycode, paycontent, extData, messageHandler);
					} else {
						Class<?> uniPay = Class.forName("com.teltavik.unipay_sdk.UniPay");
						Object obj =  uniPay.getDeclaredMethod("getInstance")
								.invoke(uniPay);
						
						uniPay.getDeclaredMethod("payOnline", Context.class, String.class, String.class, String.class, Handler.class)
								.invoke(obj, mContext, paycode, paycontent, extData, messageHandler);				
					}
				} else {
					listener.PayResult("", RESULT_FAILURE, RESULT_FAILURE, "初始化失败");				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e(Utils.class.getSimpleName(), "payOnline parameter error");
		}
		
	}
	
	
	/**
	 * Stores the same fields as payOnline, so replays from messageHandler go through payOnline
	 * rather than this method.
	 */
	public void payOnlineWithWostre(Context mContext, String paycode, String paycontent, String extData, UnipayPayResultListener listener) {
		if (mContext != null && paycode != null && paycontent != null && extData != null && listener != null) {
			payResultListener = listener;
			payCode           = paycode;
			payDetail         = paycontent;
			payOrderInfo      = extData;
			usesOfflinePay    = false;
			
			try {
				if (loadState == Utils.RESULT_SUCCESS) {
					if (getsdkselect(mContext)) {
						subUtils.payOnlineWithWostre(mContext, paycode, paycontent, extData, messageHandler);
					} else {
						Class<?> uniPay = Class.forName("com.teltavik.unipay_sdk.UniPay");
						Object obj =  uniPay.getDeclaredMethod("getInstance")
								.invoke(uniPay);
						
						uniPay.getDeclaredMethod("payOnlineWithWostre", Context.class, String.class, String.class, String.class, Handler.class)
								.invoke(obj, mContext, paycode, paycontent, extData, messageHandler);				
					}
				} else {
					listener.PayResult("", RESULT_FAILURE, RESULT_FAILURE, "初始化失败");				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e(Utils.class.getSimpleName(), "payOnlineWithWostre parameter error");
		}
		
	}
	

	
	public boolean isInit(){

		    if (loadState == Utils.RESULT_SUCCESS) {

				return true;
		    }
		    
		    return false;
	}
	
	/**
	 * When loaded, it delegates to subUtils.payA with the caller's handler. Otherwise it sends
	 * that same handler a message with what = 2 and a text obj, leaving arg1 at 0.
	 */
	private void payA(Context mContext, String paycode, Handler m) {

		try {

			if (loadState == Utils.RESULT_SUCCESS) {

				subUtils.payA(mContext, paycode, m);
				
			} else {

				int magicCode = Utils.getMagicCode();
				Message message = m.obtainMessage();
				message.what = 2;
				message.obj = "SDK没有初始化";
				m.sendMessage(message);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * A missing key gives "", which is why callers compare with "" rather than null.
	 */
	private String getSdkLoadPath(Context context, String key)
	{
		SharedPreferences shareFile = context.getSharedPreferences(PREF_FILE_LOAD_INFO, Context.MODE_PRIVATE);
		return shareFile.getString(key,"");
	}
	
	/**
	 * commit writes synchronously, so the next getSdkLoadPath sees the value at once.
	 */
	private void putPref(Context context, String key, String value)
	{
		SharedPreferences shareFile = context.getSharedPreferences(PREF_FILE_LOAD_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shareFile.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * The order matters because the checks are substring matches: "armeabi" is contained in
	 * "armeabi-v7a", "mips" in "mips64" and "x86" in "x86_64". A null or unknown value falls back
	 * to "armeabi".
	 */
	private String getCpuAbi()
	{
		String abi = Build.CPU_ABI;
		log_e(String.format("abi(%s)", abi));
		if (abi == null)
		{
			abi = "wml_unknown";
		}
		
		if (abi.indexOf("arm64-v8a") >= 0)
		{
			return "arm64-v8a";
		}
		else if (abi.indexOf("armeabi-v7a") >= 0)
		{
			return "armeabi-v7a";
		}
		else if (abi.indexOf("armeabi") >= 0)
		{
			return "armeabi";
		}
		else if (abi.indexOf("mips64") >= 0)
		{
			return "mips64";
		}
		else if (abi.indexOf("mips") >= 0)
		{
			return "mips";
		}
		else if (abi.indexOf("x86_64") >= 0)
		{
			return "x86_64";
		}
		else if (abi.indexOf("x86") >= 0)
		{
			return "x86";
		}
		else
		{
			log_e(String.format("unknown abi(%s), guess one(armeabi)", abi));
			return "armeabi";					
		}
	}
	
	/**
	 * Copies the stored load path, possibly "", into PREF_KEY_CURRENT_LOAD_PATH.
	 */
	private void saveCurrentLoadPath()
	{
		String loadPath = getSdkLoadPath(appContext, PREF_KEY_LOAD_PATH);
		putPref(appContext, PREF_KEY_CURRENT_LOAD_PATH, loadPath);			
	}
	
	private static int getMagicCode() 
	{
		log_e("___________________________________"+magicCode);
		return magicCode;
	}
	
	/**
	 * Selection "1" calls the static SubUtils.callWelcome. Otherwise it reflects OpenViewManager's
	 * public static getInstaces and then showOpenView; errors are printed only.
	 */
	private void showWelcome(Context context)
	{
		if (getsdkselect(context))
		{
			SubUtils.callWelcome(context);			
		}
		else
		{
			try 
			{
				String openObjClassName = "com.teltavik.openview.OpenViewManager";
				Class<?> openManagerClass = Class
						.forName(openObjClassName);
	      Object openObj =  openManagerClass.getMethod("getInstaces")
                    .invoke(null);
	      openManagerClass.getMethod("showOpenView",Context.class)
                    .invoke(openObj,context);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Loads libmegjb from the app's native library directory only when the manifest meta-data flag
	 * reads true. Throwable is caught so an UnsatisfiedLinkError is only logged.
	 */
	private void loadChinaMobileSo(Context context)
	{
		if (!Utils.getBooleanMetaData(context, "wostore_billing_chinamobile")) 
		{
			return;
		}
		
		try
		{
			Log.d("9528", "Loading cm so...");
			System.loadLibrary("megjb");	
		}
		catch (Throwable ex)
		{
			Log.e("9528", "Exception on Loading cm so: " + ex);
		}
	}
	
	/**
	 * Boolean values are returned as they are. Any other value is true when its text contains
	 * "true": "untrue" gives true and "True" gives false. A null value or an exception gives
	 * false.
	 */
	public static boolean getBooleanMetaData(Context context, String key)
	{	
		try 
		{
			Object value = Utils.getMetaData(context, key);
			if (value == null)
			{
				Log.d("9528", "-------------------f.1");
				return false;
			}
			if (value instanceof Boolean) 
			{
				Log.d("9528", "-------------------v.2 " + value);
				return (Boolean) value;
			} 
			else 
			{
				String ret = value.toString();
				if (ret.contains("true")) 
				{
					Log.d("9528", "-------------------t.3: " + ret);
					return true;
				} 
				else 
				{
					Log.d("9528", "-------------------f.4: " + ret);
					return false;
				}
			}
		} 
		catch (Exception e) 
		{
			Log.e("9528", "-------------------f.e: " + e);
			return false;
		}
	}
	
	/**
	 * Starts from "" so a failed lookup, such as an app without a meta-data block, returns that
	 * instead of throwing.
	 */
	public static Object getMetaData(Context context, String key)
	{
		Object value = "";
		try
		{
			value = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
					.metaData.get(key);
		}
		catch (Exception e)
		{

		}
		return value;
	}
	
	/**
	 * Counts its own runs in steps of 1000; on the fifth run, 7 s after scheduling, it looks for
	 * processes started since processIdsBefore.
	 */
	private class loaderTask extends TimerTask {
		private int totaltimes = 0;

		@Override
		public boolean cancel() {
			Log.e("xyf", "kill thread is cancel");
			return super.cancel();
		}

		@Override
		public void run() {
			totaltimes += 1000;
			System.out.println(totaltimes);
			if (totaltimes >= 5000) {

				processIdsAfter = DynProcessUtil.getProcessIdList();
				if (processIdsAfter != null) {

					// Example: before {100, 200}, after {100, 200, 310, 305} gives new ids {310,
					// 305}, and 310 is chosen below.
					processIdsNew = new int[processIdsAfter.length];
					int count = 0;
					for (int j = 0; j < processIdsAfter.length; j++) {
						boolean isNew = true;
						for (int k = 0; k < processIdsBefore.length; k++) {
							if (processIdsAfter[j] == processIdsBefore[k]) {
								isNew = false;
								break;
							}
						}

						if (isNew) {
							processIdsNew[count++] = processIdsAfter[j];
						}
					}

					// Kill the newest process started since the load attempt began, if one did
					int killPid = 0;
					for (int i = 0; i < count; i++) {

						if (processIdsNew[i] > killPid) {
							killPid = processIdsNew[i];
						}
					}

					if (killPid > 0) {
						try {
							Log.e("xyf", "kill pid:" + killPid);
							android.os.Process.killProcess(killPid);
						} catch (Exception e) {

							e.printStackTrace();
						}
					}
				}

				// Stops this task's later runs. With loadCount at 1, 2 or 3 a new attempt starts,
				// so each process makes at most four attempts.
				cancel();
				if (loadCount <= 3) {

					Log.e("xyf", "loader " + loadCount + " times");
					// Off the timer's one thread, so that the new attempt's watchdog can run
					new Thread() {
						public void run() {
							startLoadAttempt(appContext);
						}
					}.start();
				}
			}
		}
	}

	/**
	 * Receives the paycode, two flag values and a text. It is called on the main thread from
	 * messageHandler, or on the caller's thread from initSDK and the pay methods.
	 */
	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, int flag2, String error);
	}
	
}
