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

	// list must be an ObjectList. clazzes[0] is the recommended type, [1] the spec type and [2]
	// the list and downapp type.
	@Override
	public int parse(ArrayList list, String json, int what,
			PageListener listener, Class... clazzes) {
		// Unlike the other parsers, page and count are required here, and a missing one returns 0.
		// Items added before an error stay in list.
		try {
            ObjectList oList = (ObjectList) list;
			JSONObject obj = new JSONObject(json);
			//首先解析page 和 count
			int curPage = obj.getInt("page");
			int pageCount = obj.getInt("count");

            try{
                // downapp is optional, and a missing one leaves tag null. It is parsed twice: once
                // kept in tag and once only for the field dump.
                JSONObject o = obj.getJSONObject("downapp");
                oList.tag = parseObject(o, clazzes[2]) ;
                System.out.println("解析打印");
                FieldDumper.dumpFields(parseObject(o, clazzes[2]));
            } catch (Exception ex){
                oList.tag = null;
            }

			if(listener != null)
			    listener.onPageLoaded(curPage, pageCount, what);

			//解析首页 数据
			if(curPage == 1){
				JSONArray j = obj.getJSONArray("tuijian");

				Tuijian t;
				ArrayList<Tuijian> array = new ArrayList<Tuijian>();

				for(int m = 0 , size = j.length(); m < size ; m++){
					t = (Tuijian) parseObject(j.getJSONObject(m), clazzes[0]);
					// A null from parseObject is added as it is.
					array.add(t);
				}

                oList.add(array);

				try{
					JSONArray sp = obj.getJSONArray("spec");
					for(int m = 0 , size = sp.length(); m < size ; m++){
                        oList.add(parseObject(sp.getJSONObject(m), clazzes[1]));
					}
				}catch(Exception e){
					Log.e(TAG,"合集！" +e.toString());
				}
			}

			JSONArray jArray = obj.getJSONArray("list");
			Object object ;

			//解析list
			for(int i = 0, count = jArray.length(); i < count;i++){
				object = parseObject(jArray.getJSONObject(i), clazzes[2]);
				oList.add(object);
			}
            return 2;

        } catch (Exception e) {
            Log.e(TAG, "json 解析错误!" + e.toString());
        }
        return 0;
	}
}
