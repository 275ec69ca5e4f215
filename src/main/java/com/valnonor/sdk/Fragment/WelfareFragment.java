/*
 * Hosts four child pages, FuLiFragment, ActivityFragment, GiftFragment and ServerFragment, in a
 * ViewPager kept in step in both directions with four radio buttons. A back button closes the host
 * activity. init wires the back button and radio group, builds the pages and their adapter, and
 * then listens for page changes.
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

public class WelfareFragment extends Fragment {
    private View containerView;
    private RadioGroup radG;
    private ViewPager viewPager;
    private FragmentPagerAdapter adapter;

    private List<Fragment> mFragment = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        containerView = inflater.inflate(MResource.getIdByName(getContext(), "layout", "fragment_welfare"), container, false);
        init();
        return containerView;
    }

    private void init() {
        // The back button finishes the whole hosting activity, not just this fragment.
        containerView.findViewById(MResource.getIdByName(getContext(), "id", "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        radG = (RadioGroup) containerView.findViewById(MResource.getIdByName(getContext(), "id", "radG"));
        // rad1 to rad4 move the pager to pages 0 to 3; the ids are looked up by name on every
        // change, and any other id is ignored.
        radG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == MResource.getIdByName(getActivity(), "id", "rad1")) {
                    viewPager.setCurrentItem(0);
                }
                if (checkedId == MResource.getIdByName(getActivity(), "id", "rad2")) {
                    viewPager.setCurrentItem(1);
                }
                if (checkedId == MResource.getIdByName(getActivity(), "id", "rad3")) {
                    viewPager.setCurrentItem(2);
                }
                if (checkedId == MResource.getIdByName(getActivity(), "id", "rad4")) {
                    viewPager.setCurrentItem(3);
                }
            }
        });

        viewPager = (ViewPager) containerView.findViewById(MResource.getIdByName(getContext(), "id", "viewPager"));
        // With four pages, a limit of 4 keeps every page within range of any position, so all four
        // are created and kept alive, and each starts its own loading without being visited.
        viewPager.setOffscreenPageLimit(4);
        // Cleared so a repeated onCreateView does not double the pages; the list order sets which
        // radio button selects each page.
        mFragment.clear();
        mFragment.add(new FuLiFragment());
        mFragment.add(new ActivityFragment());
        mFragment.add(new GiftFragment());
        mFragment.add(new ServerFragment());


        // The child fragment manager keeps the pages owned by this fragment.
        adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragment.get(position);
            }

            @Override
            public int getCount() {
                return mFragment.size();
            }
        };
        viewPager.setAdapter(adapter);

        // setOnPageChangeListener replaces any earlier listener. Each selected position checks its
        // matching button, whose change listener then sets the pager to the page it already shows.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions outside 0 to 3 check no button.
                if (position == 0)
                    radG.check(MResource.getIdByName(getActivity(), "id", "rad1"));
                if (position == 1)
                    radG.check(MResource.getIdByName(getActivity(), "id", "rad2"));
                if (position == 2)
                    radG.check(MResource.getIdByName(getActivity(), "id", "rad3"));
                if (position == 3)
                    radG.check(MResource.getIdByName(getActivity(), "id", "rad4"));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
