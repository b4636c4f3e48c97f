package com.telmetia.stingray.common.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of tabbed screens: holds the tab fragments in the order they are added, each with
 * its tab title. Every page stays in the fragment manager once created.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> items = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ViewPagerAdapter(@NonNull FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(@NonNull Fragment fragment, String title) {
        items.add(fragment);
        titles.add(title);
        notifyDataSetChanged();
    }

    /**
     * The tab fragments in page order.
     */
    public List<Fragment> getItems() {
        return items;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
