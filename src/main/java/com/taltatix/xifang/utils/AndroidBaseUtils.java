package com.taltatix.xifang.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

public class AndroidBaseUtils {

	private static int mSDKVersion=-1;
	private static int mAPPVersionCode=-1;
	private static String mAPPVersionName;
	private static String mOSVersion;
	private static String mDeviceName;
	private static String mIMSI;
	private static String mIMEI;

	public static int getSDKVersion() {
		if (mSDKVersion == -1) {
		    mSDKVersion = android.os.Build.VERSION.SDK_INT;
		}
		return mSDKVersion;
	}

	public static String getAppVersion(Context mContext) {

		try {
        
			if (TextUtils.isEmpty(mAPPVersionName)) {
				PackageManager manager = mContext.getPackageManager();
	            PackageInfo packInfo = manager.getPackageInfo(mContext.getPackageName(), 0);
	            mAPPVersionName = packInfo.versionName;
			}
            
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        }
		
		return mAPPVersionName;
	}
	
	public static int getAPPVersionCode(Context mContext) throws PackageManager.NameNotFoundException{
		
		if(mAPPVersionCode==-1)
		{
			PackageManager manager = mContext.getPackageManager();
            PackageInfo packInfo = manager.getPackageInfo(mContext.getPackageName(), 0);
            mAPPVersionCode=packInfo.versionCode;
		}
		return mAPPVersionCode;
	}
	
	public static String getOSVersion() {
		
		if (TextUtils.isEmpty(mOSVersion)) {
			mOSVersion = android.os.Build.VERSION.RELEASE;
		}
		return mOSVersion;
	}
	
	public static String getDeviceName(){
		
		if (TextUtils.isEmpty(mDeviceName)) {
			mDeviceName= android.os.Build.MODEL;
		}
		return mDeviceName;
	}

    public static void hideSoftInputFromWindow(Context mContext){

        if ( ((Activity) mContext).getWindow().getCurrentFocus()!=null){
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static String getApplicationMetaValue(Context context,String name) {
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return  appInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
