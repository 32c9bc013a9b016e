/*
 * Builds the settings screen: it inflates a scrolling list of rows into the tab content area and
 * sets each check-box row from the stored AppSettings values. A click on a row flips its check
 * box. That fires onCheckedChanged, which relabels the row through updateItemState and writes the
 * new value back. The clear rows instead open a ConfirmDialog that carries the clicked row as its
 * data. onConfirm then switches on that row's id to reset the StatCounters values, start a
 * ClearCacheTask behind a ProgressDialog, or do both. The four counter text views are looked up
 * once by fillFlowCounts and kept in fields for later calls.
 */
package com.app.management;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import valroza.com.R;
import com.app.dialog.AboutDialog;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.ConfirmListener;
import com.app.dialog.FeedbackDialog;
import valroza.com.tools.AppSettings;
import valroza.com.tools.FileSizeFormatter;
import valroza.com.tools.StatCounters;

public class Setting extends BaseActivity implements android.widget.CompoundButton.OnCheckedChangeListener, ConfirmListener {

    /**
     * Stay null until the first fillFlowCounts call, which looks them up inside the row it is
     * given and keeps them from then on.
     */
    private TextView flowCountView;
    private TextView flowTextView;
    private TextView flowImageView;
    private TextView flowFileView;
    /**
     * Replaced with a new dialog on every click in onClick, so onConfirm always dismisses the one
     * from the latest click.
     */
    private ConfirmDialog confirmDialog;
    protected ScrollView settingView;
    /**
     * Starts as AppSettings.getAutoInstall() and is only ever cleared, in onCheckedChanged;
     * nothing in this class sets it back to true.
     */
    boolean downloadFinishChecked;
    /**
     * A new instance is made on each onConfirm, and only the three cache-clearing cases show it.
     */
    ProgressDialog progressDialog;
    /**
     * False from construction until onDestroy sets it.
     */
    boolean destroyed;

    public Setting() {
        destroyed = false;
    }

    // A setting row holds its check box as the first child of its second child.
    private void toggleCheckBox(View view) {
        // Views that are not LinearLayout rows, such as plain buttons, are left untouched.
        if (!(view instanceof LinearLayout)) {
        } else {
            LinearLayout linearLayout = (LinearLayout) view;
            if (linearLayout != null & (linearLayout instanceof LinearLayout)) {
                View checkParent = linearLayout.getChildAt(1);
                if (checkParent != null && (checkParent instanceof LinearLayout)) {
                    LinearLayout checkLayout = (LinearLayout) checkParent;
                    if (checkLayout != null) {
                        // Flipping the box fires onCheckedChanged once bindCheckListener has run,
                        // so clicking anywhere on the row saves the setting just as a tap on the
                        // box does.
                        CheckBox checkBox = (CheckBox) checkLayout.getChildAt(0);
                        if ((checkBox instanceof CheckBox))
                            if (checkBox.isChecked()) {
                                checkBox.setChecked(false);
                            } else {
                                checkBox.setChecked(true);
                            }
                    }
                }
            }
        }
    }

    /**
     * Expects the same row shape as toggleCheckBox. If the row has no second child, getChildAt
     * returns null and no listener is attached.
     */
    private void bindCheckListener(View view) {
        LinearLayout linearLayout = (LinearLayout)((LinearLayout)view).getChildAt(1);
        if(linearLayout != null) {
            ((CheckBox)linearLayout.getChildAt(0)).setOnCheckedChangeListener(this);
        }
    }

    /**
     * findViewById only searches views already attached to the activity, so the inflated layout is
     * added to tab_content before setting_line is looked up.
     */
    private void initViews() {
        AppSettings.setFlipInstall(this, true);
        downloadFinishChecked = AppSettings.getAutoInstall();
        setTitleRes(R.string.management_seting);
        settingView = (ScrollView)getLayoutInflater().inflate(R.layout.setting, null);
        ((FrameLayout)findViewById(R.id.tab_content)).addView(settingView);
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.setting_line);
        int childCount = linearLayout.getChildCount();
        // Every LinearLayout row gets both the click listener and the check listener once the saved
        // values are applied below, so applying them runs no onCheckedChanged.
        for(int i=0;i<childCount;i++) {
            View view = linearLayout.getChildAt(i);
            // Each check-box case reads one AppSettings getter twice: once for the box state and
            // once to pick the open or shut label.
            switch(view.getId()) {
                default:
                    break;
                case R.id.setting_show_icon:
                    ((CheckBox)view.findViewById(R.id.setting_show_icon_ck)).setChecked(AppSettings.getSoftIconEnabled());
                    ((TextView)view.findViewById(R.id.text)).setText(AppSettings.getSoftIconEnabled() ? R.string.setting_visibility_show_soft_icon_open : R.string.setting_visibility_show_soft_icon_shut);
                    break;
                case R.id.setting_download_finish:
                    ((CheckBox)view.findViewById(R.id.setting_download_finish_ck)).setChecked(AppSettings.getAutoInstall());
                    ((TextView)view.findViewById(R.id.text)).setText(AppSettings.getAutoInstall() ? R.string.setting_install_download_finish_open : R.string.setting_install_download_finish_shut);
                    break;
                case R.id.setting_install_finish_delete:
                    ((CheckBox)view.findViewById(R.id.setting_install_finish_delete_ck)).setChecked(AppSettings.getDeleteApk());
                    ((TextView)view.findViewById(R.id.text)).setText(AppSettings.getDeleteApk() ? R.string.setting_install_finish_open : R.string.setting_install_finish_shut);
                    break;
                case R.id.setting_wifi_download:
                    ((CheckBox)view.findViewById(R.id.setting_wifi_download_ck)).setChecked(AppSettings.getWifiOnly());
                    ((TextView)view.findViewById(R.id.text)).setText(AppSettings.getWifiOnly() ? R.string.setting_wifi_download_open : R.string.setting_wifi_download_shut);
                    break;
                case R.id.setting_update_notifi:
                    ((CheckBox)view.findViewById(R.id.setting_update_notifi_ck)).setChecked(AppSettings.getNotifyUpdate());
                    ((TextView)view.findViewById(R.id.text)).setText(AppSettings.getNotifyUpdate() ? R.string.setting_update_open : R.string.setting_update_shut);
                    break;
                case R.id.setting_recommend_notifi:
                    ((CheckBox)view.findViewById(R.id.setting_recommend_notifi_ck)).setChecked(AppSettings.getNotifyRecommend());
                    ((TextView)view.findViewById(R.id.text)).setText(AppSettings.getNotifyRecommend() ? R.string.setting_recommend_open : R.string.setting_recommend_shut);
                    break;
                // The clear-traffic row has no check box; only its four counter texts are filled
                // in.
                case R.id.setting_clear_stream:
                    fillFlowCounts(view);
                    break;
            }
            // Children that are not LinearLayouts get neither listener, so they are not clickable
            // through this activity.
            if(view instanceof LinearLayout) {
                view.setOnClickListener(this);
                bindCheckListener(view);
            }
        }
    }

    @Override
    public void onCancel() {
    }

    /**
     * Called from onCheckedChanged with the check box's row and its new state. It sets the open or
     * shut label that matches that state.
     */
    public void updateItemState(View view, boolean checked) {
        switch(view.getId()) {
            default:
                break;
            case R.id.setting_show_icon:
                ((TextView)view.findViewById(R.id.text)).setText(checked ? R.string.setting_visibility_show_soft_icon_open:R.string.setting_visibility_show_soft_icon_shut);
                break;
            case R.id.setting_download_finish:
                ((TextView)view.findViewById(R.id.text)).setText(checked ? R.string.setting_install_download_finish_open:R.string.setting_install_download_finish_shut);
                // Turning this on disables both the row and its box before RootCheckTask starts
                // with the row. Nothing in this class enables them again.
                if(checked) {
                    AppSettings.setAutoInstallHint(this, true);
                    view.setEnabled(false);
                    view.findViewById(R.id.setting_download_finish_ck).setEnabled(false);
                    (new RootCheckTask(this,view)).execute(new Integer[] {0});
                }
                break;
            case R.id.setting_install_finish_delete:
                ((TextView)view.findViewById(R.id.text)).setText(checked ? R.string.setting_install_finish_open:R.string.setting_install_finish_shut);
                break;
            case R.id.setting_wifi_download:
                ((TextView)view.findViewById(R.id.text)).setText(checked ? R.string.setting_wifi_download_open:R.string.setting_wifi_download_shut);
                break;
            case R.id.setting_update_notifi:
                ((TextView)view.findViewById(R.id.text)).setText(checked ? R.string.setting_update_open:R.string.setting_update_shut);
                break;
            case R.id.setting_recommend_notifi:
                ((TextView)view.findViewById(R.id.text)).setText(checked ? R.string.setting_recommend_open:R.string.setting_recommend_shut);
                break;
            // Refreshes the counters if this row is ever passed in; it has no check box to report
            // a state.
            case R.id.setting_clear_stream:
                fillFlowCounts(view);
                break;
        }
    }

    @Override
    public void onConfirm(Object obj) {
        View view = (View)obj;
        confirmDialog.dismiss();
        progressDialog = new ProgressDialog(this);
        switch(view.getId()) {
            default:
                break;
            // Resets the counters and redraws them at once, without a progress dialog or
            // background task.
            case R.id.setting_clear_stream:
                StatCounters.resetCounts(this);
                fillFlowCounts(view);
                Toast.makeText(this, "\u8bb0\u5f55\u5df2\u6e05\u9664\u3002", Toast.LENGTH_SHORT).show();
                break;
            case R.id.setting_clear_download: 
                (new ClearCacheTask(this)).execute(new Integer[] {R.id.setting_clear_download});
                // The task is started first and the progress dialog shown right after, both on the
                // UI thread.
                progressDialog.show();
                break;
            case R.id.setting_clear_image: 
                (new ClearCacheTask(this)).execute(new Integer[] {R.id.setting_clear_image});
                progressDialog.show();
                break;
            // Clears everything: the counters are reset and shown as they now are, and a
            // ClearCacheTask runs with the clear_all id.
            case R.id.setting_clear_all: 
                StatCounters.resetCounts(this);
                fillFlowCounts(view);
                (new ClearCacheTask(this)).execute(new Integer[] {R.id.setting_clear_all});
                progressDialog.show();
                break;
        }
    }

    /**
     * On the first call the view must contain all four counter texts; later calls reuse the cached
     * views whatever view is passed in. Each counter's Long value goes through formatSizeTruncated
     * before display.
     */
    public void fillFlowCounts(View view) {
        if(flowCountView == null)
            flowCountView = (TextView)view.findViewById(R.id.setting_clear_stream_count);
        if(flowTextView == null)
            flowTextView = (TextView)view.findViewById(R.id.setting_clear_stream_text);
        if(flowImageView == null)
            flowImageView = (TextView)view.findViewById(R.id.setting_clear_stream_image);
        if(flowFileView == null)
            flowFileView = (TextView)view.findViewById(R.id.setting_clear_stream_file);
        flowCountView.setText(FileSizeFormatter.formatSizeTruncated(StatCounters.getTotalCount().longValue()));
        flowTextView.setText(FileSizeFormatter.formatSizeTruncated(StatCounters.getTextCount().longValue()));
        flowImageView.setText(FileSizeFormatter.formatSizeTruncated(StatCounters.getImageCount().longValue()));
        flowFileView.setText(FileSizeFormatter.formatSizeTruncated(StatCounters.getFileCount().longValue()));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The setting row is the check box's grandparent.
        View view = (View)compoundButton.getParent().getParent();
        // The label changes before the setting is stored. This runs for direct taps on the box and
        // for flips made by toggleCheckBox.
        updateItemState(view, checked);
        switch(compoundButton.getId()) {
            default:
                break;
            case R.id.setting_show_icon_ck:
                AppSettings.setSoftIconEnabled(this, checked);
                break;
            case R.id.setting_download_finish_ck:
                // Clearing the box also clears downloadFinishChecked; checking it leaves that
                // field unchanged.
                if(!checked)
                    downloadFinishChecked = false;
                AppSettings.setAutoInstall(this, checked);
                break;
            case R.id.setting_install_finish_delete_ck:
                AppSettings.setDeleteApk(this, checked);
                break;
            case R.id.setting_wifi_download_ck:
                AppSettings.setWifiOnly(this, checked);
                break;
            case R.id.setting_update_notifi_ck:
                AppSettings.setNotifyUpdate(this, checked);
                break;
            case R.id.setting_recommend_notifi_ck:
                AppSettings.setNotifyRecommend(this, checked);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // A fresh confirm dialog with this activity as listener is built on every click, even for
        // rows that never show it.
        confirmDialog = new ConfirmDialog(this, "\u6e05\u9664", "\u53d6\u6d88");
        confirmDialog.setListener(this);
        // BaseActivity handles its own views first. toggleCheckBox then flips the check box if the
        // view is a check-box row, and does nothing for other views.
        super.onClick(view);
        toggleCheckBox(view);
        switch(view.getId()) {
            default:
                break;
            case R.id.setting_return:
                (new FeedbackDialog(this)).show();
                break;
            case R.id.setting_about:
                (new AboutDialog(this)).show();
                break;
            // Opens the system chooser for a plain-text SEND intent with a fixed subject and
            // message.
            case R.id.setting_shared:
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT", "\u5206\u4eab");
                intent.putExtra("android.intent.extra.TEXT", "\u793a\u4f8b\u5e94\u7528\u5546\u5e97\u8d85\u597d\u7528\uff0c\u53ef\u4ee5\u514d\u8d39\u4e0b\u8f7d\u5b89\u5168\u7cbe\u54c1\u8f6f\u4ef6\u3001\u6e38\u620f\uff0c\u4f60\u4e5f\u4e0b\u4e00\u4e2a\u5427\uff0c\u70b9\u51fb\u4e0b\u8f7d\uff1ahttp://m.store.example/show.php?sid=2333");
                startActivity(Intent.createChooser(intent, ""));
                break;
            case R.id.setting_clear_stream:
                // Each of the four clear rows passes itself as the dialog data, so onConfirm can
                // tell them apart by id.
                confirmDialog.showWithData("\u786e\u5b9a\u8981\u6e05\u9664\u6d41\u91cf\u8bb0\u5f55\uff1f", "", view);
                break;
            case R.id.setting_clear_download:
                confirmDialog.showWithData("\u786e\u5b9a\u8981\u6e05\u9664\u5df2\u4e0b\u8f7d\u5b89\u88c5\u5305\u6587\u4ef6\uff1f", "", view);
                break;
            case R.id.setting_clear_image:
                confirmDialog.showWithData("\u786e\u5b9a\u8981\u6e05\u9664\u6240\u6709\u7f13\u5b58\u56fe\u7247\uff1f", "", view);
                break;
            case R.id.setting_clear_all:
                confirmDialog.showWithData("\u786e\u5b9a\u8981\u6e05\u9664\u6240\u6709\u8bb0\u5f55\u548c\u6587\u4ef6\uff1f", "", view);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Builds the screen only after the base activity has finished its own onCreate.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
}
