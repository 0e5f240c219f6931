/*
 * Downloads one URL into a file in the app's private "adDownloadlist" folder on its own thread,
 * and offers helpers to list, count and delete that folder's files. setData must come before
 * exists, requestUrlForFile, requestUrlForString or run, since each of them reads getData().
 * setListener and the main handler must also be set before start, or the outcome is dropped after
 * a printed stack trace. run streams the response in 8192-byte chunks and posts a RESULT code and
 * a DOWNLOAD code through the handler. Names are resolved against the folder, and their canonical
 * paths are checked to stay inside it before writing or deleting.
 */
package com.brilavik.common.downloadmanager;

import android.content.Context;
import android.os.Handler;

import com.brilavik.common.MZUtils;
import com.brilavik.common.MzLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

public class DownloadThread extends Thread {
	/**
	 * Codes handed to DownloadResultListener.downloadResult, running 0 to 6. run in this class
	 * sends only SUCCESS, NETWORK, TIMEOUT and OTHEREXCEPTION.
	 */
	public static final class RESULT {
		/**
		 * 성공
		 */
		public static final int SUCCESS = 0;
		/**
		 * 네트워크 연결 에러
		 */
		public static final int NETWORK = SUCCESS + 1;
		/**
		 * TIME OUT 에러
		 */
		public static final int TIMEOUT = SUCCESS + 2;
		/**
		 * 기타 에러
		 */
		public static final int OTHEREXCEPTION = SUCCESS + 3;
		public static final int DOWNLOAD = SUCCESS + 4;
		public static final int AREADY = SUCCESS + 5;
		/**
		 * data enddate가 적음
		 */
		public static final int OVERDATE = SUCCESS + 6;

	}

	/**
	 * Codes for DownloadStateListener. They are a separate set from RESULT, so SUCCESS is 0 in
	 * both.
	 */
	public static final class DOWNLOAD {
		public static final int SUCCESS = 0;
		public static final int FAIL = 1;
	}

	private Context context;
	private DownloadData data;
	/**
	 * UI스레드와 통신하기 위한 핸들러
	 */
	private Handler mainHandler = null;
	private DownloadResultListener listener = null;
	private DownloadStateListener stateListener = null;
	private static final int CONNECTIONTIMEOUT = 3000;
	private static final int BUFFERSIZE = 8192;
	private File movielistfolder;
	private String folderPath;
	private String folderName = "adDownloadlist";
	/**
	 * Volatile, because requestCancel runs on another thread and the download loop must see the
	 * change.
	 */
	private volatile boolean isRunning = true;

	public DownloadThread(Context context, Handler handler) {
		common(context, handler);
	}

	public DownloadThread(Context context, DownloadData data, Handler handler) {
		common(context, handler);
		setData(data);
	}

	private void common(Context context, Handler handler) {
		setContext(context);
		/*
		 * 파일 폴더 불러오기
		 */
		makeFolder();

		/*
		 * 외부요인으로 취소할 시 변수
		 */
		isRunning = true;

		setMainHandler(handler);
	}

	private void makeFolder() {
		// 폴더 패스
		folderPath = getContext().getFilesDir().getAbsolutePath() + "/"
				+ folderName;
		// 폴더 참조 객체 초기화
		movielistfolder = new File(folderPath);
		// 폴더 생성
		if (!(movielistfolder.exists()))
			movielistfolder.mkdirs();
	}

	/**
	 * The flag is read only after a read returns data, so a blocked read can still wait out the
	 * 3000 ms read timeout first.
	 */
	public void requestCancel() {
		isRunning = false;
	}

	public File requestUrlForFile() {
		File file = new File(folderPath, getData().getFileName());
		return file;
	}

	public boolean exists() {
		// The canonical check runs first, so a name whose path resolves outside the folder, for
		// example through "..", counts as absent.
		return isInsideFolder(requestUrlForFile()) && requestUrlForFile().exists();
	}

	public String requestUrlForString() {
		return movielistfolder + "/" + getData().getFileName();
	}

	public String makeUrlForString(String fileName) {
		return movielistfolder + "/" + fileName;
	}

	public File makeUrlForFile(String fileName) {
		File file = new File(movielistfolder, fileName);
		return file;
	}

	public void removeFileFromDir(String fileName) {
		MzLog.filelog("★☆★☆★☆★☆★☆★☆★☆★☆★☆★☆");
		fileDebug("   ☆ " + "remove before : ");
		File file = makeUrlForFile(fileName);
		if (isInsideFolder(file)) {
			file.delete();
		}
		MzLog.filelog("   removeFile--> : " + fileName);
		fileDebug("   ☆ " + "remove after : ");
		MzLog.filelog("★☆★☆★☆★☆★☆★☆★☆★☆★☆★☆");
	}

	/**
	 * The trailing separator keeps a sibling folder whose name starts with "adDownloadlist" from
	 * passing, and the folder itself does not pass. On IOException this returns false, so callers
	 * skip that file.
	 */
	private boolean isInsideFolder(File file) {
		try {
			String base = movielistfolder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public int downloadListSize() {
		// Counts every entry in the folder, not only finished downloads.
		return null == movielistfolder ? 0 : movielistfolder.list().length;
	}

	public void fileDebug(String fuc) {
		if (MzLog.ISLOG) {
			MzLog.i(fuc);
			int i = 0;
			for (String strFile : movielistfolder.list()) {
				MzLog.filelog("   ★ " + i + " : " + strFile);
				i++;
			}
		}
	}

	public ArrayList<String> getList() {
		ArrayList<String> list = new ArrayList<String>();
		// Names come back in whatever order File.list gives, with no sorting.
		for (String strFile : movielistfolder.list()) {
			list.add(strFile);
		}
		return list;
	}

	public void removeFileAllFromDirInThread(final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// These names come from listing the folder itself, so no inside-folder check is
				// done here. The handler is signalled before the debug listing runs.
				for (String strFile : movielistfolder.list()) {
					File file = makeUrlForFile(strFile);
					file.delete();
				}
				handler.sendEmptyMessage(0);
				fileDebug("   ☆ " + " removeFileAllFromDirInThread : ");
			}
		}).start();
	}

	// 스레드가 run 될때 자동적으로 호출되는 함수
	@Override
	public void run() {
		// 네트워크 체크 여부 물어야 함.
		if (MZUtils.networkCheck(context)) {
			// 파일 처리
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				/*
				 * 파일 커넥션 열기
				 */
				URL threadUrl = new URL(getData().getUrl());
				// Both timeouts are 3000 ms. Connect and read timeouts surface as
				// SocketTimeoutException, which is caught below.
				conn = (HttpURLConnection) threadUrl.openConnection();
				// 타임아웃 설정
				conn.setConnectTimeout(CONNECTIONTIMEOUT);
				conn.setReadTimeout(CONNECTIONTIMEOUT);

				byte[] tmpByte = new byte[BUFFERSIZE];

				File file = requestUrlForFile();
				// The name is checked before the response stream is opened or any file is created.
				// A bad name ends up in the generic catch as OTHEREXCEPTION, with no partial file
				// to delete.
				if (!isInsideFolder(file)) {
					throw new IOException("invalid file name");
				}
				// 페이지의 소스 획득
				is = conn.getInputStream();

				fos = new FileOutputStream(file);
				while (true) {
					int read = is.read(tmpByte);

					if (read == -1) {
						break;
					}

					// 취소 요청 시 중단: reported as a failure, and the partial file is deleted
					if (!isRunning) {
						// Cancelling throws into catch (Exception), so the caller sees
						// OTHEREXCEPTION and FAIL and the partial file is removed.
						throw new IOException("cancelled");
					}
					// 파일 만들기
					fos.write(tmpByte, 0, read);
				}
				/*
				 * 객 반납
				 */
				is.close();
				// Streams are closed before success is posted, so listeners only run once the file
				// is fully written.
				fos.close();
				conn.disconnect();
				// 성공 메세지
				sendResult(RESULT.SUCCESS);
				// 액티비티 객체에 상태 전달.
				sendstate(DOWNLOAD.SUCCESS);
			} catch (SocketTimeoutException ste) {
				// This catch must stay above catch (Exception), since SocketTimeoutException is a
				// subclass and would otherwise be reported as OTHEREXCEPTION.
				closeFailed(is, fos);
				// 핸들러를 이용하여 UI 갱신하기.
				sendResult(RESULT.TIMEOUT);
				// 액티비티 객체에 상태 전달.
				sendstate(DOWNLOAD.FAIL);
			} catch (Exception e) {
				closeFailed(is, fos);
				// 핸들러를 이용하여 UI 갱신하기.
				sendResult(RESULT.OTHEREXCEPTION);
				// 액티비티 객체에 상태 전달.
				sendstate(DOWNLOAD.FAIL);
			} finally {
				// 파일 연결 닫기 필수
				if (conn != null) {
					// This runs on every path, including after the disconnect in the success
					// branch, and also closes the connection when the exception came before the
					// streams were set.
					conn.disconnect();
				}
			}
		} else {
			// 핸들러를 이용하여 UI 갱신하기.
			sendResult(RESULT.NETWORK);
			// 액티비티 객체에 상태 전달.
			sendstate(DOWNLOAD.FAIL);
		}
	}

	/**
	 * Closes the streams of a failed download and deletes its partial file, so that a later request
	 * never takes it for a complete one.
	 */
	private void closeFailed(InputStream is, FileOutputStream fos) {
		try {
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The file is deleted only when the output stream was opened, that is, only when this
			// download created or truncated it.
			requestUrlForFile().delete();
		}
	}

	private void sendResult(final int result) {
		try {
			// A missing listener or handler throws inside resultListener. That exception is caught
			// here and printed, so run still goes on to sendstate.
			resultListener(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendstate(final int result) {
		try {
			stateListener(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resultListener(final int result) throws Exception {
		if (getListener() == null) {
			throw new Exception("do connect DownloadResultListener!");
		} else if (getMainHandler() == null) {
			throw new Exception("do connect MainHandler!");
		} else {
			// The listener runs on the looper thread of mainHandler, not on this download thread.
			mainHandler.post(new Runnable() {
				public void run() {
					getListener().downloadResult(result);
				}
			});
		}

	}

	private void stateListener(final int result) throws Exception {
		if (getStateListener() == null) {
			throw new Exception("do connect DownloadStateListener!");
		} else if (getMainHandler() == null) {
			throw new Exception("do connect MainHandler!");
		} else {
			mainHandler.post(new Runnable() {
				public void run() {
					getStateListener().downloadState(result);
				}
			});
		}

	}

	public Handler getMainHandler() {
		return mainHandler;
	}

	public void setMainHandler(Handler mainHandler) {
		this.mainHandler = mainHandler;
	}

	public DownloadData getData() {
		return data;
	}

	public void setData(DownloadData data) {
		this.data = data;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public DownloadResultListener getListener() {
		return listener;
	}

	public DownloadStateListener getStateListener() {
		return stateListener;
	}

	/**
	 * Both listeners must be set before start, since run reads them only at the end of the
	 * download.
	 */
	public void setListener(DownloadResultListener listener,
			DownloadStateListener stateListener) {
		this.listener = listener;
		this.stateListener = stateListener;
	}
}
