/*
 * All three values are set once in the constructor and the class has no setters, so a changed send
 * state needs a new instance.
 */
package com.dorretec.android.bean;

/**
 * One "progress" tracking event of an inline ad: the play offset at which eventTracking is to be
 * called, and whether that call was already made.
 */
public class ProgressData {

	private String offset;
	private String eventTracking;
	private boolean isSend;

	public ProgressData(String offset, String eventTracking, boolean isSend) {
		this.offset = offset;
		this.eventTracking = eventTracking;
		this.isSend = isSend;
	}
}
