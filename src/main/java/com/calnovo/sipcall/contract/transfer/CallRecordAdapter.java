/*
 * Lists call records in a RecyclerView, one row per CallRecordItem, and reports taps to the
 * listener by adapter position. Rows are inflated from the record item layout, their views are
 * bound by ButterKnife in ViewHolder, and they are filled in onBindViewHolder from the list given
 * to the constructor.
 */
package com.calnovo.sipcall.contract.transfer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.utils.CommonUtils;

import java.util.ArrayList;

class CallRecordAdapter extends RecyclerView.Adapter<CallRecordAdapter.ViewHolder> {

    interface OnClickListener {
        public void onRecordItemClick(int position);
    }

    private Context mContext;
    /**
     * Stored as passed, with no copy, so binding and item count read the caller's list directly;
     * later changes to it appear once the adapter is notified.
     */
    private ArrayList<CallRecordItem> mCallRecordList;
    private OnClickListener mListener;

    public CallRecordAdapter(Context context, ArrayList<CallRecordItem> recordList, OnClickListener listener) {
        mContext = context;
        mCallRecordList = recordList;
        mListener = listener;
    }

    @Override
    public CallRecordAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The parent is passed so the row's layout params apply, and attachToRoot is false because
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_call_transfer_record, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CallRecordAdapter.ViewHolder viewHolder, int position) {
        CallRecordItem item = mCallRecordList.get(position);
        viewHolder.call_transfer_record_item_tv_title.setText(item.getName());
        // Non-missed rows get the normal color set explicitly, because a recycled holder may still
        // carry the missed color from an earlier row.
        if (item.isMissed())
            viewHolder.call_transfer_record_item_tv_title.setTextColor(mContext.getResources().getColor(R.color.colorMissedCall));
        else
            viewHolder.call_transfer_record_item_tv_title.setTextColor(mContext.getResources().getColor(R.color.colorText));
        viewHolder.call_transfer_record_item_tv_date.setText(CommonUtils.formatDate(mContext, item.getDate()));

        // Missed is checked first, so a missed call shows the missed icon even if isIncoming is
        // also true; otherwise the row shows the incoming or the outgoing icon.
        if (item.isMissed())
            viewHolder.call_transfer_record_item_iv_icon.setImageResource(R.drawable.call_record_ic_missed_call);
        else
        if (item.isIncoming())
            viewHolder.call_transfer_record_item_iv_icon.setImageResource(R.drawable.call_record_ic_mt_call);
        else
            viewHolder.call_transfer_record_item_iv_icon.setImageResource(R.drawable.call_record_ic_mo_call);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so it reflects moves since binding; it is
                // RecyclerView.NO_POSITION (-1) if the row is being removed.
                mListener.onRecordItemClick(viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCallRecordList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.call_transfer_record_item_tv_title)
        TextView call_transfer_record_item_tv_title;
        @BindView(R.id.call_transfer_record_item_tv_date)
        TextView call_transfer_record_item_tv_date;
        @BindView(R.id.call_transfer_record_item_iv_icon)
        ImageView call_transfer_record_item_iv_icon;

        ViewHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
