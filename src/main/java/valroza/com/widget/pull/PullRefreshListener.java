package valroza.com.widget.pull;

public interface PullRefreshListener {
	void loadData();
}
