package com.brilavik.common.downloadmanager;

/**
 * Results of DownloadListManger.create, on the main thread. Codes are DownloadThread.RESULT.
 */
public interface DownloadResultListener {
	/**
	 * The manager's decision: DOWNLOAD, AREADY or OVERDATE.
	 */
	void downloadManager(int selectResult);

	/**
	 * The end of a download: SUCCESS, NETWORK, TIMEOUT or OTHEREXCEPTION.
	 */
	void downloadResult(int result);
}
