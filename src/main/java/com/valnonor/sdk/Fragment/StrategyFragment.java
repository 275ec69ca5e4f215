/*
 * Hosts two child pages, StrategyTwoFragment and CommentFragment, in a ViewPager whose current
 * page is kept in step with a two-button RadioGroup in both directions.
 */
package com.valnonor.sdk.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class StrategyFragment extends Fragment {
    private View containerView;
    private ViewPager viewPager;
    private RadioGroup RadG;
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        containerView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_strategy"), container, false);
        initView();
        return containerView;
    }

    /**
     * 查找控件并初始化ViewPager
     */
    private void initView() {
        viewPager = (ViewPager) containerView.findViewById(MResource.getIdByName(getActivity(), "id", "viewPager"));
        RadG = (RadioGroup) containerView.findViewById(MResource.getIdByName(getActivity(), "id", "RadG"));
        // Checking rad1 or rad2 moves the pager to page 0 or 1. The ids are looked up by name on
        // every change, and any other id is ignored.
        RadG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == MResource.getIdByName(getActivity(), "id", "rad1")) {
                    viewPager.setCurrentItem(0);
                }
                if (checkedId == MResource.getIdByName(getActivity(), "id", "rad2")) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping updates the buttons: page 0 checks rad1 and every other position checks
                // rad2. That check fires onCheckedChanged, which sets the pager to the page it
                // already shows.
                if (position == 0) {
                    RadG.check(MResource.getIdByName(getActivity(), "id", "rad1"));
                } else {
                    RadG.check(MResource.getIdByName(getActivity(), "id", "rad2"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Cleared first so a repeated onCreateView does not add a second pair of pages; the list
        // order sets which page each radio button selects.
        mFragments.clear();
        mFragments.add(new StrategyTwoFragment());
        mFragments.add(new CommentFragment());
        // Uses the child fragment manager so the pages belong to this fragment;
        // FragmentPagerAdapter calls getItem only for positions the manager has no fragment for
        // yet.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };

        viewPager.setAdapter(adapter);
    }


}
