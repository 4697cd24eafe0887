package com.mm.android.logic.buss.dav2mp4;

import android.os.AsyncTask;

import com.mm.android.logic.utility.FileHelper;
import com.mm.easy4ip.dhcommonlib.dav2mp4.ConvertListener;
import com.mm.easy4ip.dhcommonlib.dav2mp4.Converter;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Converts the source files one at a time into the destination folder. Progress is weighted by
 * file size across all files.
 */
public class ExportVideoTask extends AsyncTask<Integer, Integer, Integer> {

	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_SD_FULL = 1;
	public static final int RESULT_CANCEL = 2;
	public static final int RESULT_NOT_SUPPORT = 3;
	
	private Converter mConvert;
	private ExportListener mListener;
	private String mDstPath;
	private ArrayList<String> mPaths;
	
	private int mCurIndex;// 当前正在转换的文件的索引号
	private int mTotalCount;
	private int mFailedCount;
	private double mConveredBytes;	// 当前已经转换的字节数
	private double mTotalSize;		// 总大小
	private ConvertListener mConvertListener;
	// 需要对应原始文件，便于进行进度计算
	private ArrayList<Long> mFileSizeList = new ArrayList<Long>();
	private boolean mHasNotSupFile = false;	// 标志是否有不支持的文件
	private final CountDownLatch mDone = new CountDownLatch(1);	// counted down once every file has ended
	
	public interface ExportListener {
		
		void onExportResult(int result, int totalNum, int failedNum);
		
		void onExportProgress(float progress);
	}
	
	public ExportVideoTask(ArrayList<String> paths, String dstPath, ExportListener listener) {
		mPaths = paths;
		mDstPath = dstPath;
		mConvert = new Converter();
		mConvertListener = new MyConvertListener();
		mListener = listener;
		mTotalCount = mPaths.size();
		mFailedCount = 0;
	}
	
	/**
	 * Setting the cancel flag does not stop the converter itself, so the converter is paused as
	 * well.
	 */
	public void cancelTask() {
		cancel(true);
		mConvert.ConvertPause();
	}
	
	@Override
	protected Integer doInBackground(Integer... params) {
		mConveredBytes = 0;
		mCurIndex = 0;
		
		// 检查目标文件夹是否创建，若未创建，则进行创建操作
		File mp4Dir = new File(mDstPath);
		if (!mp4Dir.exists()) {
			mp4Dir.mkdirs();
		}
		
		for (String path : mPaths) {
			File file = new File(path);
			if (file.exists()) {
				// Only files that exist are counted. A missing path keeps its index in
				// mFileSizeList with a size of 0.
				mTotalSize += file.length();
				mFileSizeList.add(file.length());
			} else {
				mFileSizeList.add(0L);
			}
		}
		// 执行顺序，串行
		doNextConvert(mCurIndex);
		// Each following file is started from the converter callbacks, so files run one after
		// another. Waits until the last one has ended; cancel(true) interrupts the wait.
		try {
			mDone.await();
		} catch (InterruptedException e) {
			// Cancelled: onCancelled reports the result.
		}
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mHasNotSupFile) {
			mListener.onExportResult(RESULT_NOT_SUPPORT, mTotalCount, mFailedCount);
		} else {
			mListener.onExportResult(RESULT_SUCCESS, mTotalCount, mFailedCount);
		}
	}

	@Override
	protected void onCancelled(Integer result) {
		mListener.onExportResult(RESULT_CANCEL, mTotalCount, mFailedCount);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Progress that arrives after cancellation is dropped.
		if (!isCancelled()) {
			mListener.onExportProgress(values[0]);
		}
	}
	
	/**
	 * 转换下一个文件
	 * @param index
	 */
	private void doNextConvert(int index) {
		if (index < mPaths.size()) {
			String path = mPaths.get(index);
			// The output name is the text between the last "/" and the last "." of the path, so
			// "/a/b/clip.dav" gives "clip".
			String dstName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
			// MP4 files are copied instead of converted. They share the same listener, so progress
			// and chaining work the same way.
			if (FileHelper.isMP4File(path)) {
				String desPath = mDstPath + File.separator + dstName + ".mp4";
				FileHelper.copyFile(mConvertListener, path, desPath);
				// copyFile tells nothing for a missing or empty file: it counts as failed, so the
				// export goes on and ends.
				if (mCurIndex == index) {
					mConvertListener.notifyError(6);
				}
			} else {
				mConvert.ConvertDavToMp4(mConvertListener, path, mDstPath, dstName);
			}
		} else {
			mDone.countDown();
		}
	}
	
	private class MyConvertListener extends ConvertListener {

		@Override
		public void notifyPosition(int process) {
			if (mCurIndex < mPaths.size()) {
				// 只有转换状态改变，且结束时才进行下一步的转换
				if (process >= 100) {
					// At 100 the current file is finished: its full size is counted and the next
					// file starts before progress is computed.
					mConveredBytes += mFileSizeList.get(mCurIndex);
					mCurIndex++;
					doNextConvert(mCurIndex);
					process = 0;
				}
				
				if (mCurIndex < mPaths.size()) {
					// For files of 100 and 300 bytes, with the first done and the second at 50,
					// this gives 100 + 300*50/100 = 250 and progress 250/400*100 = 62.
					double curSize = mConveredBytes + mFileSizeList.get(mCurIndex) * process / 100L;
					int curProgress = (int)(curSize / mTotalSize * 100);
					publishProgress(curProgress);
				} else {
					// After the last file, the converter is paused.
					mConvert.ConvertPause();
				}
			}
		}

		@Override
		public void notifyError(int errno) {
			switch (errno) {
				// Marks the task as having an unsupported file. The loop still moves on to the
				// next file.
				case 2:
					mHasNotSupFile = true;
					break;
				case 5:
				case 6:
					// 转换失败
					mFailedCount++;
					break;
				case 7:
					// SD卡已经满了
					cancel(true);
					// Reported at once after cancel(true), without waiting for the remaining
					// files.
					if (mListener != null) {
						mListener.onExportResult(RESULT_SD_FULL, mTotalCount, mFailedCount);
					}
					return;
			}
			
			// 转换下一个
			if (mCurIndex < mPaths.size()) {
				// Every error other than a full card skips ahead to the next file.
				mConveredBytes += mFileSizeList.get(mCurIndex);
				mCurIndex++;
				doNextConvert(mCurIndex);
			}
		}
	}
	
}
