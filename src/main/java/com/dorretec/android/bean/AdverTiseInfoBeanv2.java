/*
 * Holds one ad response as plain values: an error code, the raw ad array, and string fields for
 * rotation, product, campaign, image, click, size, package and tracking data. Every string starts
 * as "" so a getter returns an empty string until its setter runs. The setters store what they
 * get, null included, except setPars_filename, which keeps only the last path segment. Nothing
 * here parses or validates; callers fill the fields and read them back.
 */
package com.dorretec.android.bean;

import org.json.JSONArray;

public class AdverTiseInfoBeanv2 {  

	/**
	 * Kept as a string, unlike the int errcode of AdverPlayInfoBean.
	 */
	private String error_code = "";
	/**
	 * The only field without a default; getAd returns null until setAd, and it hands back the same
	 * array reference that was stored.
	 */
	private JSONArray ad;
	
	private String version = "";

	private String rotatetime = "";
	private String ad_type = "";
	private String request_id = "";
	private String product_type = "";
	private String product_attr = "";
	private String product = "";
	
	private String ad_count = "";
	private String cmp_no = "";
	private String ad_group_no = "";	
	private String ad_no = "";
	private String img_path = "";
	private String click_action_type = "";
	private String click_option = "";
	private String path_type = "";
	
	private String landing_url = "";
	
	private String clickurl = "";
	private String bg_color = "";
	private String width = "";
	private String height = "";
	private String end_datetime = "";	
	
	private String click_api = "";	
	private String pkg_target = "";
	private String pkg_target_list = "";
	private String pkg_filter = "";
	private String pkg_filter_list = "";
	
	private String use_ssp = "";
	
	private String img_name = "";
	
	private String click_tracking_api = "";
	private String impression_api = "";
	
	private String html = "";
	
	private String pars_filename = "";
	
	
	public String getClick_option() {
		return click_option;
	}
	public void setClick_option(String click_option) {
		this.click_option = click_option;
	}
	public JSONArray getAd() {
		return ad;
	}
	public void setAd(JSONArray ad) {
		this.ad = ad;
	}
	public String getImg_name() {
		return img_name;
	}
	public void setImg_name(String img_name) {
		this.img_name = img_name;
	}
	public String getPath_type() {
		return path_type;
	}
	public void setPath_type(String path_type) {
		this.path_type = path_type;
	}
	/**
	 * @return the pars_filename
	 */
	public String getPars_filename() {
		return pars_filename;
	}
	/**
	 * Stores only the file name after the last '/' of the given path.
	 * @param pars_filename the path to take the file name from
	 */
	public void setPars_filename(String pars_filename) {
		
		// Null or empty input returns without change, so pars_filename keeps its earlier value.
		if(pars_filename != null && pars_filename.length()>0){
			int idx = pars_filename.lastIndexOf("/");
			// A path with no '/' at all is ignored too, so a bare name such as "c.png" is not
			// stored.
			if(idx != -1){
				// Takes the text after the last '/': "a/b/c.png" gives "c.png", while "dir/" gives
				// "".
				String fname = pars_filename.substring(idx+1, pars_filename.length());
				this.pars_filename = fname;
			}
		}
		
	}
	public String getCmp_no() {
		return cmp_no;
	}
	public void setCmp_no(String cmp_no) {
		this.cmp_no = cmp_no;
	}
	public String getAd_type() {
		return ad_type;
	}
	public void setAd_type(String ad_type) {
		this.ad_type = ad_type;
	}
	/**
	 * Unlike pars_filename, version and rotatetime have setters with no checks, so null can be
	 * stored and returned.
	 */
	public String getVersion() {
		return version;
	}
	public String getRotatetime() {
		return rotatetime;
	}
	/**
	 * @return the clickurl
	 */
	public String getClickurl() {
		return clickurl;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setRotatetime(String rotatetime) {
		this.rotatetime = rotatetime;
	}
	/**
	 * @param clickurl the clickurl to set
	 */
	public void setClickurl(String clickurl) {
		this.clickurl = clickurl;
	}
	public String getError_code() {
		return error_code;
	}
	public void setError_code(String error_code) {
		this.error_code = error_code;
	}
	public String getRequest_id() {
		return request_id;
	}
	public void setRequest_id(String request_id) {
		this.request_id = request_id;
	}
	public String getProduct_type() {
		return product_type;
	}
	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}
	public String getProduct_attr() {
		return product_attr;
	}
	public void setProduct_attr(String product_attr) {
		this.product_attr = product_attr;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public String getAd_count() {
		return ad_count;
	}
	public void setAd_count(String ad_count) {
		this.ad_count = ad_count;
	}
	public String getAd_group_no() {
		return ad_group_no;
	}
	public void setAd_group_no(String ad_group_no) {
		this.ad_group_no = ad_group_no;
	}
	public String getAd_no() {
		return ad_no;
	}
	public void setAd_no(String ad_no) {
		this.ad_no = ad_no;
	}
	public String getImg_path() {
		return img_path;
	}
	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}
	public String getClick_action_type() {
		return click_action_type;
	}
	public void setClick_action_type(String click_action_type) {
		this.click_action_type = click_action_type;
	}
	public String getLanding_url() {
		return landing_url;
	}
	public void setLanding_url(String landing_url) {
		this.landing_url = landing_url;
	}

	public String getBg_color() {
		return bg_color;
	}
	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getEnd_datetime() {
		return end_datetime;
	}
	public void setEnd_datetime(String end_datetime) {
		this.end_datetime = end_datetime;
	}
	public String getClick_api() {
		return click_api;
	}
	public void setClick_api(String click_api) {
		this.click_api = click_api;
	}
	public String getClick_tracking_api() {
		return click_tracking_api;
	}
	public void setClick_tracking_api(String click_tracking_api) {
		this.click_tracking_api = click_tracking_api;
	}
	public String getImpression_api() {
		return impression_api;
	}
	public void setImpression_api(String impression_api) {
		this.impression_api = impression_api;
	}
	/**
	 * html, like the other string fields, is returned as stored, so its content is whatever the
	 * caller set.
	 */
	public String getHtml() {
		return html;
	}

	/**
	 * @return the pkg_target
	 */
	public String getPkg_target() {
		return pkg_target;
	}

	/**
	 * @param pkg_target the pkg_target to set
	 */
	public void setPkg_target(String pkg_target) {
		this.pkg_target = pkg_target;
	}

	/**
	 * @return the pkg_target_list
	 */
	public String getPkg_target_list() {
		return pkg_target_list;
	}

	/**
	 * @param pkg_target_list the pkg_target_list to set
	 */
	public void setPkg_target_list(String pkg_target_list) {
		this.pkg_target_list = pkg_target_list;
	}

	/**
	 * @return the pkg_filter
	 */
	public String getPkg_filter() {
		return pkg_filter;
	}

	/**
	 * @param pkg_filter the pkg_filter to set
	 */
	public void setPkg_filter(String pkg_filter) {
		this.pkg_filter = pkg_filter;
	}

	/**
	 * @return the pkg_filter_list
	 */
	public String getPkg_filter_list() {
		return pkg_filter_list;
	}

	/**
	 * @param pkg_filter_list the pkg_filter_list to set
	 */
	public void setPkg_filter_list(String pkg_filter_list) {
		this.pkg_filter_list = pkg_filter_list;
	}
	
	/**
	 * @param html the html to set
	 */
	public void setHtml(String html) {
		this.html = html;
	}
	/**
	 * use_ssp is a string like every other flag here; the class does not interpret its value.
	 */
	public String getUse_ssp() {
		return use_ssp;
	}
	public void setUse_ssp(String use_ssp) {
		this.use_ssp = use_ssp;
	}
	
	
}
