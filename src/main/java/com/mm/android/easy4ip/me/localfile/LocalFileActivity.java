/*
 * Activity that shows local videos and photos as two tabs, swapping one fragment into a shared
 * container. onCreate reads the path lists from LocalFileManager, builds both fragments and then
 * shows the video tab. Photo paths may be loaded by a background QueryFilesTask. While it runs,
 * mIsQueryData holds the photo tab back, and mNeedGoPhoto records a request for that tab so the
 * task's callback can switch once it finishes. The back key first leaves a fragment's edit mode
 * before it closes the activity.
 */
package com.mm.android.easy4ip.me.localfile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.localfile.task.QueryFilesTask;

import java.util.ArrayList;

public class LocalFileActivity extends BaseFragmentActivity implements View.OnClickListener
{
	private Button title_left, title_right;
	private Button tab_One, tab_Two;
	private Button mTitleSelectAll;// 全选

	private ArrayList<String> mThumbs;
	private ArrayList<String> mVideos;
	private ArrayList<String> mPhotos;
	private ArrayList<String> mPhotoThumbs;

	private Fragment videoFragment;
	private Fragment picFragment;

	/**
	 * Set on the first resume and cleared on destroy.
	 */
	public static LocalFileActivity instance = null;
	/**
	 * True after the photo tab is tapped, so the query callback knows to show it.
	 */
	private boolean mNeedGoPhoto = false;

	/**
	 * True from the start of the photo query until its callback runs.
	 */
	private boolean mIsQueryData = false;
	/**
	 * Keeps the query callback and switchContent from touching views after onDestroy.
	 */
	private boolean isDestroyed = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_localfile);
		initDate();
		initViewElement();
		switchContent(videoFragment);
	}

	private void initDate()
	{
		mThumbs = LocalFileManager.get(this).getVideoThumbPaths();
		mVideos = LocalFileManager.get(this).getVideoPicPaths();
		// If either video list is null or there are no thumbnails, updateVideoData rescans and
		// both lists are read again.
		if (null == mThumbs || null == mVideos || mThumbs.size() == 0)
		{
			LocalFileManager.get(this).updateVideoData();
			mThumbs = LocalFileManager.get(this).getVideoThumbPaths();
			mVideos = LocalFileManager.get(this).getVideoPicPaths();
		}

		mPhotos = LocalFileManager.get(this).getPhotoPaths();
		mPhotoThumbs = LocalFileManager.get(this).getPhotoThumbsPath();
		// Photos are loaded asynchronously instead, when either list is null or empty.
		if (null == mPhotos || null == mPhotoThumbs || mPhotos.size() == 0 || mPhotoThumbs.size() == 0)
		{
			QueryFilesTask query = new QueryFilesTask(LocalFileManager.get(this), "photo", new QueryFilesTask.OnFilePathsUpdated()
			{
				@Override
				public void onFilePathUpdated()
				{
					// The callback can arrive after the activity is gone, so it does nothing once
					// isDestroyed is set.
					if (!isDestroyed)
					{
						mIsQueryData = false;
						mPhotos = LocalFileManager.get(LocalFileActivity.this).getPhotoPaths();
						mPhotoThumbs = LocalFileManager.get(LocalFileActivity.this).getPhotoThumbsPath();
						if (mNeedGoPhoto)
						{
							switchContent(picFragment);
						}
					}
				}
			});
			// Set before execute, so a photo tab tap in between waits for the callback.
			mIsQueryData = true;
			query.execute();
		}

		videoFragment = LocalFileVideoFragment.createInstance(this, mVideos, mThumbs);
		picFragment = LocalFilePicFragment.createInstance(this, mPhotos, mPhotoThumbs);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (instance == null)
		{
			instance = this;
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		isDestroyed = true;
		if (instance != null)
		{
			instance = null;
		}
		System.gc();
	}


	private void initViewElement()
	{
		initTitle();
		tab_One.setSelected(true);
		tab_Two.setSelected(false);
	}

	private void initTitle()
	{
		mTitleSelectAll = (Button) findViewById(R.id.settings_localfile_selectall);// 全选按钮
		title_left = (Button) findViewById(R.id.settings_localfile_back);
		title_left.setOnClickListener(this);
		title_right = (Button) findViewById(R.id.settings_localfile_manage);
		tab_One = (Button) findViewById(R.id.settings_localfile_tagvideo);
		tab_One.setOnClickListener(this);
		tab_Two = (Button) findViewById(R.id.settings_localfile_tagphoto);
		tab_Two.setOnClickListener(this);
	}

	private void switchContent(Fragment fragment)
	{
		if (isDestroyed)
		{
			return;
		}

		// Puts the title back into its non-edit state, since the incoming fragment starts outside
		// edit mode.
		title_left.setVisibility(View.VISIBLE);

		// 复原编辑模式
		mTitleSelectAll.setVisibility(View.GONE);
		mTitleSelectAll.setSelected(false);
		title_right.setBackgroundResource(R.drawable.mydevice_alledit_selector);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.settings_localfile_fragmentcontent, fragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v)
	{
		// Taps that come too soon after the previous one are ignored.
		if (!UIUtility.isFastDoubleClick())
		{
			switch (v.getId())
			{
			case R.id.settings_localfile_back:
				finish();
				break;
			case R.id.settings_localfile_tagvideo:
				mNeedGoPhoto = false;
				switchContent(videoFragment);
				tab_One.setSelected(true);
				tab_Two.setSelected(false);
				break;
			case R.id.settings_localfile_tagphoto:
				mNeedGoPhoto = true;
				// While the query runs only the tab highlight changes; the callback performs the
				// switch.
				if (!mIsQueryData)
				{
					switchContent(picFragment);
				}
				tab_One.setSelected(false);
				tab_Two.setSelected(true);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 拦截返回键。如果处于编辑态则退出编辑态
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.settings_localfile_fragmentcontent);
			// Returns without calling super, so this back press only exits edit mode and the
			// activity stays open.
			if (null != fragment && fragment instanceof LocalFilePicFragment)
			{
				if (((LocalFilePicFragment) fragment).getEditMode())
				{
					((LocalFilePicFragment) fragment).setEditMode(false);
					return false;
				}
			} else if (null != fragment && fragment instanceof LocalFileVideoFragment)
			{
				if (((LocalFileVideoFragment) fragment).getEditMode())
				{
					((LocalFileVideoFragment) fragment).setEditMode(false);
					return false;
				}
			}

		}
		return super.onKeyDown(keyCode, event);
	}

}
