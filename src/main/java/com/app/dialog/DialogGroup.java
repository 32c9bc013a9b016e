/*
 * Activity hosting a ViewPager of recommended apps backed by RecommendPagerAdapter, with a left
 * button that closes it. On creation it loads every stored recommendation from CommendAppDao into
 * a list and logs the count before the pager is set up.
 */
package com.app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import valroza.com.R;
import valroza.com.dao.CommendAppDao;

public class DialogGroup extends Activity implements View.OnClickListener {
	  ViewPager pager;
	  Activity activity;
	  CommendAppDao dao;
	  List list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.commend_group);
	list=new ArrayList();
	dao=new  CommendAppDao (this);
    dao.loadAll(list);
    activity=this;
    System.out.println(" 一共有  "+list.size());
	findViewById(R.id.button_left).setOnClickListener(this);
    pager = (ViewPager) this.findViewById(R.id.pager);
    pager.setAdapter(new RecommendPagerAdapter(this));
}	
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
	        case R.id.button_left : finish();break;
	      
	     }
	}
}
