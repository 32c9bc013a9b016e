/*
 * Activity shown as a prompt about an app's attachment. Confirm opens Particulars for the received
 * id and type with the _attach flag set, and either button closes the prompt. The checkbox state
 * is kept in a field and written to AppSettings as the attach hint when the activity is destroyed.
 */
package com.app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import valroza.com.R;
import com.app.Particulars;
import valroza.com.tools.AppSettings;

public class DialogAttach extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	//所点出来的 是那一个附件
	private int  id ;
	//应用的类型type
	private int type;
	  private boolean checked=false;
	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		checked=isChecked;
	}
	@Override
	public void onClick(View v) {
		Intent intent=new Intent(this,Particulars.class);
		intent.putExtra("id", id);
		intent.putExtra("type",type);
		intent.putExtra("_attach", true);
	 switch (v.getId()) {
	    case R.id.dialog_confirm: {
	    	startActivity(intent);
		}break;
	  }
	 // Reached on every click, so cancel only closes the prompt.
	 finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_attach);
		bindViews();
		Intent intent=getIntent();
		//接收类型和 id
		type=intent.getIntExtra("_type", -1);
		id=intent.getIntExtra("_id", -1);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saved on destroy rather than on each toggle, so a box that was never checked stores
		// false.
		AppSettings.setAttachHint(this, checked);
	}
	  public void bindViews() {
		    TextView confirm = (TextView) findViewById(R.id.dialog_confirm);
		    TextView cancel = (TextView) findViewById(R.id.dialog_cancel);
		    CheckBox check=(CheckBox) findViewById(R.id.dialog_check);
		    check.setOnCheckedChangeListener(this);
		    confirm.setOnClickListener(this);
		    cancel.setOnClickListener(this);
		  }

}
