/*
 * Pages through a set of channels as grids, splitting the channel total mintPageNum into pages of
 * 1, 4, 9 or 16 channels according to mintMode. getItem builds each page's fragment on first
 * request and caches it in the array for the current layout. getCount returns that array's length,
 * so the page count follows the mode. setPageNum resizes all four caches and setMode clears the
 * caches of the other layouts. Both call notifyDataSetChanged, and since getItemPosition returns
 * POSITION_NONE the pager then rebuilds every page.
 */
package com.box.satrizon.widget.view.dvr;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.Arrays;

/**
 * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

    final public static String TAG = "SectionsPagerAdapter";

    /**
     * Layout selector: 1, 2, 3 or 4 picks the 1x1, 2x2, 3x3 or 4x4 cache; any other value makes
     * getItem return null and getCount return 0.
     */
    private int mintMode;
    private int mintPageNum;

    /**
     * One fragment slot per page of each layout, null until getItem fills it or setMode clears it.
     */
    private FragmentChannel1x1[] mfrag_1x1;
    private FragmentChannel2x2[] mfrag_2x2;
    private FragmentChannel3x3[] mfrag_3x3;
    private FragmentChannel4x4[] mfrag_4x4;

    public SectionsPagerAdapter(FragmentManager fm) {
        // Defaults to 8 channels in the 2x2 layout, which gives two pages.
        this(fm, 8, 2);
    }

    public SectionsPagerAdapter(FragmentManager fm, int intPageNum, int intPageMode) {
        super(fm);
        mintMode = intPageMode;
        mintPageNum = intPageNum;
        // A negative channel count makes this allocation throw NegativeArraySizeException; zero
        // leaves every cache empty.
        mfrag_1x1 = new FragmentChannel1x1[mintPageNum];

        // Ceiling division so a partial last page still gets a slot: 8 channels give 8/4 = 2
        // pages, while for 9 and 16 per page they give 0 plus 1 for the remainder.
        int intPageSize = mintPageNum / 4;
        if(mintPageNum % 4  > 0){
            intPageSize++;
        }
        mfrag_2x2 = new FragmentChannel2x2[intPageSize];

        intPageSize = mintPageNum / 9;
        if(mintPageNum % 9  > 0){
            intPageSize++;
        }
        mfrag_3x3 = new FragmentChannel3x3[intPageSize];

        intPageSize = mintPageNum / 16;
        if(mintPageNum % 16  > 0){
            intPageSize++;
        }
        mfrag_4x4 = new FragmentChannel4x4[intPageSize];

        notifyDataSetChanged();
    }

    /**
     * Position must be below getCount() for the current mode, or the array access throws.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        switch(mintMode){
            case 1:
                if(mfrag_1x1[position] ==  null) {
                    mfrag_1x1[position] = new FragmentChannel1x1(position);
                }
                fragment = mfrag_1x1[position];
                break;
            case 2:
                if(mfrag_2x2[position] ==  null) {
                    // A 2x2 page holds four consecutive channel numbers from 4*position, so
                    // position 1 gets 4, 5, 6, 7.
                    int[] item_no = new int[4];
                    int item_pos =  4*position;
                    for(int j = 0; j < item_no.length;item_pos++,j++){
                        item_no[j] = item_pos;
                    }
                    mfrag_2x2[position] = new FragmentChannel2x2(item_no);
                }
                fragment = mfrag_2x2[position];
                break;
            case 3:
                if(mfrag_3x3[position] ==  null) {
                    int[] item_no = new int[9];
                    // Numbers are not clipped to mintPageNum, so with 8 channels page 0 gets 0
                    // through 8.
                    int item_pos =  9*position;
                    for(int j = 0; j < item_no.length;item_pos++,j++){
                        item_no[j] = item_pos;
                    }
                    mfrag_3x3[position] = new FragmentChannel3x3(item_no);
                }
                fragment = mfrag_3x3[position];
                break;
            case 4:
                if(mfrag_4x4[position] ==  null) {
                    int[] item_no = new int[16];
                    int item_pos =  16*position;
                    for(int j = 0; j < item_no.length;item_pos++,j++){
                        item_no[j] = item_pos;
                    }
                    mfrag_4x4[position] = new FragmentChannel4x4(item_no);
                }
                fragment = mfrag_4x4[position];
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        int intSize;
        switch(mintMode){
            case 1:
                intSize = mfrag_1x1.length;
                break;
            case 2:
                intSize = mfrag_2x2.length;
                break;
            case 3:
                intSize = mfrag_3x3.length;
                break;
            case 4:
                intSize = mfrag_4x4.length;
                break;
            default:
                intSize = 0;
                break;
        }
        return intSize;
    }

    //rerender view when notifyDataSetChanged() get called.
    @Override
    public int getItemPosition(Object object) {
        // The pager drops each page it holds on every notifyDataSetChanged and calls getItem
        // again, which returns the cached or newly built fragment.
        return POSITION_NONE;
    }

    /**
     * Chosen by page position: positions 1 to 4 get fixed strings and any other position the
     * default.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        String strTitle;
        switch (position) {
            case 1:
                strTitle = "萌萌噠1";
                break;
            case 2:
                strTitle = "萌萌噠4";
                break;
            case 3:
                strTitle = "萌萌噠9";
                break;
            case 4:
                strTitle = "萌萌噠16";
                break;
            default:
                strTitle = "萌萌噠x";
                break;
        }
        return strTitle;
    }

    public int getMode(){
        return  mintMode;
    }

    public int getPageNum(){
        return  mintPageNum;
    }

    /**
     * Acts only on a 1x1 fragment that is already built; out-of-range numbers and empty slots are
     * ignored.
     */
    public void set1x1ScreenInit(int no){
        if(no >= 0) {
            if(no < mfrag_1x1.length) {
                if (mfrag_1x1[no] != null) {
                    mfrag_1x1[no].screenSizeInit();
                }
            }
        }
    }

    /**
     * Non-positive or unchanged counts are ignored. Arrays.copyOf keeps fragments whose index fits
     * the new length and pads new slots with null, so going from 8 to 10 channels grows the 3x3
     * cache from 1 to 2 slots.
     */
    public void setPageNum(int newPageNum){
        if(newPageNum > 0) {
            if(newPageNum != mintPageNum) {
                mintPageNum = newPageNum;
                int intPageSize;

                intPageSize = mintPageNum;
                mfrag_1x1 = Arrays.copyOf(mfrag_1x1, intPageSize);

                intPageSize = mintPageNum / 4;
                if (mintPageNum % 4 > 0) {
                    intPageSize++;
                }
                mfrag_2x2 = Arrays.copyOf(mfrag_2x2, intPageSize);

                intPageSize = mintPageNum / 9;
                if (mintPageNum % 9 > 0) {
                    intPageSize++;
                }
                mfrag_3x3 = Arrays.copyOf(mfrag_3x3, intPageSize);

                intPageSize = mintPageNum / 16;
                if (mintPageNum % 16 > 0) {
                    intPageSize++;
                }
                mfrag_4x4 = Arrays.copyOf(mfrag_4x4, intPageSize);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Keeps the new layout's cache and nulls the other three, so a later return to a layout
     * rebuilds its fragments; an unknown mode clears nothing.
     */
    public void setMode(int newMode){
        mintMode = newMode;
        notifyDataSetChanged();

        switch(mintMode){
            case 1:
                Arrays.fill(mfrag_2x2, null);
                Arrays.fill(mfrag_3x3, null);
                Arrays.fill(mfrag_4x4, null);
                break;
            case 2:
                Arrays.fill(mfrag_1x1, null);
                Arrays.fill(mfrag_3x3, null);
                Arrays.fill(mfrag_4x4, null);
                break;
            case 3:
                Arrays.fill(mfrag_1x1, null);
                Arrays.fill(mfrag_2x2, null);
                Arrays.fill(mfrag_4x4, null);
                break;
            case 4:
                Arrays.fill(mfrag_1x1, null);
                Arrays.fill(mfrag_2x2, null);
                Arrays.fill(mfrag_3x3, null);
                break;
        }
    }

}
