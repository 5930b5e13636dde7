/*
 * Holds one TextView reference and one CheckBox reference. The fields are public, so the getters
 * and setters are only a second way to reach the same two values.
 */
package com.android.Data;

import android.widget.CheckBox;
import android.widget.TextView;

public class ViewHolder
{
    public TextView mTextView;
    public CheckBox mCheckBox;
    
    public TextView getmTextView() {
        return mTextView;
    }
    public void setmTextView(TextView mTextView) {
        this.mTextView = mTextView;
    }
    public CheckBox getmCheckBox() {
        return mCheckBox;
    }
    public void setmCheckBox(CheckBox mCheckBox) {
        this.mCheckBox = mCheckBox;
    }
    
    
}
