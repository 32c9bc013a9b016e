/*
 * Image view that can be shallow-copied through clone(); if the superclass refuses, clone returns
 * null instead of throwing.
 */
package app.widget;

import android.content.Context;
import android.widget.ImageView;

public class CloneableImageView extends ImageView implements Cloneable {
 
	public CloneableImageView(Context context) {
		super(context);
	} 
	
	@Override 
    public Object clone() { 
		CloneableImageView o = null; 
    	try { o = (CloneableImageView)super.clone(); } catch(CloneNotSupportedException e) {} 
    	return o; 
    } 
}
