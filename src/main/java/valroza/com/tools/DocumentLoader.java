/*
 * Looks up sentence documents by key, loading every element of the document.json asset into a
 * static cache on the first call. Each element supplies Key, Title, Memo and Level. An element
 * with a missing or mistyped field is logged and skipped; if reading or parsing the whole file
 * fails, the cache stays empty.
 */
package valroza.com.tools;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import task.StreamUtils;

/**
 * 句子操作
 */
public class DocumentLoader 
{	
	protected static HashMap documentCache =new HashMap();
	
	/*
	 * 加载句子
	 */
	public static DocumentEntry getDocumentEntry(Context context, String key)
	{	
		// Loading runs whenever the cache is empty, so if the asset yields no entries, every call
		// reads the file again.
		if(documentCache.isEmpty())
		{
			try
			{
				String documentJson = StreamUtils.readToString(context.getAssets().open("document.json"));
				JSONArray jsonArray = new JSONArray(documentJson);
				int length = jsonArray.length();
				for (int index = 0; index < length; index++)
				{
					try
					{
						DocumentEntry entry = new DocumentEntry();
						JSONObject document = jsonArray.getJSONObject(index);
						
						entry.key = document.getString("Key");
						entry.title = document.getString("Title");
						entry.memo = document.getString("Memo");
						entry.level = document.getInt("Level");
						
						// A duplicate Key replaces the earlier entry.
						documentCache.put(document.getString("Key"), entry);
					}
					catch(Exception e) //处理数组异常
					{ 						 
						Log.e("valroza.com.tools.Permission","json 数组解析出错："+e.toString());
					}
				}
			}				
			catch(Exception ex)
			{
				Log.e("valroza.com.tools.Permission",ex.toString());
			}
		}
		// Returns null for a key that is not in the cache.
		DocumentEntry result = (DocumentEntry)documentCache.get(key);
		return result;
	}
}
