/*
 * Supplies the navigation drawer's rows by pairing each title from the nav_titles string array
 * with the icon at the same position in icons. The item id is the position, which matches the
 * position switch in MainActivity's DrawerItemClickListener. The row count comes from the titles,
 * so icons needs at least as many entries as nav_titles.
 */
package com.velmedor.appchart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class NavAdapter extends BaseAdapter{
	 
    private Context context;
    // list menu items
    
    String[] titles;
    /**
     * Seven drawables, one per drawer position; positions 4 and 5 share the same icon.
     */
    int[] icons = { R.drawable.ic_home, R.drawable.ic_star, R.drawable.ic_search, R.drawable.ic_developer, R.drawable.ic_reorder, R.drawable.ic_reorder, R.drawable.ic_refresh };
    
    public NavAdapter(Context context){		
        this.context = context;
        titles = context.getResources().getStringArray(R.array.nav_titles);
    }
 
    @Override
    public int getCount() {
        return titles.length;
    }
 
    @Override
    public Object getItem(int i) {
        return titles[i];
    }
 
    @Override
    public long getItemId(int i) {
        return i;
    }
 
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
 
        View v = view;         
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating against the parent without attaching it lets the row's layout parameters
            // apply; recycled rows skip this step.
            v = inflater.inflate(R.layout.nav_drawer_custom_row, viewGroup, false);	            
        }
        ImageView iconview = (ImageView) v.findViewById(R.id.icon);	        
        TextView titleview = (TextView)v.findViewById(R.id.title);
        TextView countview = (TextView)v.findViewById(R.id.count);
        		          
        titleview.setText(titles[i]);
        // hide count      
        countview.setText("");	        
        iconview.setImageResource(icons[i]);
        
        return v;
    }
 
}
