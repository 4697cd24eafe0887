/*
 * Shows locally saved videos in a sticky-header grid and lets the user open, delete, share or
 * export the selected ones. Selection lives in the adapter's BitSet, which LocalFileManager turns
 * into a list of video paths before any action uses it. Export runs an ExportVideoTask that calls
 * back into onExportProgress and onExportResult, which drive the export popup and leave edit mode
 * when done. The path and thumbnail lists passed to createInstance are kept in the saved-state
 * bundle, so onCreate can rebuild the adapter after the system recreates the fragment.
 */
package com.mm.android.easy4ip.me.localfile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.common.baseclass.BaseSingleFragmentActivity;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.localfile.adapter.StickyVideoAdapter;
import com.mm.android.logic.buss.dav2mp4.ExportVideoTask;
import com.mm.android.logic.utility.SDsolutionUtility;
import com.mm.android.logic.utility.TimeUtils;

import java.util.ArrayList;

public class LocalFileVideoFragment extends GridBaseFragment implements
		ExportVideoTask.ExportListener {

	/**
	 * Holds the most recently created instance. Each createInstance call replaces it, and
	 * onActivityCreated installs a listener on its own instance unless the caller gave one.
	 */
	private static LocalFileVideoFragment fragment = null;

	/**
	 * True only when the first createInstance overload got a non-null listener; while false,
	 * onActivityCreated installs a default listener.
	 */
	private boolean mHasCallerListener = false;

	/**
	 * The lists are stored as plain fields rather than fragment arguments; onSaveInstanceState is
	 * what carries them across recreation.
	 */
	public static LocalFileVideoFragment createInstance(Context context,
			ArrayList<String> data, ArrayList<String> thumbData,
			GridViewEventListener listener) {
		fragment = new LocalFileVideoFragment();
		fragment.mInputData = data;
		fragment.mInputThumbData = thumbData;
		fragment.setGridViewEventListener(listener);
		fragment.mHasCallerListener = listener != null;
		return fragment;
	}
	
	/**
	 * Leaves mHasCallerListener false, so onActivityCreated installs the default edit mode
	 * listener.
	 */
	public static LocalFileVideoFragment createInstance(Context context,
			ArrayList<String> data, ArrayList<String> thumbData) {
		fragment = new LocalFileVideoFragment();
		fragment.mInputData = data;
		fragment.mInputThumbData = thumbData;
		return fragment;
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Adds no child view of its own.
		return null;
	}

	public void onCreate(Bundle savedInstanceState) {

		// Restores from the bundle only when the fields are empty, which is the case when the
		// system recreated the fragment instead of createInstance building it.
		if (mInputData == null && savedInstanceState != null) {
			mInputData = savedInstanceState.getStringArrayList("input");
			mInputThumbData = savedInstanceState.getStringArrayList("inputThumb");
		}
		// Both lists must be present because the adapter constructor reads the data list's size
		// and getItem may read the thumbnail list.
		if (mInputData != null && mInputThumbData != null && getActivity() != null ) {
			bindAdapter(new StickyVideoAdapter(getActivity(), mInputData,
					mInputThumbData));
		}
		LocalFileManager.get(getActivity()).updateVideoData();

		super.onCreate(savedInstanceState);
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate.
		outState.putStringArrayList("input", mInputData);
		outState.putStringArrayList("inputThumb", mInputThumbData);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A display taller than it is wide gets 3 columns, otherwise 4. After a rotation,
		// onConfigurationChanged uses the same counts.
		if (getActivity().getWindowManager().getDefaultDisplay().getHeight() > getActivity()
				.getWindowManager().getDefaultDisplay().getWidth()) {
			mGrid.setNumColumns(3);

		} else {
			mGrid.setNumColumns(4);

		}

		// A listener from the caller is kept; the default one only switches edit mode on, and
		// onChangeEditMode(false) does nothing.
		if (!mHasCallerListener) {
			setGridViewEventListener(new GridViewEventListener() {


				@Override
				public void onChangeEditMode(boolean isEdit) {
					if (isEdit) {
						LocalFileVideoFragment.this.setEditMode(isEdit);
					}
				}

			});
		}

	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Uses the configuration's orientation rather than comparing display sides as
		// onActivityCreated does, with the same 3 and 4 column counts.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mGrid.setNumColumns(3);
		} else {
			mGrid.setNumColumns(4);
		}
	}

	@Override
	protected void gotoDetail(final int position) {

		// Runs on the calling thread. The position is checked against the manager's video list, and the
		// display name is taken from the adapter at the same position, so both lists are expected
		// to share one order.
		ArrayList<String> videos = LocalFileManager
				.get(getActivity()).getVideoPaths();
		// An empty list or a position outside it opens nothing.
		if (videos != null && videos.size() != 0 && position >= 0
				&& position < videos.size()) {
			FlurryUtility.logEvent(LocalFileVideoFragment.this
					.getActivity(), "meClickLocalVideo");
			String name = videos.get(position);
			Bundle bundle = new Bundle();
			// "path" is the manager's video path, "name" is a date TimeUtils derives from the
			// adapter's path, and "className" names FilePlaybackFragment for the hosting activity.
			bundle.putString("path", name);
			bundle.putString("name", TimeUtils
					.getDateFromPath(LocalFileVideoFragment.this.mAdapter
							.getItemPath(position)));
			bundle.putString("className",
					FilePlaybackFragment.class.getName());
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(LocalFileVideoFragment.this.getActivity(),
					BaseSingleFragmentActivity.class);
			// Request code 0 gets no handling in onActivityResult beyond the superclass.
			LocalFileVideoFragment.this.startActivityForResult(intent, 0);
		}

	}

	@Override
	public boolean onActionJudge() {
		// True only when the selected positions map to at least one video path.
		ArrayList<String> urls = LocalFileManager.get(getActivity())
				.getSelectedVideos(mAdapter.getSelectSet());
		if (urls != null && urls.size() != 0) {
			return true;
		} else
			return false;
	}

	@Override
	public void onActionDelete() {
		super.onActionDelete();

		ArrayList<String> urls = LocalFileManager.get(getActivity())
				.getSelectedVideos(mAdapter.getSelectSet());
		if (urls != null && urls.size() != 0) {
			LocalFileManager.get(getActivity()).deleteVideos(urls);
			// Clears every selection bit after deleting, so set bits cannot point at the items
			// that moved into the deleted positions.
			mAdapter.changeAllSelect(false);
			mAdapter.notifyDataSetChanged();
			if(getEditMode()){
				setEditMode(false);
			}
		}

	}

	@Override
	public void onActionExport() {

		ArrayList<String> paths = LocalFileManager.get(getActivity())
				.getSelectedVideos(mAdapter.getSelectSet());
		if (paths != null && paths.size() != 0) {

			String app_name = getResources().getString(R.string.app_name);
			String temp = app_name.replace(" ", "-");
			String file_path = SDsolutionUtility.getMp4Path();

			// Each export gets a new task, which reports back through this fragment's
			// ExportListener methods.
			mExportTask = null;
			mExportTask = new ExportVideoTask(paths, file_path,
					LocalFileVideoFragment.this);
			mExportTask.execute();

			// The popup stays up, and is_show_popup stays true, until onExportResult dismisses it.
			mExportPop.showAtLocation(getView(), Gravity.CENTER, 0, 0);
			is_show_popup = true;
		}

	}

	@Override
	public void onActionShare() {
		super.onActionShare();

		ArrayList<Uri> list = new ArrayList<Uri>();

		ArrayList<String> paths = LocalFileManager.get(getActivity())
				.getSelectedVideos(mAdapter.getSelectSet());

		if (paths != null && paths.size() != 0) {

			for (String path : paths) {
				list.add(Uri.parse("file://" + path));
			}

			Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
			emailIntent.setType("video/*");
			// Request code 113 is the one onActivityResult matches to leave edit mode after
			// sharing.
			startActivityForResult(emailIntent, 113);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only share results leave edit mode, and the result code is not checked, so a cancelled
		// share leaves it too.
		if(requestCode == 113  && getEditMode()){
			setEditMode(false);
		}
	}

	@Override
	public void onExportProgress(float progress) {
		// Progress goes to the popup unchanged.
		mExportPop.update(progress);
	}

	@Override
	public void onExportResult(final int result, final int totalCount,
			final int failedCount) {
		// Results that arrive while the fragment is detached or its activity is finishing are
		// ignored.
		if (getActivity() != null && !getActivity().isFinishing()) {
			// 2: export cancelled
			if (result == 2) {
				if (getEditMode()) {
					setEditMode(false);
				}

				mExportPop.dismiss();
				is_show_popup = false;
			} else {

				// $1$ becomes the total and $2$ the number that succeeded; for example 5 files
				// with 2 failures give 5 and 3.
				String msg = getString(R.string.me_localfile_mp4_convert_result);

				final StringBuffer formateReslut = new StringBuffer(msg
						.replace("$1$", "" + totalCount).replace("$2$",
								"" + (totalCount - failedCount)));

				// The result toast, the edit mode exit and the popup dismissal all wait 2000 ms,
				// so the popup stays visible until then.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						switch (result) {
						// no space left on the sd card
						case 1:
							// Results 1 and 3 add a reason on a new line; any other result shows
							// only the count message.
							formateReslut.append("\r\n").append(
									getString(R.string.common_msg_sdcard_full));
							break;
						// conversion error
						case 3:
							formateReslut.append("\r\n").append(
									getString(R.string.me_localfile_mp4_msg_error));
						default:
							break;
						}

						showToast(formateReslut.toString());

						if (getEditMode()) {
							setEditMode(false);
						}

						mExportPop.dismiss();
						is_show_popup = false;
					}

				}, 2000);

			}
		}
	}

}
