/*
 * Row holder for PagedListController's app rows; adds nothing to ViewHolder.
 */
package valroza.com.widget.holder;

public class BasicViewHolder extends ViewHolder {
}
