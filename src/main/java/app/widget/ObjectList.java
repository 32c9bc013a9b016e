/*
 * Raw ArrayList with one public tag field for attaching arbitrary data.
 */
package app.widget;

import java.util.ArrayList;

public class ObjectList extends ArrayList {
	public Object tag;
	
}
