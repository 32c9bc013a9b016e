/*
 * Handles numbered messages on the handler's thread and turns them into updates of the
 * InstalltionPackage screen. Message 0 adds one scanned package, bumps the scan counter and
 * redraws the current tab, and 1 ends the scan. Messages 2 and 3 reset the install dialog, with 3
 * also naming a failed package. Message 4 writes progress text into the confirm dialog, and 5
 * closes it with a summary toast; the scan runnable sends 1 and the install thread sends 4 and 5.
 */
package com.app.management;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import valroza.com.model.pm.AppInfo;

class InstallMessageHandler extends Handler {

	final InstalltionPackage installer;

	InstallMessageHandler(InstalltionPackage installer) {
		this.installer = installer;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		switch (msg.what) {
			case 0:
				AppInfo app = (AppInfo)msg.obj; //获取扫描后的实体类
				installer.setLoadingText("扫描到 " + (++installer.scannedCount) + " 安装包"); //显示扫描到的安装包个数
				installer.saveAppInfo(app); //添加扫描到的安装包
				installer.markTabsStale(installer.currentTab, true); //标记索引菜单支持 刷新
				installer.refreshList(installer.currentTab); //刷新当前菜单列表
				break;
			case 1:
				installer.hideLoading(); //扫描结束
				installer.markTabsStale(installer.currentTab, true); //标记刷新
				installer.refreshList(installer.currentTab);  //刷新列表
				break;
			case 2:
				installer.installDialog.resetButtons(); //弹出框关闭
				installer.installDialog.setCancelEnabled(true); //弹出框可以关闭
				break;
			case 3:
				// A missing or non-string payload skips the toast, and the dialog is still reset.
				if (msg.obj != null && msg.obj instanceof String) {
					String appName = (String)msg.obj;
					Toast.makeText(installer, "自动安装 " + appName + " 失败。", Toast.LENGTH_SHORT).show();
				}
				installer.installDialog.resetButtons();  //弹出框关闭
				installer.installDialog.setCancelEnabled(true);  //弹出框可以关闭
				break;
			case 4:
				if (msg.obj != null) {
					String currentPackage = (String)msg.obj;
					installer.confirmDialog.setContent(currentPackage, ""); //显示安装进度
				}
				break;
			case 5:
				installer.confirmDialog.dismiss();  //关闭弹出框
				if (msg.obj != null) {
					Toast.makeText(installer, (CharSequence)msg.obj, Toast.LENGTH_SHORT).show();  //显示完成
				}
				break;
		}
	}



}
