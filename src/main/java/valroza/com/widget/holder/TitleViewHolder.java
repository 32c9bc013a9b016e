/*
 * Adds a single title TextView to ViewHolder, the same field TextViewHolder adds.
 */
package valroza.com.widget.holder;

import android.widget.TextView;

public class TitleViewHolder extends ViewHolder{
	public TextView titleText;
	
}
