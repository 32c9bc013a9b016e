/*
 * Keeps user settings in static fields mirrored from the "settin" SharedPreferences file.
 * loadSettings fills every field from storage with its default, and each setter changes the field
 * and then writes the same key through putPreference. Getters only read the fields, so
 * loadSettings must run first: the boolean getters unbox Boolean fields and throw
 * NullPointerException while those are still null, and the String getters return null.
 */
package valroza.com.tools;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * 设置值和xml绑定
 * 注意：这里只设置部分通用方法，具体的逻辑需要使用程序处理
 */
public class AppSettings 
{
	private static Boolean findEnabled;
	private static Boolean softIconEnabled;
	private static String nick;
	private static String userTag;
	private static String userId;
	private static Boolean autoInstall;//自动安装
	private static Boolean autoInstallHint;//自动安装时，弹出提示信息
	private static Boolean flipInstall;//翻转动画
	private static Boolean deleteApk;//安装完成后删除原始安装文件
	private static Boolean wifiOnly;//wifi更新
	private static Boolean notifyUpdate;//更新通知
	private static Boolean notifyRecommend;//精品推荐通知
	private static Boolean notifyRecommendFail;//推荐失败（网络断开）
	private static Boolean attachHint;//附件弹出提示
	private static Boolean attachDelete;//附件删除
	private static Boolean clickManage;//批量管理模式开关
	
	//加载设置值
	public static void loadSettings(Context context)
	{
		// Keys and defaults here must match the keys used by the setters; auto-install uses
		// "is_auto_install" with no leading underscore, unlike the others.
		SharedPreferences settings = context.getSharedPreferences("settin", Context.MODE_PRIVATE);
		findEnabled = settings.getBoolean("_is_find", true);
		softIconEnabled = settings.getBoolean("_is_soft_icon", true);
		autoInstall = settings.getBoolean("is_auto_install", false);
		autoInstallHint = settings.getBoolean("_is_auto_install_hint",false);
		flipInstall = settings.getBoolean("_is_flip_install", true);
		deleteApk = settings.getBoolean("_is_delete_apk",false);
		wifiOnly = settings.getBoolean("_is_wifi", false);
		notifyUpdate = settings.getBoolean("_is_notify_update", true);
		notifyRecommend = settings.getBoolean("_is_notify_recommend", true);
		notifyRecommendFail = settings.getBoolean("_is_notify_recommend_fail", true);
		attachHint = settings.getBoolean("_is_attach_hint", false);
		attachDelete = settings.getBoolean("_is_attach_delete", false);
		clickManage = settings.getBoolean("_is_click_manage", true); 
		// userTag and userId default to null; RecommendManager treats a null userId as not yet
		// registered and sends a registration request.
		nick = settings.getString("_nick", "机友");
		userTag = settings.getString("_user_tag", null);
        userId = settings.getString("_user_id", null);
	}
	
	//设置昵称
	public static void setNick(Context context,String value)
	{ 
		nick = value;
		putPreference(context,"_nick", value);
	} 
	
	/*
	 * 向Preference中持久化设置值
	 */
	public static void putPreference(Context context,String name,Object value)
	{
		SharedPreferences settings = context.getSharedPreferences("settin", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();   
		// Only Boolean and String values are stored; any other type, or null, commits an editor
		// with no change.
		if(value instanceof Boolean)
		{ 
			editor.putBoolean(name, (Boolean)value);
		}
		if(value instanceof String)
		{ 
			editor.putString(name, (String)value);
		}
		// commit writes to disk synchronously on the calling thread, and its success flag is
		// ignored.
		editor.commit();
	}
	
	//设置桌面图标
	public static void setSoftIconEnabled(Context context,boolean value)
	{
		softIconEnabled = value;
		putPreference(context,"_is_soft_icon", value);
	}
	
	/**
	 * Unboxing here throws NullPointerException if loadSettings has not run yet; the other boolean
	 * getters behave the same.
	 */
	public static boolean getSoftIconEnabled()
	{ 
		return softIconEnabled;
	}
	
	//用户标签
	public static void setUserTag(Context context,String value)
	{
		userTag = value;
		putPreference(context,"_user_tag", value);
	}
	
	//自动安装
	public static void setAutoInstall(Context context,boolean value)
	{
		autoInstall = value;
		putPreference(context,"is_auto_install", value);
	}
	
	public static boolean getAutoInstall()
	{ 
		return autoInstall;
	}
	
	//用户注册成功后的ID
	public static void setUserId(Context context,String value)
	{
		userId = value;
		putPreference(context,"_user_id", value);
	}
	
	//自动安装提示
	public static void setAutoInstallHint(Context context,boolean value)
	{
		autoInstallHint = value;
		putPreference(context,"_is_auto_install_hint", value);
	}
	
	public static boolean getAutoInstallHint()
	{ 
		return autoInstallHint;
	}
	
	//翻转动画
	public static void setFlipInstall(Context context,boolean value)
	{
		flipInstall = value;
		putPreference(context,"_is_flip_install", value);
	}
	
	public static boolean getFlipInstall()
	{ 
		return flipInstall;
	}
	
	//安装完成后删除原apk
	public static void setDeleteApk(Context context,boolean value)
	{
		deleteApk = value;
		putPreference(context,"_is_delete_apk", value);
	}
	
	public static boolean getDeleteApk()
	{ 
		return deleteApk;
	}
	
	//移动网络下更新
	public static void setWifiOnly(Context context,boolean value)
	{
		wifiOnly = value;
		putPreference(context,"_is_wifi", value);
	}
	
	public static boolean getWifiOnly()
	{ 
		return wifiOnly;
	}
	
	//更新通知
	public static void setNotifyUpdate(Context context,boolean value)
	{
		notifyUpdate = value;
		putPreference(context,"_is_notify_update", value);
	}
	
	public static boolean getNotifyUpdate()
	{ 
		return notifyUpdate;
	} 
	
	//更新通知（第二个开关）
	public static void setNotifyRecommend(Context context,boolean value)
	{
		notifyRecommend = value;
		putPreference(context,"_is_notify_recommend", value);
	}
	
	public static boolean getNotifyRecommend()
	{ 
		return notifyRecommend;
	} 
	
	//推荐失败（网络断开）
	public static void setNotifyRecommendFail(Context context,boolean value)
	{
		// RecommendManager calls this with false when a recommendation request fails.
		notifyRecommendFail = value;
		putPreference(context,"_is_notify_recommend_fail", value);
	}
	
	public static boolean getNotifyRecommendFail()
	{ 
		return notifyRecommendFail;
	} 
	
	//附件提示
	public static void setAttachHint(Context context,boolean value)
	{
		attachHint = value;
		putPreference(context,"_is_attach_hint", value);
	}
			
	public static boolean getAttachHint()
	{ 
		return attachHint;
	} 
	
	//附件删除
	public static void setAttachDelete(Context context,boolean value)
	{
		attachDelete = value;
		putPreference(context,"_is_attach_delete", value);
	}
			
	public static boolean getAttachDelete()
	{ 
		return attachDelete;
	} 
	
	//批量操作
	public static void setClickManage(Context context,boolean value)
	{
		clickManage = value;
		putPreference(context,"_is_click_manage", value);
	}
			
	public static boolean getClickManage()
	{ 
		return clickManage;
	} 
	
	public static String getNick()
	{ 
		return nick;
	}
	
	public static String getUserTag()
	{ 
		return userTag;
	}
	
	/**
	 * Returns null until loadSettings finds a stored id or setUserId is called.
	 */
	public static String getUserId()
	{ 
		return userId;
	}
}
