/*
 * Fills a LinearLayout with star images for a score on a half-star scale: score/2 full stars, plus
 * one half star when the score is odd. Two template views are created once and cached statically,
 * and each star added is a clone of a template.
 */
package valroza.com.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import valroza.com.R;
import app.widget.CloneableImageView;

//批量添加评价的星星
public class StarRatingView 
{
	//星星
	private static CloneableImageView fullStarView = null;
	
	//半星
	private static CloneableImageView halfStarView = null;
	
	/*
	* 批量添加评价星星，在布局内填充
	*/
	public static void fillStarRating(Context context,LinearLayout layout,int score)
	{
		// Templates are built only while both are still null, so they keep the Context and
		// drawables from the first call.
		boolean isNull = ((fullStarView == null) & (halfStarView == null));
		if(isNull)
		{
			Drawable starImage = context.getResources().getDrawable(R.drawable.star);
			Drawable halfStarImage = context.getResources().getDrawable(R.drawable.star_half);
			fullStarView = new CloneableImageView(context);
			halfStarView = new CloneableImageView(context);
			fullStarView.setBackgroundDrawable(starImage);
			halfStarView.setBackgroundDrawable(halfStarImage);
		}
		
		// For example, a score of 7 gives 3 full stars and 1 half star; a negative score adds
		// nothing.
		int fullStarCount = score / 2;
		int halfStarCount = score % 2;//0或1
		
		// Clearing first makes repeated calls replace the stars instead of adding to them.
		layout.removeAllViews();
		for(int i=0;i < fullStarCount;i++)
		{  
			layout.addView((View)fullStarView.clone());
		}
		if(halfStarCount == 1)
		{
			layout.addView((View)halfStarView.clone()); 
		}
	}
}
