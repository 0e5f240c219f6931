/*
 * Wraps an ArrayList of Data3D in arrival order; get takes indexes 0 to size()-1 and throws
 * outside them, as ArrayList does.
 */
package com.dorretec.android.view.netus.network;

import java.util.ArrayList;

/**
 * The ads of one response, in the server's order.
 */
public class DataList3D {

	private ArrayList<Data3D> list = new ArrayList<Data3D>();

	public void add(Data3D data) {
		list.add(data);
	}

	public int size() {
		return list.size();
	}

	public Data3D get(int index) {
		return list.get(index);
	}
}
