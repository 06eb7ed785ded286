/*
 * Sets up a ListView with no divider, no selector and no scrollbars, and fills it with a
 * GroupListAdapter built from the list passed to setGroups.
 */
package com.jallarex.android.pumpkin.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jallarex.android.pumpkin.R;

import java.util.List;

public class GroupListView extends ListView {
    Context context;
    int selectedGroup;
    private GroupListAdapter adapter;

    public GroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setDivider(null);//不要分割线，
        setDividerHeight(10);//行与行之间的间距设为10
        setCacheColorHint(Color.TRANSPARENT);
        setSelector(R.drawable.null_view);
        setVerticalScrollBarEnabled(false);
        setScrollbarFadingEnabled(false);
    }
    

    public GroupListAdapter getGroupAdapter(){
    	return adapter;
    }
    
    
    
    /**
     * A null list is ignored and the current adapter is kept; each non-null call builds a new
     * adapter.
     */
    public void setGroups(List groups) {
        if (groups != null) {
            adapter = new GroupListAdapter(this, groups);    
            setAdapter(adapter);
            
        }
    }
    
    @Override
    public ListAdapter getAdapter(){
    	return adapter;
    }
   
}
