/*
 * Backs a searchable contact list. getView draws each PhoneContact from filterList as a row with a
 * coloured oval holding the name's initial or a default icon, plus the name and number. ItemFilter
 * matches names against the full constructor list and swaps filterList for the matches, so
 * getCount and getView always read filterList while contactArrayList keeps every contact.
 */
package com.garbetec.fasttrackcargos.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbetec.fasttrackcargos.R;
import com.garbetec.fasttrackcargos.model.PhoneContact;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    /**
     * Full, unfiltered list; only performFiltering reads it, so every search starts from all
     * contacts rather than from the previous result.
     */
    private ArrayList<PhoneContact> contactArrayList;
    /**
     * Rows currently shown; starts as the same list object as contactArrayList and is replaced,
     * not edited, by publishResults.
     */
    public ArrayList<PhoneContact> filterList;
    private LayoutInflater mInflater = null;
    private ItemFilter itemFilter = new ItemFilter();

    public ContactAdapter(Context context, ArrayList<PhoneContact> contactArrayList) {
        mContext = context;
        this.contactArrayList = contactArrayList;
        this.filterList = contactArrayList;
        mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return filterList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    public class ViewHolder {
        private TextView txtName, txtMobileNo, txtChar;
        private LinearLayout lytOval;
        private ImageView imgDefaultUser;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        // Child views are inflated and looked up only for a new row; a recycled row carries its
        // ViewHolder in the tag set below, so findViewById is skipped.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.rowview_contacts, null);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            viewHolder.txtMobileNo = (TextView) convertView.findViewById(R.id.txt_mobile_no);
            viewHolder.txtChar = (TextView) convertView.findViewById(R.id.txt_char);
            viewHolder.lytOval = (LinearLayout) convertView.findViewById(R.id.lyt_oval);
            viewHolder.imgDefaultUser = (ImageView) convertView.findViewById(R.id.img_default_user);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The first character picks the avatar: a name starting "alpha" shows "A" in the oval,
        // while one starting with "+" or a digit shows the default icon. Both branches set both
        // visibilities because a recycled row may hold either state.
        String sub_string = filterList.get(position).getContactName().substring(0, 1);
        char c = sub_string.charAt(0);
        if (Character.isLetter(c)) {
            viewHolder.txtChar.setText(sub_string.toUpperCase());
            viewHolder.imgDefaultUser.setVisibility(View.GONE);
            viewHolder.txtChar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgDefaultUser.setVisibility(View.VISIBLE);
            viewHolder.txtChar.setVisibility(View.GONE);
        }

        // The oval's background must be a GradientDrawable; its fill is reset on every bind from
        // the contact's colour string, which Color.parseColor must accept (such as "#FF5722") or
        // it throws IllegalArgumentException.
        GradientDrawable bgShape = (GradientDrawable) viewHolder.lytOval.getBackground();
        bgShape.setColor(Color.parseColor(filterList.get(position).getColor()));

        viewHolder.txtName.setText(filterList.get(position).getContactName());
        viewHolder.txtMobileNo.setText(filterList.get(position).getContactNumber());

        return convertView;
    }

    public class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            final ArrayList<PhoneContact> list = contactArrayList;
            final int count = list.size();
            final ArrayList<PhoneContact> nList = new ArrayList<PhoneContact>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getContactName();
                if (filterableString.toLowerCase().contains(filterString)) {
                    nList.add(list.get(i));
                }
            }

            results.values = nList;
            results.count = nList.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filterList = (ArrayList<PhoneContact>) results.values;
            notifyDataSetChanged();
        }
    }

}
