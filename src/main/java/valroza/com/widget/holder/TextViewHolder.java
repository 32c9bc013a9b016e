/*
 * Adds a single title TextView to the shared ViewHolder fields.
 */
package valroza.com.widget.holder;

import android.widget.TextView;

public class TextViewHolder extends ViewHolder{
	
	public TextView titleText;

}
