/*
 * Plain holder of one stored list entry; DownloadJson.make writes its three fields and
 * DownloadJson.get fills them, using "" for absent keys.
 */
package com.brilavik.common.downloadmanager;

/**
 * One entry of the stored download list. startDate and endDate are milliseconds as decimal
 * strings.
 */
public class FileData {
	private String fileName;
	private String startDate;
	private String endDate;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	@Override
	public String toString() {
		// Used for log output; a field never set prints as null.
		return "FileData [fileName=" + fileName + ", startDate=" + startDate + ", endDate=" + endDate + "]";
	}
}
