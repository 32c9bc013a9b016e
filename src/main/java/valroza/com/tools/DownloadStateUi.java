/*
 * Turns numeric download states kept by an IManage service into button labels for list rows and
 * attachment views. Most methods ask the service for a state code, through addItem for a lookup or
 * addDownload for an action, store that code on the ViewHolder or Attach, and pick the label from
 * it. Codes a switch does not list leave the label unchanged. A RemoteException is caught, and the
 * state-setting methods keep the code they started with.
 */
package valroza.com.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import valroza.com.R;
import com.app.dialog.DialogAttach;
import valroza.com.content.IManage;
import valroza.com.model.app.info.Attach;
import valroza.com.model.app.info.Info;
import valroza.com.widget.holder.ViewHolder;

public class DownloadStateUi {
	
	/**
	 * Cached for the whole process; the first Context passed to getLoadingIcon supplies it.
	 */
	private static Drawable loadingIcon = null;
	/**
	 * A negative action means "repeat the holder's current status". The action goes to
	 * addDownload, and the returned code drives the label; if the call fails, the sent action is
	 * kept. For an attachment row starting a download (attach 1, action 6), DialogAttach is opened
	 * first unless AppSettings.getAttachHint() is true.
	 */
	public static int performStateAction(Context context, ViewHolder holder,
			IManage manage, int action) {
		if (action < 0) {
			action = holder.status;
		}
		if (holder.attach == 1 && action == 6) {
			if (!AppSettings.getAttachHint()) {
				Intent i = new Intent(context, DialogAttach.class);
				i.putExtra("_type", holder.type);
				i.putExtra("_id", holder.appId);
				context.startActivity(i);
			}
		}

		if (holder != null) {
			try {
				action = manage.addDownload(holder.dateType, holder.appId, holder.type,
						holder.nameText.getText().toString(), holder.packageName,
						holder.versionCode, action, holder.size, holder.md5, holder.fileUrl,
						holder.iconUrl);
			} catch (RemoteException e) {
				Log.e("valroza.com.tools.State", "在状态转换类中，访问服务出错：" + e.toString());
			}

			TextView text = (TextView) holder.actionButton.findViewById(R.id.text);
			// these states are kept on the holder instead of the returned action
			boolean isUpdateAble = (holder.status != 15)
					& (holder.status != 14)
					& (holder.status != 2)
					& (holder.status != 4)
					& (holder.status != 19);
			// Example: with holder.status 19 and a returned 12, the status stays 19 while the
			// label below still becomes "等待".
			if (isUpdateAble) {
				holder.status = action;
			}
			// Only these four codes change the label; any other returned code leaves the previous
			// text.
			switch (action) {
			case 8:
				text.setText("继续");
				break;
			case 12:
				text.setText("等待");
				break;
			case 18:
				text.setText("重新下载");
				break;
			case 9:
				text.setText("0%");
				break;

			}
		}

		return action;
	}

	public static int queryAndShowState(ViewHolder holder, IManage manage) {
		// Stays 6, the plain download label, when manage is null or the service call fails.
		int state = 6;
		TextView text = (TextView) holder.actionButton.findViewById(R.id.text);
		try {
			if (null != manage) {
				// apps are looked up by package name, other kinds by file url
				String info;
				// dateType 0 marks an app, which is keyed by package name. Any other kind is
				// keyed by its file url.
				if (holder.dateType == 0) {
					info = holder.packageName;
				} else {
					info = holder.fileUrl;
				}
				state = manage.addItem(holder.dateType, info, holder.md5,holder.versionCode);

			}
		} catch (RemoteException e) {
			Log.e("valroza.com.tools.State", "在状态转换类中，访问服务出错：" + e.toString());
		}
		// The status is overwritten unconditionally, unlike in performStateAction.
		holder.status = state;
		switch (state) {
		case 6:
			text.setText("下载");
			break;
		case 0:
			text.setText("更新");
			break;
		case 2:
			text.setText("忽略");
			break;
		case 3:
			text.setText("忽略");
			// Only codes 3 and 11 set a text colour; every other case leaves whatever colour the
			// view already had.
			text.setTextColor(Color.parseColor("#a5a5a5"));
			break;
		case 4:
			text.setText("取消忽略");
			break;
		case 8:
			text.setText("继续");
			break;
		case 12:
			text.setText("等待");
			break;
		case 9:
			text.setText("0%");
			break;
		case 10:
			text.setText("0%");
			break;
		case 11:
			text.setText("重试");
			text.setTextColor(Color.parseColor("#FF0000"));
			break;
		case 17:
			text.setText("安装");
			break;
		case 20:
			text.setText("安装中…");
			break;
		case 18:
			text.setText("重新下载");
			break;

		case 19:
			text.setText("启动");
			break;
		case 22:
			text.setText("正在解压");
			break;

		case 24:
			text.setText("解压");
			break;
		case 23:
			text.setText("解压完成");
			break;
		}

		return state;
	}
	
	public static Drawable getLoadingIcon(Context context) {
		if (loadingIcon == null) {
			loadingIcon = context.getResources().getDrawable(R.drawable.icon_load);
		}
		return loadingIcon;
	}
	
	public static void updateAttachState(View attachView, Attach attach, IManage manage) {
		int state = 6;
		// The label sits inside button_1 here, while submitAttachTask looks up R.id.text directly
		// on attachView.
		TextView text = (TextView)attachView.findViewById(R.id.button_1).findViewById(R.id.text);
		try {
			if(null != manage) {
				// Attachments are queried as dateType 1 by url, with an empty md5 and version 0.
				state = manage.addItem(1, attach.getUrl(), "", 0);
			} else {
				Log.e("valroza.com.tools.State", "manage is null");
			}
			
		} catch (RemoteException e) {
			Log.e("valroza.com.tools.State", "在状态转换类中，访问服务出错：" + e.toString());
		}
		
		attach.setState(state);
		switch(state) {
		case 6:
			text.setText("下载");
			break;
		case 8:
			text.setText("继续");
			break;
		case 12:
			text.setText("等待");
			break;
		case 9:
			text.setText("0%");
			break;
		case 10:
			text.setText("0%");
			break;
		case 11:
			text.setText("重试");
			text.setTextColor(Color.parseColor("#FF0000"));
			break;
		case 17:
			text.setText("安装");
			break;
		case 19:
			text.setText("启动");
			break;
		case 22:
			text.setText("正在解压");
			break;
			
		case 24:
			text.setText("解压");
			break;
		case 23:
			text.setText("解压完成");
			break;
		}
	}
	
	public static void submitAttachTask(View attachView, Attach attach, Info info, IManage manage) {
		if (attach != null) {
			int mainAction = 6;
			try {
				// The attach's stored state is sent as the action, and the name is prefixed with
				// "(数据包)". Size 0, an empty md5 and a null icon url are sent.
				mainAction = manage.addDownload(1, info.getId(), 
						info.getType(), "(数据包)" + info.getName(), info.getPackname(),
						info.getVersioncode(), attach.getState(), 0L, "", attach.getUrl(), null);
			} catch (RemoteException e) {
				Log.e("valroza.com.tools.State", "在状态转换类中，访问服务出错：" + e.toString());
			}
			attach.setState(mainAction);
			TextView text = (TextView) attachView.findViewById(R.id.text);
			switch (mainAction) {
			case 6:
				text.setText("下载");
				break;
			case 8:
				text.setText("继续");
				break;
			case 12:
				text.setText("等待");
				break;
			case 9:
				text.setText("0%");
				break;
			case 19:
				text.setText("启动");
				break;
			case 22:
				text.setText("正在解压");
				break;
				
			case 24:
				text.setText("解压");
				break;
			case 23:
				text.setText("解压完成");
				break;
			}
		}
	}

	// 发送action 更新通知 put appinfo
	public static void sendStateUpdate(ViewHolder holder, IManage manage,
			int action, int key) {

		// Always sends dateType 0 and size 0, and ignores the returned state. With a null holder,
		// zeros and empty strings fill every field but the action.
		try {
			if (holder != null)
				manage.addDownload(0, holder.appId, holder.type,
						holder.nameText.getText().toString(), holder.packageName,
						holder.versionCode, action, 0L, holder.md5,
						holder.fileUrl, holder.iconUrl);
			else
				manage.addDownload(0, 0, 0, "", "", 0, action, 0L, "", "",
						"");
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
}
