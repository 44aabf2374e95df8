/*
 * Sorts SortModel entries by their letters: "@" first, "#" last, and any other letters in
 * String.compareTo order.
 */
package com.ralnotra.mcdcoreapp.order.util;

import com.ralnotra.mcdcoreapp.order.model.SortModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {


    @Override
    public int compare(SortModel o1, SortModel o2) {
        //顺序为：@ - A - Z - #
        if(o1.getLetters().equals(o2.getLetters())){
            return 0;
        } else if(o1.getLetters().equals("@") || o2.getLetters().equals("#")){
            return -1;
        } else if(o1.getLetters().equals("#") || o2.getLetters().equals("@")){
            return 1;
        } else {
            return o1.getLetters().compareTo(o2.getLetters());
        }
    }
}
