/*
 * list3d starts as an empty DataList3D, so getList3d is never null unless setList3d is given null;
 * Request3D adds each ad to it.
 */
package com.dorretec.android.view.netus.network;

import com.dorretec.android.bean.AdverTiseInfoBeanv2;

/**
 * One response of the 3D ad request. error_code "0" means list3d holds the ads; any other code
 * is the server's failure code.
 */
public class DataNT3D extends AdverTiseInfoBeanv2 {

	private DataList3D list3d = new DataList3D();

	public DataList3D getList3d() {
		return list3d;
	}
	public void setList3d(DataList3D list3d) {
		this.list3d = list3d;
	}
}
