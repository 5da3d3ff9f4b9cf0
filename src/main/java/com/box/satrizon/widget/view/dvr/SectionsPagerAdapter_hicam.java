/*
 * Serves grid pages of channels to a view pager, dividing mintPageNum channels into pages of 1, 4,
 * 9 or 16 according to mintMode. Each page's fragment is created lazily by getItem and kept in the
 * cache array for the active layout. getCount reads that array's length, so switching modes
 * changes the page count. setPageNum resizes every cache and setMode empties the caches of the
 * inactive layouts. Each calls notifyDataSetChanged, and with getItemPosition returning
 * POSITION_NONE the pager then recreates all pages.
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
public class SectionsPagerAdapter_hicam extends FragmentStatePagerAdapter {

    final public static String TAG = "SectionsPagerAdapter_hicam";

    /**
     * Selects the layout: 1 to 4 map to the 1x1 to 4x4 caches; other values make getItem return
     * null and getCount return 0.
     */
    private int mintMode;
    /**
     * Channel total from which every cache length is computed.
     */
    private int mintPageNum;

    /**
     * Per-layout caches with one slot per page, empty until getItem fills them or setMode clears
     * them.
     */
    private FragmentChannel1x1_hicam[] mfrag_1x1;
    private FragmentChannel2x2_hicam[] mfrag_2x2;
    private FragmentChannel3x3_hicam[] mfrag_3x3;
    private FragmentChannel4x4_hicam[] mfrag_4x4;

    public SectionsPagerAdapter_hicam(FragmentManager fm) {
        // Eight channels in the 2x2 layout, so two pages.
        this(fm, 8, 2);
    }

    public SectionsPagerAdapter_hicam(FragmentManager fm, int intPageNum, int intPageMode) {
        super(fm);
        mintMode = intPageMode;
        mintPageNum = intPageNum;
        // Throws NegativeArraySizeException for a negative channel count; zero gives caches with
        // no pages.
        mfrag_1x1 = new FragmentChannel1x1_hicam[mintPageNum];

        // Rounds up so leftover channels get their own page: 10 channels give 10/4 = 2 plus 1 for
        // the remainder 2, so 3 pages.
        int intPageSize = mintPageNum / 4;
        if(mintPageNum % 4  > 0){
            intPageSize++;
        }
        mfrag_2x2 = new FragmentChannel2x2_hicam[intPageSize];

        intPageSize = mintPageNum / 9;
        if(mintPageNum % 9  > 0){
            intPageSize++;
        }
        mfrag_3x3 = new FragmentChannel3x3_hicam[intPageSize];

        intPageSize = mintPageNum / 16;
        if(mintPageNum % 16  > 0){
            intPageSize++;
        }
        mfrag_4x4 = new FragmentChannel4x4_hicam[intPageSize];

        notifyDataSetChanged();
    }

    /**
     * The position must be below getCount() for the active mode, or the array access throws.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        switch(mintMode){
            case 1:
                if(mfrag_1x1[position] ==  null) {
                    mfrag_1x1[position] = new FragmentChannel1x1_hicam(position);
                }
                fragment = mfrag_1x1[position];
                break;
            case 2:
                if(mfrag_2x2[position] ==  null) {
                    // Four consecutive channel numbers starting at 4*position, so page 2 lists 8,
                    // 9, 10, 11.
                    int[] item_no = new int[4];
                    int item_pos =  4*position;
                    for(int j = 0; j < item_no.length;item_pos++,j++){
                        item_no[j] = item_pos;
                    }
                    mfrag_2x2[position] = new FragmentChannel2x2_hicam(item_no);
                }
                fragment = mfrag_2x2[position];
                break;
            case 3:
                if(mfrag_3x3[position] ==  null) {
                    int[] item_no = new int[9];
                    int item_pos =  9*position;
                    for(int j = 0; j < item_no.length;item_pos++,j++){
                        item_no[j] = item_pos;
                    }
                    mfrag_3x3[position] = new FragmentChannel3x3_hicam(item_no);
                }
                fragment = mfrag_3x3[position];
                break;
            case 4:
                if(mfrag_4x4[position] ==  null) {
                    int[] item_no = new int[16];
                    // Not limited to mintPageNum, so with 8 channels page 0 lists 0 through 15.
                    int item_pos =  16*position;
                    for(int j = 0; j < item_no.length;item_pos++,j++){
                        item_no[j] = item_pos;
                    }
                    mfrag_4x4[position] = new FragmentChannel4x4_hicam(item_no);
                }
                fragment = mfrag_4x4[position];
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    /**
     * Reads the active layout's cache length, so the count tracks setMode with no resizing.
     */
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
        // On every notifyDataSetChanged the pager discards the pages it holds and asks getItem
        // again, which supplies the cached or newly built fragment.
        return POSITION_NONE;
    }

    /**
     * Picks the title from the page position, with fixed strings for positions 1 to 4 and a
     * default for all others.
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
     * Only a 1x1 fragment already built is touched; a negative, too large or empty index does
     * nothing.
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
     * Counts of zero or less, or equal to the current one, change nothing. Each cache keeps its
     * fragments that still fit and gains null slots, so shrinking from 8 to 4 channels cuts the
     * 2x2 cache from 2 to 1 slot.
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
     * Keeps only the chosen layout's fragments and nulls the other three caches, so switching back
     * later builds fresh fragments; an unknown mode leaves all caches as they are.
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
