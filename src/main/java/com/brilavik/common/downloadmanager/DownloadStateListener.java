/*
 * A single callback that receives the finished download's result code.
 */
package com.brilavik.common.downloadmanager;

/**
 * The end of a download as DownloadThread.DOWNLOAD.SUCCESS or FAIL, on the main thread.
 */
public interface DownloadStateListener {
	void downloadState(int state);
}
