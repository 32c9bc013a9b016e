/*
 * Drives the recommendation notification flow. The Context constructor records the installed
 * packages, and when the recommend switch is on it starts a network task. With no stored user id,
 * that task registers using the code from RegisterInfoBuilder; otherwise it fetches
 * recommendations into the shared list. onRecommendResult handles both replies: a successful save
 * starts the fetch, and a successful fetch reports the first uninstalled, SDK-compatible
 * recommendation and passes it to RecommendTask for icon loading and a notification. A failed
 * request turns the recommend-failure setting off.
 */
package valroza.com.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.app.RecommendNotifier;
import valroza.com.model.recommend.Recommendation;
import task.RecommendCountTask;
import task.RecommendListener;

public class RecommendManager implements RecommendListener 
{ 
	/*============================成员变量================================*/
	List installedPackages; 
	RecommendNotifier notifier;  
	private Context context; 
	private ArrayList recommendations;
	/*============================成员函数================================*/
	/**
	 * 构造函数
	 */
	public RecommendManager() 
	{ 
	}
	
	/**
	 * AppSettings.loadSettings must have run before this, because getNotifyRecommend unboxes a
	 * Boolean.
	 */
	public RecommendManager(Context ctx) 
	{
		this.context = ctx; 
		// The package list is read once, so isPackageInstalled does not see apps installed after
		// construction.
		installedPackages = this.context.getPackageManager().getInstalledPackages(0);
		notifier = new RecommendNotifier(this.context);
		recommendations = new ArrayList();
		//检测开关
		if(AppSettings.getNotifyRecommend())
		{
			//用户名为空，先注册否则请求更新
			if(AppSettings.getUserId() == null)
			{ 
				HashMap<String, String> requestParams = new HashMap<String, String>();
		    	requestParams.put("code",RegisterInfoBuilder.buildRegisterCode(ctx));
				// The save request passes no list; once it succeeds, onRecommendResult reads the
				// user id from AppSettings to build the fetch.
				new task.RecommendTask(ctx, "https://cp.market.example/register.php",requestParams,null,this,task.RecommendTask.TYPE_SAVE).execute(new Integer[] {0});
			}
			else
			{
				HashMap<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("userid", AppSettings.getUserId());
				new task.RecommendTask(ctx,"https://cp.market.example/market.php",requestParams,recommendations,this,task.RecommendTask.TYPE_FETCH).execute(new Integer[] {0});
			} 
		}	
	}
	 
	/*
	 * 请求结果回调
	 */
	@Override
	public void onRecommendResult(boolean hasResult, int type)
	{
		Log.e("精品推荐","Id : "+AppSettings.getUserId());
		
		if(hasResult)
        {
			if(type == task.RecommendTask.TYPE_SAVE)
			{ 
				HashMap<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("userid", AppSettings.getUserId());
				new task.RecommendTask(context,"https://cp.market.example/market.php",requestParams,recommendations,this,task.RecommendTask.TYPE_FETCH).execute(new Integer[] {0});
			}
			else if(type == task.RecommendTask.TYPE_FETCH)
			{ 
				// The scan returns after the first qualifying item, so each fetch produces at most
				// one notification.
				int size = recommendations.size();
				for(int i=0;i<size;i++)
				{ 
					Recommendation recommendation = (Recommendation)recommendations.get(i);
				
					if(recommendation != null)
					{
						if(!isPackageInstalled(recommendation.getPackageName()))
						{
							int sdkVersion = 0;
							try
							{
								// A non-numeric SDK code ends the whole scan, not just this item.
								sdkVersion = Integer.parseInt(recommendation.getSdkCode());
							}
							catch(Exception ex)
							{
								Log.e("valroza.com.tools.RecommendAction","系统版本号转换:"+ex.toString());
								return;
							}
							//判断版本
							if(sdkVersion <= android.os.Build.VERSION.SDK_INT)
							{
								HashMap<String, String> requestParams = new HashMap<String, String>();
								requestParams.put("userid", AppSettings.getUserId());
								requestParams.put("aid", recommendation.getId());
								new RecommendCountTask("https://cp.market.example/market_show.php",requestParams).execute(new Integer[] {0});
								
								//加载图标
								new RecommendTask(this).execute(new Recommendation[] { recommendation }); 
								return; 
							}
						}
					} 
				}
			}
        }
		else
		{ 
			System.out.println("网络中断是记录推荐失败``");
			//请求失败 （网络中断）
			AppSettings.setNotifyRecommendFail(context, false);
		}
	}
	
    /**
     * Linear scan over the package list recorded at construction; null entries are skipped.
     */
    public boolean isPackageInstalled(String packagename)
    {
    	boolean found = false;
    	int size = installedPackages.size();
    	for(int i = 0;i < size;i++)
    	{
    		PackageInfo packageInfo = (PackageInfo)installedPackages.get(i);
    		if (packageInfo != null && packageInfo.packageName.equals(packagename))
    		{
    			found = true;
    			break;
    		}
    	}
    	return found;    
    }  
}
