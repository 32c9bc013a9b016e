/*
 * Activity asking whether to enable automatic installation for one downloaded file. Confirm turns
 * the setting on and broadcasts with tag 1, while cancel broadcasts with tag 0. Both pass on the
 * file path and name taken from the launching intent and then finish.
 */
package com.app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import valroza.com.R;
import valroza.com.tools.AppSettings;

public class DialogAutoHint extends Activity implements View.OnClickListener {
	public void bindViews() {
		TextView confirm = (TextView) findViewById(R.id.dialog_confirm);
		TextView cancel = (TextView) findViewById(R.id.dialog_cancel);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	private String fileName=null;
	private String name=null;
	@Override
	public void onClick(View v) {
		Intent intent=new Intent("valroza.com.SERVICE.AUTO.INSTALL.SETTIN");
		intent.putExtra("_file",fileName);
		intent.putExtra("_name",name);
	      switch (v.getId()) {
          case R.id.dialog_confirm: {
	       AppSettings.setAutoInstall(this,true);
	       intent.putExtra("tag", 1);
	      }break;
          case R.id.dialog_cancel: {
	       intent.putExtra("tag", 0);
	      }
	      break;
	  }
	 sendBroadcast(intent);
     finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_auto_hint);
		bindViews();
		Intent intent=getIntent();
		 CharSequence file=intent.getCharSequenceExtra("_file");
		 CharSequence name=intent.getCharSequenceExtra("_name");
		 // Both extras are optional; a missing one leaves its field null, and null is then
		 // broadcast.
		 if(file!=null){
			 fileName=file.toString();
		 }
		 if(name!=null){
			 this.name=name.toString();
		 }
        System.out.println(" 自动安装提示 : 文件"+fileName+" 名字："+this.name);
	}
}
