/*
 * Loads a recommendation's icon through ImageCache in the background and, when a bitmap comes
 * back, shows the notification through the owning manager's notifier. The background step returns
 * null when the item or its icon is missing, so onPostExecute shows nothing.
 */
package valroza.com.tools;

import android.graphics.Bitmap;
import android.util.Log;

import valroza.com.model.recommend.Recommendation;
import task.BackgroundTask;

/**
 * 推荐安装（类）无界面
 */
class RecommendTask extends BackgroundTask 
{
	final RecommendManager manager;
	
	RecommendTask(RecommendManager manager) 
	{ 
		this.manager = manager;
	}

	@Override
	protected Object doInBackground(Object... params) 
	{
		// The cast requires execute to receive a Recommendation[], as RecommendManager passes;
		// only the first element is used.
		return loadIcon((Recommendation[]) params);
	}
	
	//加载推荐软件的图标
	protected Recommendation loadIcon(Recommendation... params) 
	{ 
		Recommendation recommend = params[0];
		if (recommend != null) 
		{ 
			Bitmap bitmap = ImageCache.loadImage(recommend.getIcon());
			if (bitmap != null) 
			{
				recommend.setBitmap(bitmap);
				return recommend;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) 
	{
		showNotification((Recommendation)result);
	}
    
	//显示通知栏
    protected void showNotification(Recommendation recommend) 
    { 
        if (recommend != null) 
        {
        	Log.e("valroza.com.tools.RecommendAction", "-----------------开始显现通知栏---------------");
        	// notifier is set only by RecommendManager's Context constructor.
        	manager.notifier.showRecommendation(recommend);
        }
    } 
}
