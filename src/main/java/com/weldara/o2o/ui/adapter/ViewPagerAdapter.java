/*
 * Feeds a ViewPager through FragmentPagerAdapter from a replaceable list of BaseFragment pages,
 * and a null list counts as zero pages. getItemPosition returns POSITION_NONE, so after
 * setFragments notifies, the pager rebuilds every page instead of keeping the old ones.
 */
package com.weldara.o2o.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.weldara.o2o.ui.acitivty.base.fragment.BaseFragment;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> mfragments;
    private FragmentManager fm;

    public ViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fm = fm;
        this.mfragments = fragments;
    }

    @Override
    public Fragment getItem(int pos) {
        return mfragments != null ? mfragments.get(pos) : null;
    }

    @Override
    public int getCount() {
        return mfragments != null ? mfragments.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setFragments(List<BaseFragment> fragments) {
        if (mfragments != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : mfragments) {
                ft.remove(f);
            }
            ft.commit();
            // Runs the removals now, so the pager cannot find an old fragment under a position tag
            // and reattach it when it asks for pages again.
            fm.executePendingTransactions();
        }
        mfragments = fragments;
        notifyDataSetChanged();
    }
}
