/*
 * Shows a string array as dialog rows, each with an icon picked from a fixed four-entry table by
 * its position, the label, and an extra marker image only on the fourth row. HottestAdapter's
 * showdialog feeds it the ring_array labels.
 */
package com.dormelin.ring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelin.ring.R;

public class ItemAdapter extends BaseAdapter{
    private String[] array;
    private Context mcontext;
    /**
     * Indexed by row position, so the array may hold at most four labels; a fifth row would index
     * past the table and throw.
     */
    private int[] icons={R.drawable.icon_cur_ring,R.drawable.icon_cur_alarm,R.drawable.icon_cur_messages,R.drawable.icon_cur_contacts};
    public ItemAdapter(Context context,String[] array){
        this.mcontext=context;
        this.array=array;
    }
    @Override
    public int getCount() {
        return array.length;
    }

    @Override
    public Object getItem(int position) {
        return array[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        if(convertView==null){
            viewholder=new ViewHolder();
            convertView= LayoutInflater.from(mcontext).inflate(R.layout.item_xml,null);
            viewholder.image_id=(ImageView)convertView.findViewById(R.id.image_id);
            viewholder.textview_id=(TextView)convertView.findViewById(R.id.textview_id);
            viewholder.icon_image=(ImageView)convertView.findViewById(R.id.icon_image);
            convertView.setTag(viewholder);
        }else {
            viewholder=(ViewHolder)convertView.getTag();
        }
        viewholder.image_id.setBackgroundDrawable(mcontext.getResources().getDrawable(icons[position]));
        viewholder.textview_id.setText(array[position]);
        // Only position 3 shows icon_image, and other rows hide it explicitly so that a recycled
        // view does not keep it.
        if(position==3){
            viewholder.icon_image.setVisibility(View.VISIBLE);
        } else {
            viewholder.icon_image.setVisibility(View.GONE);
        }
        return convertView;
    }
    class  ViewHolder{
        ImageView icon_image;
        ImageView image_id;
        TextView textview_id;
    }
}
