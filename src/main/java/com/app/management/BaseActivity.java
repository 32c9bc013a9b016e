/*
 * Base screen for the management pages: onCreate shows the title bar's back area, makes its left
 * button finish the activity, and keeps the title view so subclasses can set the title.
 */
package com.app.management;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import valroza.com.R;
import com.app.BaseServiceActivity;

public class BaseActivity extends BaseServiceActivity {
    TextView titleView;

    //设置标题
    public void setTitleRes(int id) {
        // titleView is only assigned in onCreate, so both title setters must be called after
        // onCreate has run.
        titleView.setText(id);
    }

    protected void setTitleText(String text) {
        titleView.setText(text);
    }

    @Override
    public void onClick(View v) {
        // The parent class sees every click first; this class acts only on the left title button.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tab_title_left:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.tab_title_back).setVisibility(View.VISIBLE);

        LinearLayout backButton = (LinearLayout) findViewById(R.id.tab_title_left);
        backButton.setEnabled(true);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tab_title_tx);
    }
}
