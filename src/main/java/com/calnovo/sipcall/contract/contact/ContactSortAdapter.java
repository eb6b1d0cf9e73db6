/*
 * Shows a list of sort-key strings as index rows. On a tap it passes the tapped row's current
 * position and its key to the listener, so the caller can scroll its contact list to that group.
 * refreshList replaces the list and redraws all rows.
 */
package com.calnovo.sipcall.contract.contact;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovo.sipcall.R;

import java.util.ArrayList;

/**
 * The letter index beside a contact list: one small row per sort key. A tap reports the key so the
 * list can jump to its group.
 */
public class ContactSortAdapter extends RecyclerView.Adapter<ContactSortAdapter.ViewHolder> {

    public interface OnClickListener {
        void onSortItemClick(int position, String sortKey);
    }

    private Context mContext;
    private ArrayList<String> mSortList;
    private OnClickListener mListener;

    public ContactSortAdapter(Context context, ArrayList<String> sortList, OnClickListener listener) {
        mContext = context;
        mSortList = sortList;
        mListener = listener;
    }

    /**
     * The list is used by reference; notifyDataSetChanged rebinds every row, which also attaches
     * fresh click listeners.
     */
    public void refreshList(ArrayList<String> sortList) {
        mSortList = sortList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_item_contact_sort, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        viewHolder.contact_sort_item_tv_key.setText(mSortList.get(position));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time, and it shadows the bound position, so the key still matches
                // the row after the list has changed.
                int position = viewHolder.getAdapterPosition();
                mListener.onSortItemClick(position, mSortList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSortList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView contact_sort_item_tv_key;

        ViewHolder(View view) {
            super(view);
            contact_sort_item_tv_key = view.findViewById(R.id.contact_sort_item_tv_key);
        }
    }
}
