/*
 * Hosts a five-tab screen where a RadioGroup of buttons and a paged view are kept in step.
 * Checking or clicking a button moves the pager, and a page change resizes the tab texts and
 * clicks the matching button. onCreate computes shared content sizes before onCreateView builds
 * the view, wires TabCheckListener, TabClickListener and TabPageChangeListener, and selects the
 * first tab. The pager sits in a static field so those listeners can reach it through the class.
 */
package com.telsario.reader.android.guess;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telsario.reader.android.R;
import com.telsario.reader.android.util.AppUtil;
import com.telsario.reader.android.widget.MyViewPage;

public class CategoryTabFragment extends Fragment {
    private View rootView;
    private Activity activity ;
    RadioGroup tabGroup;
    /**
     * Static and overwritten by each onCreateView, so it refers to the pager of the most recently
     * built view.
     */
    static MyViewPage viewPager;
    private RadioButton tabButton0;
    private RadioButton tabButton1;
    private RadioButton tabButton2;
    private RadioButton tabButton3;
    private RadioButton tabButton4;
    /**
     * Static, so they hold the values from the most recent onCreate.
     */
    public static int contentWidth,contentHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.category_tab_fragment, null);
        // Publishes this view's progress bar and the activity into static AppUtil fields; activity
        // is already set because onCreate runs before onCreateView.
        AppUtil.progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        AppUtil.activity = this.activity;
        tabGroup = (RadioGroup) rootView.findViewById(R.id.tabs_rg);
        tabGroup.setOnCheckedChangeListener(new TabCheckListener(this));
        viewPager = (MyViewPage) rootView.findViewById(R.id.body_pager);
        //设置adapter
        viewPager.setAdapter(new CategoryPagerAdapter(getChildFragmentManager()));
        viewPager.setOnPageChangeListener(new TabPageChangeListener( this));
        viewPager.setCurrentItem(0);
        // A limit of 5 keeps every other page of the five-page adapter alive instead of rebuilding
        // it when it scrolls out of view.
        viewPager.setOffscreenPageLimit(5);
        // The buttons must be looked up before updateTabTextSize, which dereferences all five
        // fields.
        initTabButtons();
        tabGroup.check(R.id.tab_rb_0);
        updateTabTextSize(0);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int marginH = getResources().getDimensionPixelOffset(R.dimen.discovery_h_space);
        // Half of the screen width left after the horizontal margin: for a 1080 px width and a 40
        // px margin, (1080 - 40) / 2 = 520.
        CategoryTabFragment.contentWidth = (width - marginH)/2;
        // Continuing the example, 0.6342593 × 520 ≈ 329.8, truncated to 329.
        CategoryTabFragment.contentHeight = (int) (0.6342593F * CategoryTabFragment.contentWidth);
    }

    private void initTabButtons() {
        tabButton0 = (RadioButton) rootView.findViewById(R.id.tab_rb_0);
        tabButton0.setOnClickListener(new TabClickListener(this,0));
        tabButton1 = (RadioButton) rootView.findViewById(R.id.tab_rb_1);
        tabButton1.setOnClickListener(new TabClickListener(this,1));
        tabButton2 = (RadioButton) rootView.findViewById(R.id.tab_rb_2);
        tabButton2.setOnClickListener(new TabClickListener(this,2));
        tabButton3 = (RadioButton) rootView.findViewById(R.id.tab_rb_3);
        tabButton3.setOnClickListener(new TabClickListener(this,3));
        tabButton4 = (RadioButton) rootView.findViewById(R.id.tab_rb_4);
        tabButton4.setOnClickListener(new TabClickListener(this,4));
    }

    public static void selectBooksTab(
            int tag) {
        viewPager.setCurrentItem(3);
    }

    /**
     * Resets all five tabs to 14.7 and enlarges only the one at index to 16; an index outside 0 to
     * 4 leaves every tab at 14.7.
     */
    void updateTabTextSize(int index){
        tabButton0.setTextSize(14.7f);
        tabButton1.setTextSize(14.7f);
        tabButton2.setTextSize(14.7f);
        tabButton3.setTextSize(14.7f);
        tabButton4.setTextSize(14.7f);
        if(index == 0){
            tabButton0.setTextSize(16f);
        }else if(index == 1){
            tabButton1.setTextSize(16f);
        }else if(index == 2){
            tabButton2.setTextSize(16f);
        }else if(index == 3){
            tabButton3.setTextSize(16f);
        }else if(index == 4){
            tabButton4.setTextSize(16f);
        }
    }
}
