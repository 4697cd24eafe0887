/*
 * Full-screen list picker, started by an Intent that carries serializable items, a title, a
 * multi-select flag and an event id. In single mode a tap checks only that row and returns its
 * index at once. In multi mode taps toggle rows, and the collected indexes are returned when the
 * user leaves through the title's left button or back. Every result echoes the event id, and the
 * adapter's item list is saved with the instance state so that recreation rebuilds from it instead
 * of from the Intent.
 */
package com.mm.android.easy4ip.share.views.spinner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.easy4ip.R;

import java.util.ArrayList;

public class CommonSpinnerActivity extends BaseActivity {

    private CommonSpinnerAdapter mAdapter;

    private ArrayList<CommonSpinnerItem> mItems;

    private boolean mIsMutSelect;

    /**
     * Result index in single mode; it stays 0 when no item comes in checked.
     */
    private int mSelectIndex;

    public static final String ITEMS = "items";

    public static final String ITEM_SELECTED = "item_selected_ids";

    public static final String TITLE = "title";

    public static final String MUTSELECT = "isMutSelect";

    private String mTitle;

    public static final String EVENTID = "eventId";

    private String mEnventId;

    /**
     * Positions of the checked rows in multi mode, in the order they were tapped. A tap either
     * adds or removes a position, so none appears twice.
     */
    private ArrayList<Integer> mSelectIndexes = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Building the adapter first makes initDate take its items from the adapter, which keeps
        // the check marks set before recreation.
        if (savedInstanceState != null) {
            mAdapter = new CommonSpinnerAdapter(savedInstanceState, this);
        }
        setContentView(R.layout.spinner_list_layout);

        initDate();

        initViewElement();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Depends on initDate having created the adapter during onCreate.
        mAdapter.onSaveInstanceState(outState);
    }

    private void initDate() {
        mIsMutSelect = getIntent().getBooleanExtra(MUTSELECT, false);

        if (mAdapter == null) {
            // Unchecked cast; the extra must hold an ArrayList of CommonSpinnerItem or be absent.
            mItems = (ArrayList<CommonSpinnerItem>) getIntent().getSerializableExtra(ITEMS);
        } else {
            mItems = new ArrayList<CommonSpinnerItem>();
            for (int i = 0; i < mAdapter.getCount(); ++i) {
                mItems.add((CommonSpinnerItem) mAdapter.getItem(i));
            }
        }
        mTitle = getIntent().getStringExtra(TITLE);

        mEnventId = getIntent().getStringExtra(EVENTID);

        // With no items both selections keep their defaults: index 0 and an empty list.
        if (mItems != null && mItems.size() > 0) {

            if (mIsMutSelect) {
                mSelectIndexes = getSeletedList();
            } else {
                mSelectIndex = getSelected();
            }
        }
        if (mAdapter == null) {
            mAdapter = new CommonSpinnerAdapter(mItems, this);
        }
    }

    private void initViewElement() {
        initTitle();

        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {

                if (mIsMutSelect) {
                    CommonSpinnerItem item = (CommonSpinnerItem) mAdapter.getItem(position);
                    if (item.isChecked) {
                        item.isChecked = false;
                        // The cast to Integer makes List.remove(Object) remove the value instead
                        // of the element at that index.
                        mSelectIndexes.remove((Integer) position);
                    } else {
                        item.isChecked = true;
                        mSelectIndexes.add(position);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    int count = mAdapter.getCount();
                    for (int i=0; i<count; ++i) {
                        CommonSpinnerItem item = (CommonSpinnerItem) mAdapter.getItem(i);
                        // Exactly one item is left checked, so the adapter draws a single check
                        // mark.
                        item.isChecked = i == position;
                    }
                    mSelectIndex = position;
                    goBack(Activity.RESULT_OK);
                }
            }
        });
    }

    private void initTitle(){
        View titleView = this.findViewById(R.id.title_layout);
        TextView center = (TextView) titleView.findViewById(R.id.title_center);
        center.setText(mTitle);

        Button left = (Button) titleView.findViewById(R.id.title_left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Leaving multi mode always counts as confirming with RESULT_OK. Leaving single
                // mode without a tap counts as a cancel, yet the result still carries
                // mSelectIndex.
                if (mIsMutSelect) {
                    goBackMut(Activity.RESULT_OK);
                } else {
                    goBack(Activity.RESULT_CANCELED);
                }
            }
        });

        Button right = (Button) titleView.findViewById(R.id.title_right);
        right.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (mIsMutSelect) {
            goBackMut(Activity.RESULT_OK);
        } else {
            goBack(Activity.RESULT_CANCELED);
        }
    }

    public ArrayList<Integer> getSeletedList() {
        ArrayList<Integer> selectList = new ArrayList<Integer>();
        for (int i = 0; i<mItems.size(); ++i) {
            if (mItems.get(i).isChecked) {
                selectList.add(i);
            }
        }
        return selectList;
    }

    public int getSelected() {
        int selected = 0;
        for (int i = 0; i<mItems.size(); ++i) {
            if (mItems.get(i).isChecked) {
                // If several items are checked the last one wins; for example, items 1 and 3
                // checked gives 3.
                selected = i;
            }
        }
        return selected;
    }

    /**
     * ITEM_SELECTED holds an int here and an integer list in goBackMut, so the caller must read it
     * in the form that matches the mode it asked for.
     */
    private void goBack (int resultCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(ITEM_SELECTED, mSelectIndex);
        bundle.putString(EVENTID, mEnventId);
        intent.putExtras(bundle);
        setResult(resultCode, intent);
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    private void goBackMut (int resultCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList(ITEM_SELECTED, mSelectIndexes);
        bundle.putString(EVENTID, mEnventId);
        intent.putExtras(bundle);
        setResult(resultCode, intent);
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }
}
