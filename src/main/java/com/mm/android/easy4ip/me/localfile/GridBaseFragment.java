/*
 * Abstract base for grid screens that list local files under sticky section headers, with a
 * multi-select edit mode. A subclass must call bindAdapter before onCreate runs, and onCreateView
 * then wires the grid, the action bar and the export popup to that adapter. The adapter holds the
 * edit and selection state. The title buttons, item clicks and long clicks change that state and
 * then copy the selection back into the action bar and the select-all button. Grid visibility
 * follows the adapter's empty callback, and image loading pauses while the grid flings.
 */
package com.mm.android.easy4ip.me.localfile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.mm.android.StickyGridHeadersGridView;
import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.baseclass.BaseImageLoader;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.localfile.adapter.StickyLocalAdapter;
import com.mm.android.easy4ip.me.localfile.ui.ExportPopWindow;
import com.mm.android.easy4ip.me.localfile.ui.FileActionBar;
import com.mm.android.logic.buss.dav2mp4.ExportVideoTask;

import java.util.ArrayList;

public abstract class GridBaseFragment extends BaseFragment implements FileActionBar.OnActionBarClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, StickyLocalAdapter.OnDataSetEmptyChanged, AbsListView.OnScrollListener {
    protected StickyGridHeadersGridView mGrid;
    protected ArrayList<String> mInputData;
    protected ArrayList<String> mInputThumbData;
    protected FileActionBar mActionBar;
    protected StickyLocalAdapter mAdapter;
    protected View mRoot;
    protected Button mTitleLeftBtn, mTitleRigheBtn;
    /**
     * Set through setGridViewEventListener; while it is null, long clicks are consumed but change
     * nothing.
     */
    protected GridViewEventListener mListener;
    // 多选
    protected Button mTitleSelectAll;
    protected ExportPopWindow mExportPop;
    protected ExportVideoTask mExportTask;
    /**
     * This class only ever clears it, in cancelExportTask; onPause cancels the export only while
     * it is true.
     */
    protected boolean is_show_popup = false;

    /**
     * Must run before onCreate, which throws otherwise. It also registers this fragment as the
     * adapter's empty-state listener, so isDataSedEmpty can hide or show the grid.
     */
    protected void bindAdapter(StickyLocalAdapter stickyLocalAdapter) {
        mAdapter = stickyLocalAdapter;
        mAdapter.setDataSetEmptyListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails fast because onCreateView, onResume and the click handlers use mAdapter without a
        // null check.
        if (mAdapter == null) {
            throw new RuntimeException("GridLocalFragment should bind Adapter before onCreate");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("info", "onCreateView");
        // Inflated with no parent, so the root layout's own layout parameters are not applied at
        // this point.
        mRoot = inflater.inflate(R.layout.localfile_grid_fragment, null);
        // initTitle looks the title buttons up in the host activity, not in mRoot, so the
        // activity's layout must already contain them.
        initTitle();
        mExportPop = new ExportPopWindow(getActivity());
        // Closing the popup also stops the running export task.
        mExportPop.setOnCloseClickListener(new ExportPopWindow.onCloseClickListener() {
            @Override
            public void onCloseClick() {
                cancelExportTask();
            }
        });
        mGrid = (StickyGridHeadersGridView) mRoot.findViewById(R.id.grid);
        mGrid.setAdapter(mAdapter);
        mGrid.setOnItemClickListener(this);
        mGrid.setOnItemLongClickListener(this);
        mGrid.setOnScrollListener(this);
        mGrid.setHeadersIgnorePadding(true);
        // Starts hidden when there is nothing to show; isDataSedEmpty toggles it after that.
        if (0 == mAdapter.getCount()) {
            mGrid.setVisibility(View.GONE);
        }
        mActionBar = (FileActionBar) mRoot.findViewById(R.id.action_bar);
        mActionBar.setOnActionBarClickListener(this);
        // The action bar buttons start enabled only if the adapter already holds a selection.
        mActionBar.setBtnState(mAdapter.isHaveSelected());
        return mRoot;
    }

    protected void initTitle() {
        mTitleSelectAll = (Button) getActivity().findViewById(R.id.settings_localfile_selectall);
        mTitleLeftBtn = (Button) getActivity().findViewById(R.id.settings_localfile_back);
        mTitleRigheBtn = (Button) getActivity().findViewById(R.id.settings_localfile_manage);
        // The button's selected state mirrors select-all, so each click flips both the adapter's
        // selection and the button.
        mTitleSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTitleSelectAll.isSelected()) {
                    mTitleSelectAll.setTag(R.id.flurryId, "meLocalFileAllSelect");
                    onSelectAllClick(false);
                    mTitleSelectAll.setSelected(false);
                } else {
                    mTitleSelectAll.setTag(R.id.flurryId, "");
                    onSelectAllClick(true);
                    mTitleSelectAll.setSelected(true);
                }
            }
        });
        // 多选
        mTitleRigheBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles edit mode; setEditMode refuses to enter it while the adapter is empty.
                if (getEditMode()) {
                    setEditMode(false);
                } else {
                    setEditMode(true);
                }
            }
        });


    }

    // 导出pop界面点击事件。关闭pop。取消导出任务
    protected void cancelExportTask() {
            // Stops the task first, then hides the popup and clears the flag so that onPause does
            // not cancel a second time.
            mExportTask.cancelTask();
            mExportPop.dismiss();
            is_show_popup = false;
    }


    @Override
    public void onActionDelete() {
        // The base behaviour only records the analytics event.
        FlurryUtility.logEvent(getActivity(), "meLocalFileDelete");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen during an export cancels it and closes the popup.
        if (is_show_popup) {
            cancelExportTask();
        }
    }

    @Override
    public void onDestroy() {
        // mActionBar is null if the view was never created.
        if (mActionBar != null) {
            mActionBar.hideAlerDialog();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid every time the fragment resumes.
        mAdapter.notifyDataSetChanged();
        sendMsgToActivity(false);
    }

    // 设置grid编辑模式以及Fragment内部adapter编辑状态
    public void setEditMode(boolean isEditMode) {

        // Select-all is reset on every call. Entering edit mode with an empty adapter returns
        // early and leaves the action bar and title untouched. Leaving edit mode also deselects
        // every item through onSelectAllClick(false), so the next edit session starts with no
        // selection.
        if (null != mAdapter) {

            mTitleSelectAll.setSelected(false);

            // Example: getCount() is 0 and isEditMode is true, so the method returns; with
            // isEditMode false it continues and restores the normal title.
            if ((0 == mAdapter.getCount()) && isEditMode) {
                return;
            }
            if (null != mActionBar) {
                mActionBar.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
                mActionBar.setBtnState(false);
            }
            if (null != mAdapter) {
                mAdapter.setEditMode(isEditMode);
            }

            if (isEditMode) {
                mTitleLeftBtn.setVisibility(View.GONE);
                mTitleSelectAll.setVisibility(View.VISIBLE);
                mTitleRigheBtn.setBackgroundResource(R.drawable.common_title_close);
            } else {
                // isEditMode is false here, so this clears every selection and disables the action
                // bar buttons.
                onSelectAllClick(isEditMode);
                mTitleLeftBtn.setVisibility(View.VISIBLE);
                mTitleSelectAll.setVisibility(View.GONE);
                mTitleRigheBtn.setBackgroundResource(R.drawable.mydevice_alledit_selector);
            }
        }

    }

    //获取当前编辑模式
    public boolean getEditMode() {
        // Without an adapter it reports false rather than throwing; LocalFileActivity uses this
        // value to decide what the back key does.
        if (null == mAdapter) {
            Log.e("GridLocalFragment", "adapter is null");
            return false;
        }
        return mAdapter.getEditMode();
    }

    /**
     * Sets the action bar state straight from isChecked without asking the adapter: selecting all
     * enables the buttons and clearing all disables them.
     */
    public void onSelectAllClick(boolean isChecked) {

        if ((null != mActionBar) && (null != mAdapter)) {
            mActionBar.setBtnState(isChecked);
            mAdapter.changeAllSelect(isChecked);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActionExport() {

    }

    @Override
    public void onActionShare() {
        FlurryUtility.logEvent(getActivity(), "meLocalFileShare");
    }

    @Override
    public void isDataSedEmpty(boolean empty) {
        // Called by the adapter through the listener registered in bindAdapter.
        if (empty) {
            mGrid.setVisibility(View.GONE);
        } else {
            mGrid.setVisibility(View.VISIBLE);
        }
    }


    protected abstract void gotoDetail(int i);

    @Override
    public boolean onItemLongClick(AdapterView<?> viewGroup, View v, int position, long id) {
        // A long click asks the listener to flip edit mode and then toggles the pressed item. The
        // return value of true consumes the long click, so no ordinary click follows it.
        if (null != mListener) {
            mListener.onChangeEditMode(!getEditMode());
            mAdapter.changeItemSelect(position);
            mActionBar.setBtnState(mAdapter.isHaveSelected());
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> viewGroup, View v, int position, long id) {
        // In edit mode a tap toggles the item. Example: with 3 items and 2 already selected,
        // tapping the third makes isAllSelected true, so select-all is re-applied and the title
        // button turns selected. Outside edit mode, UIUtility.isFastDoubleClick filters repeated
        // taps before gotoDetail runs.
        if (mAdapter.getEditMode()) {
            mAdapter.changeItemSelect(position);
            mActionBar.setBtnState(mAdapter.isHaveSelected());
            if (mAdapter.isAllSelected()) {
                onSelectAllClick(true);
                mTitleSelectAll.setSelected(true);
            } else {
                mTitleSelectAll.setSelected(false);
            }
        } else if (!UIUtility.isFastDoubleClick()) {
            gotoDetail(position);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Pauses image loading during a fling and resumes it once the grid is idle; touch
        // scrolling leaves it as it is.
        switch (scrollState) {
            case SCROLL_STATE_FLING:
                BaseImageLoader.pause();
                break;
            case SCROLL_STATE_IDLE:
                BaseImageLoader.resume();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {

    }

    public void setGridViewEventListener(GridViewEventListener gridViewEventListener) {
        mListener = gridViewEventListener;
    }

    /**
     * onChangeEditMode receives the opposite of the current edit mode, taken at the moment of the
     * long click.
     */
    public interface GridViewEventListener {
        void onChangeEditMode(boolean enable);
    }

    /**
     * Needs a parent fragment, because getParentFragment() returns null for a fragment attached
     * directly to an activity. The replacement goes on the back stack so back returns here, and
     * commitAllowingStateLoss does not throw if state has already been saved.
     */
    public void switchContent(Fragment fragment) {
        FragmentManager fm = getParentFragment().getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.settings_localfile_fragmentcontent, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    private void sendMsgToActivity(boolean on) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_port", on);
    }
}
