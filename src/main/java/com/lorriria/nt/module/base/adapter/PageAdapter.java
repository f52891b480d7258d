/*
 * Supplies the pages of the policy screen's pager from a map of text lists: position 0 reads the
 * "protocol" list and every other position reads the "privacy" list, each wrapped in a
 * TextFragment. The page count comes from tabCount, not from the map, so a count above 2 repeats
 * the privacy page. TextFragment keeps its texts in its arguments Bundle, which survives the
 * fragment being recreated, and builds a plain scrolling TextView from them.
 */
package com.lorriria.nt.module.base.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pages of the policy screen: page 0 shows the "protocol" texts, page 1 the "privacy" texts of
 * the map, each as one scrolling text.
 */
public class PageAdapter extends FragmentPagerAdapter {
    private final int tabCount;
    private final HashMap<String, ArrayList<String>> map;

    public PageAdapter(FragmentManager fm, int tabCount, HashMap<String, ArrayList<String>> map) {
        // With this behaviour only the visible page reaches the resumed state; the pages beside it
        // stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
        this.map = map;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 maps to "privacy"; a key missing from the map gives null,
        // which newInstance turns into an empty list.
        return TextFragment.newInstance(map.get(position == 0 ? "protocol" : "privacy"));
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    /** One page: the texts, a blank line apart. */
    public static class TextFragment extends Fragment {
        private static final String KEY_TEXTS = "texts";

        static TextFragment newInstance(ArrayList<String> texts) {
            TextFragment fragment = new TextFragment();
            Bundle args = new Bundle();
            // Null becomes an empty list, so the join in onCreateView always has a list; for
            // example, a map with no "privacy" key shows a blank page.
            args.putStringArrayList(KEY_TEXTS, texts == null ? new ArrayList<>() : texts);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView textView = new TextView(inflater.getContext());
            // The texts ["A", "B"] show as "A", then a blank line, then "B".
            textView.setText(TextUtils.join("\n\n", requireArguments().getStringArrayList(KEY_TEXTS)));
            ScrollView scrollView = new ScrollView(inflater.getContext());
            scrollView.addView(textView);
            return scrollView;
        }
    }
}
