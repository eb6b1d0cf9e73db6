/*
 * Binds a list of contacts to rows and to sticky section headers. Each row shows the name's first
 * letter in upper case, or "#" for a null or empty name, followed by the full name. A tap reports
 * the row's current adapter position to the listener. Header ids come from the first character of
 * each sort key, so the list must be ordered by sort key for each letter to form one contiguous
 * group. refreshList swaps in a new list and redraws everything.
 */
package com.calnovo.sipcall.contract.contact;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.bean.Contact;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

/**
 * Contact rows (initial and name) grouped by sort key, with a sticky letter header over each group.
 * Only names and sort keys are read: local contacts come without numbers.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder>
        implements StickyRecyclerHeadersAdapter<ContactAdapter.HeaderHolder> {

    public interface OnClickListener {
        void onClick(int position);
    }

    private Context mContext;
    private ArrayList<Contact> mContactList;
    private OnClickListener mListener;

    public ContactAdapter(Context context, ArrayList<Contact> contactList, OnClickListener listener) {
        mContext = context;
        mContactList = contactList;
        mListener = listener;
    }

    /**
     * The new list is used by reference, and notifyDataSetChanged rebinds all rows and headers.
     */
    public void refreshList(ArrayList<Contact> contactList) {
        mContactList = contactList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        String name = mContactList.get(position).getName();
        // Example: "zoe" shows "Z", and a null or empty name shows "#".
        viewHolder.contact_item_tv_avatar.setText(name == null || name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase());
        viewHolder.contact_item_tv_name.setText(name);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position at tap time rather than the bound one, so the listener gets
                // the right row after inserts; it is NO_POSITION (-1) while the row is being
                // removed.
                mListener.onClick(viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mContactList.size();
    }

    /**
     * Rows whose sort keys start with the same character share a header.
     */
    @Override
    public long getHeaderId(int position) {
        // The char widens to a long, for example 'A' becomes 65, so keys that share a first
        // character share a header. A null or empty sort key throws here.
        return mContactList.get(position).getSortKey().charAt(0);
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_item_contact_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        // Shows the full sort key of the row at that position, so a key longer than one character
        // appears whole in the header.
        holder.contact_header_tv_sort_key.setText(mContactList.get(position).getSortKey());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView contact_item_tv_avatar;
        TextView contact_item_tv_name;

        ViewHolder(View view) {
            super(view);
            contact_item_tv_avatar = view.findViewById(R.id.contact_item_tv_avatar);
            contact_item_tv_name = view.findViewById(R.id.contact_item_tv_name);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView contact_header_tv_sort_key;

        HeaderHolder(View view) {
            super(view);
            contact_header_tv_sort_key = view.findViewById(R.id.contact_header_tv_sort_key);
        }
    }
}
