/*
 * Plain holder for one sentence document that DocumentLoader reads from the document.json asset.
 */
package valroza.com.tools;

/*
 * 句子文档
 */
public class DocumentEntry 
{
	public String key;
	
	public String title;
	
	public String memo;
	
	public int level;
}
