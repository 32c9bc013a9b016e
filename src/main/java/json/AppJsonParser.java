/*
 * Parses one app detail response into list. page and count are read first and sent to the listener
 * when both are present. The Info object follows, then lists of Comment, Thumb, Attach and News.
 * Each section sits in its own try block, so a bad or missing array only affects that list and
 * later sections still run. Attach entries are read only when Info's type is 2.
 */
package json;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valroza.com.model.app.info.Attach;
import valroza.com.model.app.info.Comment;
import valroza.com.model.app.info.Info;
import valroza.com.model.app.info.News;
import valroza.com.model.app.info.Thumb;

@SuppressWarnings("unchecked")
public class AppJsonParser extends JsonParse {

	private static final String TAG = "valroza.com.json.AppJson";

	public AppJsonParser(){
		super();
	}

	/**
	 * Returns 2 once Info is parsed and 0 on unparseable JSON or a null Info. Each list keeps its
	 * slot: a missing array leaves it empty.
	 */
	@Override
	public int parse(ArrayList list, String json, int what, PageListener listener,Class... clazz){
		JSONObject obj;
        int result = 0;
		try {
			obj = new JSONObject(json);
			//首先解析page 和 count
			try {
				// If "page" is missing, count is not read, the listener is not called, and both
				// fields keep their earlier values.
				page = obj.getInt("page");
				count = obj.getInt("count");
				if (listener != null)
				    listener.onPageLoaded(page, count, what);
			} catch (JSONException e) {
				Log.w(TAG, "没有找到 page 和 count" + e.getMessage());
			}

			//主体信息
			Object object;
			// parseObject returns null only when Info cannot be created. Missing keys just leave
			// default field values, so a body without Info keys still yields an object.
			object = parseObject(obj, Info.class);
			if(object != null){
				// Resulting layout: index 0 holds Info, 1 comments, 2 thumbs, 3 attachments and 4
				// news.
				list.add(object);

				try{
					//评论信息
					ArrayList<Comment> comments = new ArrayList<Comment>();
					list.add(comments);
					Comment cm;

					JSONArray commentArray = obj.getJSONArray("comment");
					for (int i = 0, size = commentArray.length(); i < size; i++) {
						// An element that is not an object throws, and the list ends before it.
						cm = (Comment) parseObject((JSONObject) commentArray.get(i), Comment.class);
						if(cm != null){
							comments.add(cm);
						}
					}

				}catch (Exception e){
					Log.e(TAG, "Comment 评论解析为空或出错 "+ e.toString());
				}

				try{
					//缩略图
					ArrayList<Thumb> thumb = new ArrayList<Thumb>();
					list.add(thumb);
					Thumb th;

					JSONArray thumbs = obj.getJSONArray("thumb");
					for (int i = 0, size = thumbs.length(); i < size; i++) {
						th = (Thumb) parseObject((JSONObject) thumbs.get(i), Thumb.class);
						if(th != null){
							thumb.add(th);
						}
					}

				}catch (Exception e){
					Log.e(TAG, "Comment 解析缩略图数组为空或出错 "+ e.toString());
				}

				//附加功能界面
				try{
					ArrayList<Attach> attach = new ArrayList<Attach>();
					list.add(attach);
					Attach att;

					// For any other type the attach list stays empty, even if the JSON has an
					// "attach" array.
					if(((Info)object).getType() == 2){
						JSONArray attachArray = obj.getJSONArray("attach");
						for (int i = 0, size = attachArray.length(); i < size; i++) {
							att = (Attach) parseObject((JSONObject) attachArray.get(i), Attach.class);
							if(att != null){
								attach.add(att);
							}
						}
					}
				}catch (Exception e){
					Log.e(TAG, "Comment 解析缩略图数组为空或出错 "+ e.toString());
				}

				//相关主题
				try{
					ArrayList<News> news = new ArrayList<News>();
					list.add(news);
					News nw;

					JSONArray newsArray = obj.getJSONArray("news");
					for (int i = 0, size = newsArray.length(); i < size; i++) {
						nw = (News) parseObject((JSONObject) newsArray.get(i), News.class);
						if(nw != null){
							news.add(nw);
						}
					}
				}catch (Exception e){
					Log.e(TAG, "Comment 解析缩略图数组为空或出错 "+ e.toString());
				}
				// 2 is returned even when every sub-array failed, as long as Info was created.
				result = 2;
			}

		} catch (JSONException e) {
			Log.e(TAG, "json 解析错误!" +e.toString());
			result = 0;
		}

        return result;
    }
}
