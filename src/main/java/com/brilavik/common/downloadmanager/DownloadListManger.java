package com.brilavik.common.downloadmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brilavik.common.MzLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps a persisted list of downloaded files, newest first, matched to the files in the download
 * folder. The list is pruned by end date, by count and by a seven-day reset.
 */
public class DownloadListManger {

	// 버전정보
	public static final String VERSION = "0.1";
	// 저장 리스트 개수
	private int saveLimitCount = 5;
	private Context context;
	// 리셋을 체크해야하는 시간 (7일)
	private long resetTime = 604800000L;
	private int syncDay = 1;
	private ArrayList<FileData> downloadlist = new ArrayList<FileData>();
	private DownloadJson downloadJson;
	private DownloadSharedList sharedList;
	private DownloadThread downloadThread;

	/**
	 * This overwrites the global MzLog.ISLOG, so the last manager built decides logging for every
	 * MzLog caller.
	 */
	public DownloadListManger(Context context, boolean islog) {
		// 디버깅 설정
		MzLog.ISLOG = islog;
		setContext(context);
	}

	/**
	 * Sets the list's size limit. Zero or negative counts are ignored, and the default of 5 stays.
	 */
	public void setSaveLimitCount(int fileCount) {
		if (fileCount > 0) {
			saveLimitCount = fileCount;
		}
	}

	public void info() {
		MzLog.filelog("★☆★☆★☆★☆★☆★☆★☆★☆★☆★☆");
		MzLog.filelog("   다운로드 매니저 버젼: " + VERSION);
		MzLog.filelog("   리셋 시간 : (mills)" + resetTime);
		MzLog.filelog("   파일 최대 저장 개수: (ea)" + saveLimitCount);
		MzLog.filelog("★☆★☆★☆★☆★☆★☆★☆★☆★☆★☆");
	}

	public void create(String url, FileData v, DownloadResultListener listener,
			String listFileName) {
		// 버전정보 표시
		info();
		// init must run first, because the steps below use the JSON helper, the stored list and
		// the download thread it creates. Expired entries and their files go next, before the
		// folder is compared with the list.
		init(listFileName);
		// 종료일자 체크
		endDateCheck();
		// 목록 싱크가 안맞을경우 싱크 작업
		requestSync();
		// 리셋
		reset();
		// 리퀘스트
		request(url, v, listener);
	}

	private void endDateCheck() {
		if (null != downloadlist) {
			Long today = Calendar.getInstance(Locale.getDefault())
					.getTimeInMillis();

			for (int i = 0; i < downloadlist.size(); i++) {
				FileData data = downloadlist.get(i);
				if (null == data.getEndDate() || "".equals(data.getEndDate())) {
					MzLog.filelog("data.getEndDate() == null");
					fileDelete(i);
					// Step back so the entry that shifted into slot i is checked too.
					i--;
				} else {
					// A stored end date that is not a decimal number throws NumberFormatException
					// here.
					Long endDate = Long.valueOf(data.getEndDate());
					if (today > endDate) {
						MzLog.filelog("today > endDate");
						fileDelete(i);
						i--;
					}
				}
			}
		}
	}

	/**
	 * Removes the entry and its file, then saves the whole list, so the stored copy matches after
	 * each single deletion.
	 */
	private void fileDelete(int i) {
		FileData fd = downloadlist.remove(i);
		MzLog.filelog("fileDelete : " + fd.toString());
		downloadThread.removeFileFromDir(fd.getFileName());
		downloadlistDebug();
		String json = downloadJson.make(downloadlist);
		sharedList.saveDownload(json);
	}

	private void downloadlistDebug() {
		for (int i = 0; i < downloadlist.size(); i++) {
			FileData fd = downloadlist.get(i);
			MzLog.filelog(i + " : " + fd.toString());
		}
	}

	public void init(String listFileName) {
		// Json 컨트롤 객체 생성
		downloadJson = new DownloadJson(context);
		// 저장된 리스트 불러오는 객체 생성
		sharedList = new DownloadSharedList(context, listFileName);
		// 저장된 리스트 불어오기
		String json = sharedList.getDownload();
		// 저장된 리스트를 변환
		downloadlist = downloadJson.get(json);
		// 다운로드 쓰레드 객체 생성
		downloadThread = new DownloadThread(context, new Handler());
	}

	/**
	 * True only when the folder and the list hold the same count and every file name is found in
	 * the list. Folder names are unique, so this means the list names exactly the files on disk.
	 * An empty folder with an empty list counts as in sync.
	 */
	public boolean syncCheckFiletoList() {
		boolean sync = false;
		int fileListSize = downloadThread.downloadListSize();
		int dataListSize = downloadlist.size();
		if (dataListSize == fileListSize) {
			ArrayList<String> fileList = downloadThread.getList();
			// 데이터 리스트에 파일리스트가 일치하는지 체크 (싱크가 맞냐 안맞냐의 변수)
			int syncCount = 0;
			for (int i = 0; i < fileList.size(); i++) {
				String fileName = fileList.get(i);
				int index = searchDataIndex(downloadlist, fileName);
				if (index < 0 || index >= fileListSize) {
					// 파일리스트에 없음
				} else {
					syncCount++;
				}
			}

			if (fileListSize == syncCount) {
				sync = true;
			} else {
				sync = false;
			}

			if (sync) {
				MzLog.filelog("★파일리스트와 저장소 리스트 개수 및 파일 데이타 동일");
			} else {
				MzLog.filelog("★파일리스트와 저장소 리스트 개수 및 파일 데이타 차이가 남");
			}

			MzLog.v("★파일리스트와 저장소 리스트 개수 확인 : " + syncCount);
			return sync;
		} else {
			return sync;
		}
	}

	private int searchDataIndex(ArrayList<FileData> downloadlist,
			String fileName) {
		int index = -1;
		for (int i = 0; i < downloadlist.size(); i++) {
			FileData data = downloadlist.get(i);
			if (data.getFileName().equals(fileName)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 동기화를 시켜주는 함수
	 */
	public void requestSync() {
		if (!syncCheckFiletoList()) {
			MzLog.filelog("   저장 파일 리스트와 실제 리스트가 싱크가 안맞아 싱크 작업 시작");
			ArrayList<String> fileList = downloadThread.getList();
			Calendar cal = Calendar.getInstance(Locale.getDefault());
			long today = cal.getTimeInMillis();
			cal.setTime(new Date());
			// Adopted files get an end date syncDay days from now. With 1, they expire at the
			// first endDateCheck a day later.
			cal.add(Calendar.DAY_OF_YEAR, syncDay);
			long end = cal.getTimeInMillis();
			MzLog.d("endDate : " + end);
			downloadlist.clear();

			for (int i = 0; i < fileList.size(); i++) {
				FileData data = new FileData();
				data.setFileName(fileList.get(i));
				data.setStartDate(String.valueOf(today));
				data.setEndDate(String.valueOf(end));
				downloadlist.add(data);
			}
			String json = downloadJson.make(downloadlist);
			sharedList.saveDownload(json);
		}
	}

	/**
	 * 해당시간에 1회 리셋하는것. 시간이 체크 후 조건이 감족되면 파일을 모두 삭제 후 저장된 리스트 삭제.
	 */
	public void reset() {
		if (isResetTime()) {
			if (null != downloadThread) {
				MzLog.filelog("   리셋 적용!");
				downloadlist.clear();
				// Files and the stored list are cleared here, before the request goes on, so it
				// neither finds a file that is about to go nor has its new file deleted.
				for (String fileName : downloadThread.getList()) {
					downloadThread.removeFileFromDir(fileName);
				}
				MzLog.filelog("   리셋 완료");
				sharedList.removeAllDownloadList();
			}
		}
	}

	/**
	 * 마지막 수정 시간으로부터 리셋 시간이 지났을 경우 true
	 */
	public boolean isResetTime() {
		String json = sharedList.getDownload();
		String time = downloadJson.getModifiedDateMills(json);

		// With no stored modification time, the list is never reset.
		if (null == time || "".equals(time) || "0".equals(time)) {
			return false;
		}

		Long modifedMillis = Long.valueOf(time);

		Long mills = downloadJson.modifideMillis() - modifedMillis;

		// 604800000 ms is 7 × 24 × 3600 × 1000, so a reset happens once more than seven days have
		// passed since the stored modification time.
		if (mills > resetTime) {
			return true;
		}

		return false;

	}

	/**
	 * 저장된 시간과 현재 시간의 시(hour)가 같거나 저장된 시간이 없을 경우 true return
	 */
	public boolean isEffecTimeOther() {
		// True when no time is stored, or when requestHour gives the same value for the stored and
		// the current time.
		String json = sharedList.getDownload();
		/*
		 * 시:분^시:분....
		 */
		String time = downloadJson.getModifiedTime(json);

		if (null == time || "".equals(time) || "0".equals(time)) {
			return true;
		}

		int saveHour = downloadJson.requestHour(time);

		String modifideTime = downloadJson.modifideTime();
		int modifideHour = downloadJson.requestHour(modifideTime);

		int gapHour = modifideHour - saveHour;

		if (gapHour == 0) {
			return true;
		}

		return false;
	}

	public void requestCancel() {
		if (downloadThread != null) {
			downloadThread.requestCancel();
		}
	}

	/**
	 * Drops entries from the end, where the oldest sit since new ones go to index 0, deletes their
	 * files on a worker thread and saves the list. The handler is signalled afterwards. With a
	 * limit of 5 and 7 entries, it removes 3 and leaves 4.
	 */
	private void overDataRemove(final Handler removeCompleteHandler) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (downloadlist.size() >= saveLimitCount) {
					while (downloadlist.size() >= saveLimitCount) {
						if (downloadlist.size() >= saveLimitCount) {
							FileData data = downloadlist.remove(downloadlist
									.size() - 1);
							String fileName = data.getFileName();
							downloadThread.removeFileFromDir(fileName);
						}
					}
					sharedList.saveDownload(downloadJson.make(downloadlist));
				}
				// 해당 핸들러 호출
				removeCompleteHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	public void request(String url, final FileData fileData,
			final DownloadResultListener listener) {
		DownloadData data = new DownloadData();
		data.setUrl(url);
		data.setFileName(fileData.getFileName());
		data.setCreateDate(String.valueOf(Calendar.getInstance()
				.getTimeInMillis()));
		downloadThread.setData(data);

		// This Handler is created on the calling thread, which needs a Looper. Everything below
		// runs there after pruning finishes.
		overDataRemove(new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				Long today = Calendar.getInstance(Locale.getDefault())
						.getTimeInMillis();
				MzLog.filelog(" today :" + today);
				// The requested FileData must carry a numeric end date, or this throws.
				Long endDate = Long.valueOf(fileData.getEndDate());
				MzLog.filelog(" endDate :" + endDate);

				if (today < endDate) {
					if (downloadThread.exists()) {
						MzLog.filelog("   다운로드 파일 있음 / 다운로드 필요없음");
						// 기존 다운로드 파일 있음.
						listener.downloadManager(DownloadThread.RESULT.AREADY);
						// 해당 파일명 인덱스 가져오기
						int index = searchDataIndex(downloadlist,
								fileData.getFileName());
						MzLog.filelog("   이동 할 파일명 " + fileData.toString());
						MzLog.filelog("   파일 인덱스가 (" + index + " )");
						// 첫번째 인덱스가 아닐경우.
						if (index > 0) {
							downloadlist.remove(index);
							downloadlist.add(0, fileData);
							MzLog.filelog("   파일 존재하지만, 인덱스가 처리가 필요 (" + index
									+ "-->0 이동 )");
							/**
							 * 리스트 저장하는 로직이 들어가야함.
							 */
							String json = downloadJson.make(downloadlist);
							sharedList.saveDownload(json);
							downloadThread.fileDebug("   ☆ " + "이동 후 "
									+ "파일리스트 : ");
						}
					} else {
						MzLog.filelog("   다운로드 파일 없음/ 다운로드 시작");
						// 다운 받을 파일있음.
						listener.downloadManager(DownloadThread.RESULT.DOWNLOAD);
						// 다운로드 체크
						downloadThread.setListener(listener,
								new DownloadStateListener() {

									@Override
									public void downloadState(int state) {
										switch (state) {
										case DownloadThread.DOWNLOAD.SUCCESS:
											MzLog.filelog("   다운로드 파일 없음 다운로드 완료");
											// 리스트에 파일 추가 로직 적용
											MzLog.filelog("   addFile--> : "
													+ fileData.toString());
											downloadlist.add(0, fileData);
											/**
											 * 리스트 저장하는 로직이 들어가야함.
											 */
											String json = downloadJson
													.make(downloadlist);
											sharedList.saveDownload(json);
											downloadThread.fileDebug("   ☆ "
													+ "추가 후 "
													+ "파일리스트 : ");
											break;
										case DownloadThread.DOWNLOAD.FAIL:
											MzLog.filelog("   다운로드 파일 없음 다운로드 실패");
											break;
										}

									}
								});
						// A Thread can be started only once, so another download needs the fresh
						// DownloadThread that init creates.
						downloadThread.start();

					}
				} else {
					listener.downloadManager(DownloadThread.RESULT.OVERDATE);
					MzLog.filelog("   data enddate가 오늘보다 적음");
				}
			}
		});
	}

	public String downloadFileName() {
		return downloadThread.requestUrlForString().trim();
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
