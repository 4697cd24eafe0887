/*
 * Supplies a fixed seven pages to a ViewPager, each a new alarm range list fragment for the stored
 * device serial and day. Returning POSITION_NONE makes initData's notifyDataSetChanged recreate
 * every page with the new values.
 */
package com.mm.android.easy4ip.message.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mm.android.easy4ip.message.AlarmRangeListFragment;

public class FragmentPagerAdapter extends FragmentStatePagerAdapter{

    private String mDeviceSN;
    private String mCurDay;

    public FragmentPagerAdapter(FragmentManager fm,String deviceSN,String curDay) {
        super(fm);
        this.mDeviceSN=deviceSN;
        this.mCurDay=curDay;
    }

    public void initData(String deviceSN,String curDay){
        this.mDeviceSN=deviceSN;
        this.mCurDay=curDay;
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so only pages created after this call get the new day.
     */
    public void updateDay(String curDay){
        this.mCurDay=curDay;
    }

    @Override
    public Fragment getItem(int position) {
        return AlarmRangeListFragment.newInstance(mDeviceSN,mCurDay);
    }

    @Override
    public int getCount() {
        return 7;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
