/*
 * Shows each CallRecord in one list as a row with status text, date and local number.
 * onCreateViewHolder inflates the row layout, and ViewHolder binds its views. onBindViewHolder
 * chooses the status text and colours from the missed flag, the incoming flag and the period, and
 * it formats non-zero periods with formatCallPeriod. The adapter keeps the caller's list object
 * itself, so the row count and contents follow later changes to that list once the caller notifies
 * the adapter.
 */
package com.calnovo.sipcall.contract.callrecord;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.greendao.CallRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CallRecordDetailAdapter extends RecyclerView.Adapter<CallRecordDetailAdapter.ViewHolder> {
    private Context mContext;
    /**
     * This is the same list object the caller passed in; it is never copied or changed here.
     */
    private ArrayList<CallRecord> mCallRecordList;

    CallRecordDetailAdapter(Context context, ArrayList<CallRecord> list) {
        mContext = context;
        mCallRecordList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_call_record_detail, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CallRecord callRecord = mCallRecordList.get(position);
        String status;
        // Both branches set the status and date colours. This matters because a recycled holder
        // would otherwise keep the missed-call colour from an earlier row.
        if (callRecord.getMissed()) {
            holder.call_record_detail_item_tv_status.setTextColor(mContext.getResources().getColor(R.color.colorMissedCall));
            holder.call_record_detail_item_tv_date.setTextColor(mContext.getResources().getColor(R.color.colorMissedCall));
            status = mContext.getString(R.string.call_record_detail_item_missed_call);
        } else {
            holder.call_record_detail_item_tv_status.setTextColor(mContext.getResources().getColor(R.color.colorText));
            holder.call_record_detail_item_tv_date.setTextColor(mContext.getResources().getColor(R.color.colorNote));
            if (callRecord.getIncoming()) {
                // A period of 0 counts as a failed call. A non-zero period is formatted and passed
                // as the success string's format argument.
                if (callRecord.getPeriod() == 0) {
                    status = mContext.getString(R.string.call_record_detail_item_mt_fail);
                } else {
                    status = mContext.getString(R.string.call_record_detail_item_mt_success, formatCallPeriod(callRecord.getPeriod()));
                }
            } else {
                if (callRecord.getPeriod() == 0) {
                    status = mContext.getString(R.string.call_record_detail_item_mo_fail);
                } else {
                    status = mContext.getString(R.string.call_record_detail_item_mo_success, formatCallPeriod(callRecord.getPeriod()));
                }
            }
        }
        holder.call_record_detail_item_tv_status.setText(status);
        // A new formatter is built on each bind using the configuration locale. getDate is taken
        // as epoch milliseconds for Date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", mContext.getResources().getConfiguration().locale);
        holder.call_record_detail_item_tv_date.setText(sdf.format(new Date(callRecord.getDate())));
        holder.call_record_detail_item_tv_local_number.setText(callRecord.getLocal());
    }

    @Override
    public int getItemCount() {
        return mCallRecordList.size();
    }

    /**
     * Splits a count of seconds into units whose names come from string resources, with spaces
     * between the parts. For example, 45 gives "45 <second>"; 125 gives 2 minutes 5 seconds; and
     * 3725 gives 1 hour, then 125 / 60 = 2 minutes, then 5 seconds.
     */
    private String formatCallPeriod(int second) {
        String result;
        // Any value under 60, including a negative one, takes this branch and is shown in seconds
        // only.
        if (second < 60) {
            result = second + " " + mContext.getString(R.string.second);
        } else if (second < 3600) {
            result = second / 60 + " " + mContext.getString(R.string.minute) + " " + second % 60 + " " + mContext.getString(R.string.second);
        } else {
            // second % 3600 / 60 evaluates left to right, so it gives the minutes left over after
            // whole hours.
            result = second / 3600 + " " + mContext.getString(R.string.hour) + " " + second % 3600 / 60 + " " + mContext.getString(R.string.minute) + " " + second % 60 + " " + mContext.getString(R.string.second);
        }
        return result;
    }

    /**
     * This is an inner class, so each holder keeps a reference to its adapter. Its fields are
     * filled by ButterKnife.bind in the constructor.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.call_record_detail_item_tv_status)
        TextView call_record_detail_item_tv_status;
        @BindView(R.id.call_record_detail_item_tv_date)
        TextView call_record_detail_item_tv_date;
        @BindView(R.id.call_record_detail_item_tv_local_number)
        TextView call_record_detail_item_tv_local_number;
        @BindView(R.id.call_record_detail_item_divide_line)
        View call_record_detail_item_divide_line;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
