/*
 * Adapter that shows a fixed string array as one TextView row per entry. Count, item and id all
 * come straight from the array index, so an item's id equals its position.
 */
package com.android.Data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.barcodescanner.R;

public class MSpinnerAdapter extends BaseAdapter
{
    String[] mShows;
    Context  mContext;
    
    public MSpinnerAdapter(Context mContext,String[] mShows)
    {
        this.mShows  = mShows;
        this.mContext = mContext;
    }
    

    @Override
    public int getCount() {
        // The array is kept by reference from the constructor. A null array throws here, and an
        // empty one yields no rows.
        return mShows.length;
    }

    @Override
    public Object getItem(int position) {
        return mShows[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
       // A recycled row is reused with only its text replaced. A new row is inflated from
       // spinner_item_view when none is given.
       if (convertView == null) 
       {
           convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_item_view, null);
       }
       
       if (convertView != null) 
       {
           ((TextView) convertView.findViewById(R.id.mtView)).setText(mShows[position]);
       }
       
        return convertView;
    }

}
