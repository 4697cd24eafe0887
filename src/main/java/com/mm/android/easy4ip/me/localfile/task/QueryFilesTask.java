/*
 * Refreshes a LocalFileManager's data off the UI thread, then notifies the listener on the UI
 * thread once the refresh is done. The type string picks which refresh runs: "photo" and "video"
 * each choose their own update method, and anything else, including the default empty string, runs
 * the full update.
 */
package com.mm.android.easy4ip.me.localfile.task;

import android.os.AsyncTask;

import com.mm.android.easy4ip.me.localfile.LocalFileManager;

public class QueryFilesTask extends AsyncTask<Integer, Integer, Integer> {
	
    private LocalFileManager mManager;
    private OnFilePathsUpdated mListener;
    private String mType = "";
    
	/**
	 * construct a <code>QueryFilesTask</code>
	 * @param manager
	 * @param listener
	 */
	public QueryFilesTask(LocalFileManager manager, OnFilePathsUpdated listener){
		
		this.mManager = manager;
		this.mListener = listener;
		this.mType = "";
	}
	
	public QueryFilesTask(LocalFileManager manager, String filetype, OnFilePathsUpdated listener){
		
		this.mManager = manager;
		this.mListener = listener;
		this.mType = filetype;
	}
	
	@Override
	protected Integer doInBackground(Integer... params) {
		// The type must not be null, because equals is called on it here.
		if(mType.equals("photo")){
			mManager.updatePhotoData();
		}else if(mType.equals("video")){
			mManager.updateVideoData();
		}else{
			mManager.updateData();
		}
		// The parameters and the result are unused; only completion matters, and that triggers
		// onPostExecute.
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {		
		if (mListener != null) {
			mListener.onFilePathUpdated();
		}

	}

	/**
	 * callback for updating file paths
	 */
	public interface OnFilePathsUpdated{
		/**
		 * callback for updating file paths
		 */
		public void onFilePathUpdated();
	}
}
