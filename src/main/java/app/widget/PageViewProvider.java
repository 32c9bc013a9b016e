package app.widget;

/**
 * The pager's page factory, named apart from valroza.com.widget.adapter.ViewProvider, which the
 * same screens implement for their list rows.
 */
public interface PageViewProvider extends ViewProvider {
}
