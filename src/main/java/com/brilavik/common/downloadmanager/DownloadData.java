/*
 * Plain holder of one download's url, file name and request time; it does no checks, so each field
 * stays null until its setter runs and any value is kept as given.
 */
package com.brilavik.common.downloadmanager;

/**
 * What DownloadThread downloads: the file's URL, the name it gets in the folder, and when the
 * download was asked for (milliseconds as a decimal string).
 */
public class DownloadData {
	private String url;
	private String fileName;
	private String createDate;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
