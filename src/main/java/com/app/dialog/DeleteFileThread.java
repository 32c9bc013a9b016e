/*
 * Background thread that deletes the file named by a DialogAttachDelete's fileName, but only when
 * it exists and is a regular file.
 */
package com.app.dialog;

import java.io.File;

class DeleteFileThread extends Thread {
  final DialogAttachDelete owner;  
	  
DeleteFileThread(DialogAttachDelete owner) {
	super();
	this.owner=owner;
  }
  
  @Override
  public void run() {
	File file=new File(owner.fileName);
	if(file.exists()&&file.isFile()){
		file.delete();
	}
   }
}
