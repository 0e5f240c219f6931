package com.dorretec.android.view.netus.network;

/**
 * One 3D ad of the ad server's list. end_datetime is in milliseconds since the epoch, as a
 * decimal string.
 */
public class Data3D {

	private String img_name = "";
	private String img_path = "";
	private String end_datetime = "";
	private String impression_api = "";
	private String click_api = "";

	public String getImg_name() {
		return img_name;
	}
	public void setImg_name(String img_name) {
		this.img_name = img_name;
	}
	public String getImg_path() {
		return img_path;
	}
	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}
	public String getEnd_datetime() {
		return end_datetime;
	}
	public void setEnd_datetime(String end_datetime) {
		this.end_datetime = end_datetime;
	}
	public String getImpression_api() {
		return impression_api;
	}
	public void setImpression_api(String impression_api) {
		this.impression_api = impression_api;
	}
	public String getClick_api() {
		return click_api;
	}
	public void setClick_api(String click_api) {
		this.click_api = click_api;
	}
}
