/*
 * Callback that receives the page number, count and caller's what code.
 */
package json;

/**
 * 通过回调方法来设置 应用的列表的所有页和所有条数
 * 
 */
public interface PageListener {  
	public void onPageLoaded(int page, int pageCount, int what);
}
