package com.brilavik.common;

import android.util.Log;

/**
 * Logging helpers that all write under tag "MZ". Every one of them does nothing while ISLOG is
 * false.
 */
public class MzLog {
	private static final String TAG = "MZ";
	/**
	 * debug임을 공통으로 넣을것
	 */
	public static boolean ISLOG = false;
	/**
	 * This is always true, so every message carries the caller's file, method and line. That costs
	 * one stack walk per call.
	 */
	private static final boolean ISFILEPOSITION = true;

	/**
	 * ntlog, datalog, filelog and d differ only in name, and all four log at debug level. The
	 * output is a newline, "-->([ file / method / line ] )<--", a blank line, then the message. A
	 * null message prints as "null".
	 */
	public static final void ntlog(String message) {
		if (ISLOG) {
			StringBuffer value = new StringBuffer();
			if (ISFILEPOSITION) {
				value.append("\n");
				value.append("-->(");

				/**
				 * 파일명, 메소드명, 라인위치 정보 표현
				 */
				value.append(buildLogInfo());

				value.append(")<--");
			}
			value.append("\n\n");
			value.append(message);

			Log.d(TAG, value.toString());
		}
	}

	public static final void datalog(String message) {
		if (ISLOG) {
			StringBuffer value = new StringBuffer();
			if (ISFILEPOSITION) {
				value.append("\n");
				value.append("-->(");

				/**
				 * 파일명, 메소드명, 라인위치 정보 표현
				 */
				value.append(buildLogInfo());

				value.append(")<--");
			}
			value.append("\n\n");
			value.append(message);

			Log.d(TAG, value.toString());
		}
	}

	public static final void filelog(String message) {
		if (ISLOG) {
			StringBuffer value = new StringBuffer();
			if (ISFILEPOSITION) {
				value.append("\n");
				value.append("-->(");

				/**
				 * 파일명, 메소드명, 라인위치 정보 표현
				 */
				value.append(buildLogInfo());

				value.append(")<--");
			}
			value.append("\n\n");
			value.append(message);

			Log.d(TAG, value.toString());
		}
	}

	public static final void e(String message) {
		if (ISLOG) {
			StringBuffer value = new StringBuffer();
			if (ISFILEPOSITION) {
				value.append("\n");
				value.append("-->(");

				/**
				 * 파일명, 메소드명, 라인위치 정보 표현
				 */
				value.append(buildLogInfo());

				value.append(")<--");
			}
			value.append("\n\n");
			value.append(message);

			Log.e(TAG, value.toString());
		}
	}

	public static final void d(String message) {
		if (ISLOG) {
			StringBuffer value = new StringBuffer();
			if (ISFILEPOSITION) {
				value.append("\n");
				value.append("-->(");

				/**
				 * 파일명, 메소드명, 라인위치 정보 표현
				 */
				value.append(buildLogInfo());

				value.append(")<--");
			}
			value.append("\n\n");
			value.append(message);

			Log.d(TAG, value.toString());
		}
	}

	public static final void i(String message) {
		if (ISLOG) {
			StringBuffer value = new StringBuffer();
			if (ISFILEPOSITION) {
				value.append("\n");
				value.append("-->(");

				/**
				 * 파일명, 메소드명, 라인위치 정보 표현
				 */
				value.append(buildLogInfo());

				value.append(")<--");
			}
			value.append("\n\n");
			value.append(message);

			Log.i(TAG, value.toString());
		}
	}

	public static final void v(String message) {
		if (ISLOG) {
			StringBuffer value = new StringBuffer();
			if (ISFILEPOSITION) {
				value.append("\n");
				value.append("-->(");

				/**
				 * 파일명, 메소드명, 라인위치 정보 표현
				 */
				value.append(buildLogInfo());

				value.append(")<--");
			}
			value.append("\n\n");
			value.append(message);

			Log.v(TAG, value.toString());
		}
	}

	public static final void w(String message) {
		if (ISLOG) {
			StringBuffer value = new StringBuffer();
			if (ISFILEPOSITION) {
				value.append("\n");
				value.append("-->(");

				/**
				 * 파일명, 메소드명, 라인위치 정보 표현
				 */
				value.append(buildLogInfo());

				value.append(")<--");
			}
			value.append("\n\n");
			value.append(message);

			Log.w(TAG, value.toString());
		}
	}

	private static String buildLogInfo() {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		// The caller is the first frame after the MzLog frames. Above those sit the runtime's
		// stack-capture frames: two on Android, one on a desktop JVM, so no fixed index fits both.
		int i = 0;
		while (!MzLog.class.getName().equals(stack[i].getClassName())) i++;
		while (MzLog.class.getName().equals(stack[i].getClassName())) i++;
		StackTraceElement ste = stack[i];
		StringBuilder sb = new StringBuilder();
		sb.append("[ ");
		sb.append(ste.getFileName());
		sb.append(" / ");
		sb.append(ste.getMethodName());
		sb.append(" / ");
		sb.append(ste.getLineNumber());
		sb.append(" ] ");

		return sb.toString();
	}
}
