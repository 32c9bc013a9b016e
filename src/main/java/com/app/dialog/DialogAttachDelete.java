/*
 * Activity that asks whether to delete a downloaded archive once it has been extracted. It reads
 * the file path and display name from the launching intent, turns the attach-delete setting on at
 * creation and lets the checkbox change it. Either button broadcasts the file and name on the
 * auto-install action and then finishes. Confirm also starts DeleteFileThread, which reads
 * fileName from this activity.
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
import valroza.com.tools.AppSettings;

public class DialogAttachDelete extends Activity implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener{
	/**
	 * Package-private so that DeleteFileThread can read it.
	 */
	String fileName=null;
	private String name=null;
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppSettings.setAttachDelete(this, isChecked);
	}
	public void bindViews() {
		TextView confirm = (TextView) findViewById(R.id.dialog_confirm);
		TextView cancel = (TextView) findViewById(R.id.dialog_cancel);
		CheckBox check=(CheckBox) findViewById(R.id.dialog_check);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		check.setOnCheckedChangeListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent=new Intent("valroza.com.SERVICE.AUTO.INSTALL.SETTIN");
		intent.putExtra("_file",fileName);
		intent.putExtra("_name",name);
		 switch (v.getId()) {
	        case R.id.dialog_confirm: {
		      // Deletion runs on its own thread and the broadcast follows at once, so receivers
		      // may get it before the file is gone.
		      new DeleteFileThread(this).start();
		     }break;
		  }
		sendBroadcast(intent);
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_attach_delete);
		bindViews();
		Intent intent=getIntent();
		 CharSequence file=intent.getCharSequenceExtra("_file");
		 CharSequence name=intent.getCharSequenceExtra("_name");
		 if(file!=null){
			 fileName=file.toString();
		 }
		 if(name!=null){
			 this.name=name.toString();
			 TextView title=(TextView) findViewById(R.id.dialog_content_title);
			 // The title is set only when a name was passed; otherwise the layout's own title
			 // stays.
			 title.setText(this.name+" 下载解压完毕，是否删除数据包压缩文件。");
		 }
		 // Runs on every creation, so the setting is back to true before the user touches the
		 // checkbox.
		 AppSettings.setAttachDelete(this, true);
	}	 
}
