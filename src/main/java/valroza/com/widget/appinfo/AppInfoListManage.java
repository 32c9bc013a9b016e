/*
 * Drives the app details list: load() posts the user tag, type and id to infoUrl through a
 * JsonLoadTask that fills loaded and calls onResult, and on success show() sorts the parsed lists
 * into screenshots, data packs and comments and rebuilds rows. The adapter built over rows calls
 * back into getViewType and getView, which bind the app, pack and comment rows with their own
 * holders. onDownloadProgress updates visible rows in place, and onClick routes retry, comment,
 * recommend, download and screenshot taps; a submitted comment reloads everything.
 */
package valroza.com.widget.appinfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import valroza.com.R;
import com.app.dialog.CommentDialog;
import com.app.dialog.CommentListener;
import com.app.dialog.PhotoViewDialog;
import com.app.dialog.RecommendDialog;
import com.app.management.BaseActivity;
import json.AppJsonParser;
import task.BitmapLoadTask;
import task.JsonLoadTask;
import task.ResultListener;
import valroza.com.model.app.info.Attach;
import valroza.com.model.app.info.Comment;
import valroza.com.model.app.info.Info;
import valroza.com.model.app.info.Thumb;
import valroza.com.tools.AppSettings;
import valroza.com.tools.DownloadStateUi;
import valroza.com.tools.FileSizeFormatter;
import valroza.com.tools.PercentFormatter;
import valroza.com.tools.StarRatingView;
import valroza.com.widget.adapter.DelegatingAdapter;
import valroza.com.widget.adapter.ViewProvider;
import valroza.com.widget.holder.BasicViewHolder;
import valroza.com.widget.holder.ViewHolder;

/**
 * The details of one app: loads info.php and lists the app with its download button, screenshots,
 * description, data packs and comments. With isAttach the data packs come first.
 */
public class AppInfoListManage implements ResultListener, ViewProvider, View.OnClickListener,
		CommentListener {

	private final String infoUrl;
	private final int id;
	private final int type;
	private final int resultCode;
	private final boolean isAttach;
	private final BaseActivity activity;
	private final ListView listView;
	/**
	 * Filled by the load task; index 0 must hold the Info, later entries are the parsed lists.
	 */
	private final ArrayList loaded = new ArrayList();
	/**
	 * The adapter's backing list, so it is changed in place and then announced, never replaced.
	 */
	private final ArrayList rows = new ArrayList();
	private final DelegatingAdapter adapter;
	private Info info;
	/**
	 * Shared by the screenshot strip and the photo dialog; show() replaces it only when a load
	 * returns screenshots, so an empty result keeps the previous list.
	 */
	private ArrayList thumbs = new ArrayList();
	/**
	 * Read by bindInfo to mark the app row as having data packs (1) or not (0).
	 */
	private int attachCount;

	public AppInfoListManage(String infoUrl, int id, int type, BaseActivity activity,
			FrameLayout container, int resultCode, boolean isAttach) {
		this.infoUrl = infoUrl;
		this.id = id;
		this.type = type;
		this.activity = activity;
		this.resultCode = resultCode;
		this.isAttach = isAttach;
		listView = (ListView) container.findViewById(R.id.list);
		// The adapter exists before any data, but it is attached to the list only by the first
		// successful show().
		adapter = new DelegatingAdapter(rows, 0, 3);
		adapter.setViewProvider(this);
		load();
	}

	private void load() {
		activity.showLoadingMessage();
		HashMap params = new HashMap();
		params.put("r", "" + AppSettings.getUserTag());
		params.put("type", "" + type);
		params.put("aid", "" + id);
		// Clearing first keeps a retry or reload from appending to the previous result.
		loaded.clear();
		new JsonLoadTask(infoUrl, params, loaded, resultCode, null, this, AppJsonParser.class)
				.execute(new Integer[] { 0 });
	}

	@Override
	public void onResult(int stat, int code) {
		// The loading view goes in every outcome before the result is handled.
		activity.hideLoading();
		if (stat == 1) {
			show();
		} else if (stat == 5) {
			Toast.makeText(activity, "应用不存在！", Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			// Any other status shows the no-network view, whose refresh button comes back to
			// onClick to hide it and load again.
			activity.showNoNetwork();
			activity.findViewById(R.id.refresh).setOnClickListener(this);
		}
	}

	/** The parser's lists follow Info; a missing one moves the others up, so each is told by its items. */
	private void show() {
		// The parser must put the Info first; this cast depends on it.
		info = (Info) loaded.get(0);
		((TextView) activity.findViewById(R.id.tab_title_tx)).setText(info.getName());
		ArrayList attaches = new ArrayList();
		ArrayList comments = new ArrayList();
		for (Object part : loaded.subList(1, loaded.size())) {
			ArrayList list = (ArrayList) part;
			// An empty list has no first item to tell its kind, so it is skipped and that kind
			// keeps its default for this load.
			if (list.isEmpty()) {
				continue;
			}
			Object first = list.get(0);
			if (first instanceof Thumb) {
				thumbs = list;
			} else if (first instanceof Attach) {
				attaches = list;
			} else if (first instanceof Comment) {
				comments = list;
			}
		}
		attachCount = attaches.size();
		rows.clear();
		// With two packs and three comments, isAttach gives pack, pack, app, then the comments;
		// otherwise app, pack, pack, then the comments.
		if (isAttach) {
			rows.addAll(attaches);
			rows.add(info);
		} else {
			rows.add(info);
			rows.addAll(attaches);
		}
		rows.addAll(comments);
		// The first success attaches the adapter; later loads only notify it of the new rows.
		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public int getViewType(int position) {
		Object row = rows.get(position);
		// 0 app, 1 pack, 2 comment; this must agree with getView's dispatch, since a recycled view
		// arrives with the holder of its view type.
		return row instanceof Info ? 0 : row instanceof Attach ? 1 : 2;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent, int listTag) {
		Object row = rows.get(position);
		if (row instanceof Info) {
			return bindInfo(view);
		}
		if (row instanceof Attach) {
			return bindAttach((Attach) row, view);
		}
		return bindComment((Comment) row, view);
	}

	private View bindInfo(View view) {
		BasicViewHolder holder;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.app_info, null);
			holder = new BasicViewHolder();
			holder.iconView = (ImageView) view.findViewById(R.id.icon);
			holder.nameText = (TextView) view.findViewById(R.id.name);
			holder.actionButton = view.findViewById(R.id.button_1);
			// The action button carries the holder as its tag, which onClick casts to ViewHolder
			// for the download action.
			holder.actionButton.setOnClickListener(this);
			holder.actionButton.setTag(holder);
			view.findViewById(R.id.button_left).setOnClickListener(this);
			view.findViewById(R.id.button_right).setOnClickListener(this);
			view.setTag(holder);
		} else {
			holder = (BasicViewHolder) view.getTag();
		}
		// Holder fields are copied on every bind, not just on inflation, because a reload can
		// bring a new Info into a recycled view.
		holder.appId = info.getId();
		holder.type = info.getType();
		holder.packageName = info.getPackname();
		holder.versionCode = info.getVersioncode();
		holder.version = info.getVersion();
		holder.size = info.getSize();
		holder.md5 = info.getMd5();
		holder.iconUrl = info.getIcon();
		holder.fileUrl = info.getFile();
		holder.attach = attachCount > 0 ? 1 : 0;
		holder.nameText.setText(info.getName());
		new BitmapLoadTask(info.getIcon(), holder.iconView, false).execute(new Integer[] { 0 });
		// The rating is doubled before the star view gets it, so a star of 4 is passed as 8.
		StarRatingView.fillStarRating(activity, (LinearLayout) view.findViewById(R.id.stars), info.getStar() * 2);
		((TextView) view.findViewById(R.id.size)).setText(FileSizeFormatter.formatSizeTruncated(info.getSize())
				+ "  版本 " + info.getVersion() + "  " + info.getLanguage());
		((TextView) view.findViewById(R.id.download_count)).setText(info.getDown() + "次下载  " + info.getLastupdate());
		((TextView) view.findViewById(R.id.desc)).setText(info.getIntro());
		((TextView) view.findViewById(R.id.text_update)).setText("更新说明：" + info.getUpdate());
		LinearLayout strip = (LinearLayout) view.findViewById(R.id.thumbs);
		// The strip is emptied first; without it every rebind would append another copy of the
		// screenshots.
		strip.removeAllViews();
		for (int i = 0; i < thumbs.size(); i++) {
			ImageView shot = new ImageView(activity);
			shot.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			shot.setAdjustViewBounds(true);
			shot.setPadding(0, 0, 8, 0);
			// The index tag lets onClick open the photo dialog at this screenshot.
			shot.setTag(Integer.valueOf(i));
			shot.setOnClickListener(this);
			new BitmapLoadTask(((Thumb) thumbs.get(i)).getS(), shot, false).execute(new Integer[] { 0 });
			strip.addView(shot);
		}
		DownloadStateUi.queryAndShowState(holder, activity.manageService);
		return view;
	}

	private View bindAttach(Attach attach, View view) {
		ViewHolder holder;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.list_item, null);
			holder = new ViewHolder();
			holder.actionButton = view.findViewById(R.id.button_1);
			holder.actionButton.setOnClickListener(this);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// fileUrl is the pack's url, so onDownloadProgress can find this row by the broadcast's
		// url.
		holder.fileUrl = attach.getUrl();
		// The tag is the Attach itself, set on each bind as the view may now show another pack;
		// onClick tells a pack button from the app button by it.
		holder.actionButton.setTag(attach);
		((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.icon_load_zip);
		((TextView) view.findViewById(R.id.name)).setText("(数据包)" + attach.getName());
		((TextView) view.findViewById(R.id.size)).setText(FileSizeFormatter.formatSizeTruncated(attach.getSize()));
		DownloadStateUi.updateAttachState(view, attach, activity.manageService);
		return view;
	}

	private View bindComment(Comment comment, View view) {
		ItemHolder holder;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.list_item_comment, null);
			holder = new ItemHolder(this);
			holder.primaryText = (TextView) view.findViewById(R.id.name);
			holder.secondaryText = (TextView) view.findViewById(R.id.desc);
			holder.tertiaryText = (TextView) view.findViewById(R.id.version_name);
			holder.quaternaryText = (TextView) view.findViewById(R.id.date);
			view.setTag(holder);
		} else {
			holder = (ItemHolder) view.getTag();
		}
		holder.primaryText.setText(comment.getNick());
		holder.secondaryText.setText(comment.getContent());
		holder.tertiaryText.setText("版本 " + comment.getVersion());
		holder.quaternaryText.setText(comment.getTime());
		StarRatingView.fillStarRating(activity, (LinearLayout) view.findViewById(R.id.stars), comment.getStar() * 2);
		return view;
	}

	/** Progress (9) of the row whose file or data pack this is; a changed state (13) asks again. */
	public void onDownloadProgress(String url, int state, long progress, long length) {
		// A state change rebinds every row, so each reads its state afresh.
		if (state == 13) {
			adapter.notifyDataSetChanged();
			return;
		}
		// Only progress with a url is drawn; all other states are ignored.
		if (state != 9 || url == null) {
			return;
		}
		// Only rows on screen are scanned; a row scrolled in later shows its state when it is
		// bound.
		for (int i = 0; i < listView.getChildCount(); i++) {
			View row = listView.getChildAt(i);
			// Rows are matched by their holder's fileUrl, so each updates only for its own file.
			if (row.getTag() instanceof ViewHolder && url.equals(((ViewHolder) row.getTag()).fileUrl)) {
				ProgressBar bar = (ProgressBar) row.findViewById(R.id.progress);
				// The bar's maximum is the file length, so progress 5 of length 20 fills a quarter
				// of it.
				bar.setMax((int) length);
				bar.setProgress((int) progress);
				((TextView) row.findViewById(R.id.progress_pro)).setText(FileSizeFormatter.formatSizeTruncated(progress)
						+ "/" + FileSizeFormatter.formatSizeTruncated(length));
				((TextView) row.findViewById(R.id.text)).setText(PercentFormatter.formatPercent((int) length, (int) progress) + "%");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh:
			activity.hideNoNetwork();
			load();
			break;
		case R.id.button_left:
			new CommentDialog(activity, info, this).show();
			break;
		case R.id.button_right:
			new RecommendDialog(activity, info).show();
			break;
		// The app row and every pack row share this id; the tag's type picks the action.
		case R.id.button_1:
			if (v.getTag() instanceof Attach) {
				DownloadStateUi.submitAttachTask(v, (Attach) v.getTag(), info, activity.manageService);
			} else {
				DownloadStateUi.performStateAction(activity, (ViewHolder) v.getTag(), activity.manageService, -1);
			}
			break;
		// Screenshots are built in code without an id, so they fall here, and only they carry the
		// Integer tag this cast reads.
		default:
			new PhotoViewDialog(activity, thumbs).showAt(((Integer) v.getTag()).intValue());
			break;
		}
	}

	/** A posted comment is kept by the store: the details are loaded again to show it with its rating. */
	@Override
	public void onCommentSubmit(String nick, String content, String version, String time) {
		// The comment's fields go unused; reloading fetches the comment list anew.
		load();
	}
}
