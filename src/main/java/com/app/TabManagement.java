/*
 * Shows the management panel, whose entries each open another screen, and keeps a count badge up
 * to date. onCreate inflates the panel, registers a receiver for the update action and posts a
 * delayed message to countHandler. The receiver is built with this activity as its count listener,
 * and onCountChanged shows the count or hides the badge. onDestroy unregisters the receiver.
 */
package com.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import valroza.com.R;
import com.app.management.Download;
import com.app.management.HotApps;
import com.app.management.InstalltionPackage;
import com.app.management.Setting;
import com.app.management.Uninstall;
import com.app.management.Updated;
import valroza.com.content.UpdateCountListener;
import valroza.com.content.UpdateReceiver;
import valroza.com.google.zxing.scanner.CaptureActivity;

/**
 * Management tab: entry points to downloads, updates, uninstall, packages, scanner, settings and hot apps.
 */
public class TabManagement
        extends BaseActivity implements UpdateCountListener {
    /**
     * Built with this activity as its count listener and registered in onCreate.
     */
    private UpdateReceiver updateReceiver = new UpdateReceiver(this);
    private RelativeLayout updateBadge;

    /**
     * Register the receiver for update broadcasts.
     */
    private void registerUpdateReceiver() {

        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this action reach the receiver.
        filter.addAction("valroza.com.update");
        registerReceiver(updateReceiver, filter);
    }

    /**
     * Inflate the management panel and listen for clicks on its entries.
     */
    private void inflatePanel() {
        LinearLayout containerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.management, null);
        FrameLayout mainLayout = (FrameLayout) findViewById(R.id.tab_content);
        mainLayout.addView(containerLayout);
        LinearLayout listLayout;
        // Each direct child of the panel is cast to a LinearLayout row; every child of every row
        // gets this activity as click listener, and onClick acts only on the ids it knows.
        int count1 = containerLayout.getChildCount();
        for (int index1 = 0; index1 < count1; index1++) {
            listLayout = (LinearLayout) containerLayout.getChildAt(index1);
            int count2 = listLayout.getChildCount();
            for (int index2 = 0; index2 < count2; index2++) {
                listLayout.getChildAt(index2).setOnClickListener(this);
            }
        }
        // Looked up after the panel is added, because the activity's findViewById only searches
        // views already in its hierarchy.
        updateBadge = (RelativeLayout) findViewById(R.id.update_count);
    }

    @Override
    public void onCountChanged(int count) { // 用于定制updateBadget 的textview 内容大小和其可见性
        // A count of zero or less hides the badge rather than showing a number.
        if (count > 0) {
            updateBadge.setVisibility(View.VISIBLE);
            ((TextView) updateBadge.findViewById(R.id.count)).setText("" + count);
        } else {
            updateBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Handle click event of software management.
     *
     * @param view The view of click.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.management_download:
                startActivity(new Intent(this, Download.class));
                break;
            case R.id.management_updated:
                (new AppNotifier(this)).cancelUpdate();
                startActivity(new Intent(this, Updated.class));
                break;
            case R.id.management_uninstall:
                startActivity(new Intent(this, Uninstall.class));
                break;
            case R.id.management_installtion_package:
                startActivity(new Intent(this, InstalltionPackage.class));
                break;
            case R.id.management_two_dimensional:
                startActivity(new Intent(this, CaptureActivity.class));
                break;
            case R.id.management_seting:
                startActivity(new Intent(this, Setting.class));
                break;
            case R.id.management_hot_apps:
                startActivity(new Intent(this, HotApps.class));
                break;
        }
    }

    /**
     * On create, sub Activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(R.string.navigat_management);
        inflatePanel();
        registerUpdateReceiver();
        // countHandler is set by a field initializer, so it already exists here even though it is
        // declared below.
        countHandler.sendMessageDelayed(new Message(), 100L);
    }

    /**
     * Created during construction, so it is ready before onCreate posts to it.
     */
    Handler countHandler = new ServiceHandler(this);
    int countRetries = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerUpdateReceiver, which runs only once, from onCreate.
        unregisterReceiver(updateReceiver);
    }
}
