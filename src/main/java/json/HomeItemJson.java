/*
 * Parses a home page response into an ObjectList. The downapp object goes into the list's tag. On
 * page 1 a list of Tuijian is added, then the spec items, and then every "list" element is
 * appended. clazzes must hold the Tuijian class, the spec class and the list-item class in that
 * order, and the list-item class also parses downapp. page and count are required. Any failure
 * outside the downapp and spec blocks returns 0, possibly after part of the list is filled.
 */
package json;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.widget.ObjectList;
import valroza.com.model.home.Tuijian;
import valroza.com.tools.FieldDumper;

@SuppressWarnings({"unchecked"})
public class HomeItemJson extends JsonParse {

	private static final String TAG = "valroza.com.json.HomeItemJson";

	@Override
	public int parse(ArrayList list, String json, int what,
			PageListener listener, Class... clazzes) {
		try {
            // list must really be an ObjectList; otherwise the ClassCastException is caught and 0
            // is returned.
            ObjectList objectList = (ObjectList) list;
			JSONObject obj = new JSONObject(json);
			//首先解析page 和 count
			int curPage = obj.getInt("page");
			int pageCount = obj.getInt("count");

            try{
                JSONObject downapp = obj.getJSONObject("downapp");
                // A missing or bad downapp leaves tag null. downapp is parsed a second time only
                // to print its fields.
                objectList.tag = parseObject(downapp, clazzes[2]) ;
                System.out.println("解析打印");
                FieldDumper.dumpFields(parseObject(downapp, clazzes[2]));
            } catch (Exception ex){
                objectList.tag = null;
            }

			if(listener != null)
			    listener.onPageLoaded(curPage, pageCount, what);

			//解析首页 数据
			if(curPage == 1){
				JSONArray tuijianArray = obj.getJSONArray("tuijian");

				Tuijian tuijian;
				ArrayList<Tuijian> tuijians = new ArrayList<Tuijian>();

				for(int i = 0 , size = tuijianArray.length(); i < size ; i++){
					tuijian = (Tuijian) parseObject(tuijianArray.getJSONObject(i), clazzes[0]);
					tuijians.add(tuijian);
				}

                objectList.add(tuijians);

				try{
					JSONArray specArray = obj.getJSONArray("spec");
					for(int i = 0 , size = specArray.length(); i < size ; i++){
                        objectList.add(parseObject(specArray.getJSONObject(i), clazzes[1]));
					}
				}catch(Exception e){
					Log.e(TAG,"合集！" +e.toString());
				}
			}

			JSONArray listArray = obj.getJSONArray("list");
			Object object ;

			//解析list
			for(int i = 0, count = listArray.length(); i < count;i++){
				object = parseObject(listArray.getJSONObject(i), clazzes[2]);
				objectList.add(object);
			}
            return 2;

        } catch (Exception e) {
            Log.e(TAG, "json 解析错误!" + e.toString());
        }
        return 0;
	}
}
