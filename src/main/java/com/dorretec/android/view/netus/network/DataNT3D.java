package com.dorretec.android.view.netus.network;

/**
 * One response of the 3D ad request. error_code "0" means list3d holds the ads; any other code
 * is the server's failure code.
 */
public class DataNT3D {

	private String error_code = "";
	private String ad_type = "";
	private DataList3D list3d = new DataList3D();

	public String getError_code() {
		return error_code;
	}
	public void setError_code(String error_code) {
		this.error_code = error_code;
	}
	public String getAd_type() {
		return ad_type;
	}
	public void setAd_type(String ad_type) {
		this.ad_type = ad_type;
	}
	public DataList3D getList3d() {
		return list3d;
	}
	public void setList3d(DataList3D list3d) {
		this.list3d = list3d;
	}
}
