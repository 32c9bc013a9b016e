/*
 * Deletes the file dir/name on a background thread, and does nothing if it is missing or is a
 * directory.
 */
package com.app;

import java.io.File;

class DeleteFileThread extends Thread {
	final UnzipThread unzipThread;

	private final String dir;

	private final String name;

	DeleteFileThread(UnzipThread unzipThread, String dir, String name) {
		this.unzipThread = unzipThread;
		this.dir = dir;
		this.name = name;
	}

	@Override
	public void run() {
		File file = new File(dir + "/" + name);
		if (file.exists() && file.isFile())
			file.delete();
	}

}
