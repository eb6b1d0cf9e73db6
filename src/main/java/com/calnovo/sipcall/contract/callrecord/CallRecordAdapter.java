/*
 * Shows call record groups in a RecyclerView, one row per CallRecordItem, and draws each row from
 * the first CallRecord of its group. Rows are inflated into a ViewHolder whose fields ButterKnife
 * fills. onBindViewHolder sets the name, colour, date and icon, then forwards row clicks and
 * right-button clicks to the listener given to the constructor, passing the row's adapter
 * position.
 */
package com.calnovo.sipcall.contract.callrecord;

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
import com.calnovo.sipcall.greendao.CallRecord;
import com.calnovo.sipcall.utils.CommonUtils;

import java.util.ArrayList;

class CallRecordAdapter extends RecyclerView.Adapter<CallRecordAdapter.ViewHolder> {

  private Context mContext;
  private OnClickListener mListener;
  /**
   * Held by reference, not copied; refreshList swaps it for a new list.
   */
  private ArrayList<CallRecordItem> mCallRecordList;

  public CallRecordAdapter(Context context, ArrayList<CallRecordItem> callRecordList,
                           OnClickListener listener) {
    mContext = context;
    mCallRecordList = callRecordList;
    mListener = listener;
  }

  void refreshList(ArrayList<CallRecordItem> callRecordList) {
    mCallRecordList = callRecordList;
    // Redraws all rows without comparing the old list with the new one.
    notifyDataSetChanged();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_call_record, parent,
        false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ViewHolder viewHolder, int position) {
    // Only the first record of each group is shown. Every item must hold at least one record, or
    // get(0) throws IndexOutOfBoundsException.
    CallRecord record = mCallRecordList.get(position).getCallRecords().get(0);
    viewHolder.call_record_item_tv_title.setText(record.getName());
    if (record.getMissed()) {
      viewHolder.call_record_item_tv_title
          .setTextColor(mContext.getResources().getColor(R.color.colorMissedCall));
    } else {
      viewHolder.call_record_item_tv_title
          .setTextColor(mContext.getResources().getColor(R.color.colorText));
    }
    viewHolder.call_record_item_tv_date.setText(CommonUtils.formatDate(mContext, record.getDate()));
    // Missed takes precedence: a record that is both missed and incoming gets the missed icon.
    // Otherwise an incoming record gets the incoming icon and any other record gets the outgoing
    // one.
    if (record.getMissed()) {
      viewHolder.call_record_item_iv_icon.setImageResource(R.drawable.call_record_ic_missed_call);
    } else if (record.getIncoming()) {
      viewHolder.call_record_item_iv_icon.setImageResource(R.drawable.call_record_ic_mt_call);
    } else {
      viewHolder.call_record_item_iv_icon.setImageResource(R.drawable.call_record_ic_mo_call);
    }

    // A new listener is set on every bind, replacing the one left by the row's previous item.
    viewHolder.call_record_item_iv_right_button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The position is read when the click happens, not captured at bind time, so it follows
        // later moves. It can be RecyclerView.NO_POSITION while the adapter has pending changes.
        mListener.onRightButtonClick(viewHolder.getAdapterPosition());
      }
    });
    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mListener.onRootClick(viewHolder.getAdapterPosition());
      }
    });
  }

  @Override
  public int getItemCount() {
    return mCallRecordList.size();
  }

  interface OnClickListener {

    void onRootClick(int pos);

    void onRightButtonClick(int pos);
  }

  class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.call_record_item_tv_title) TextView call_record_item_tv_title;
    @BindView(R.id.call_record_item_tv_date) TextView call_record_item_tv_date;
    @BindView(R.id.call_record_item_iv_icon) ImageView call_record_item_iv_icon;

    @BindView(R.id.call_record_item_iv_right_button) ImageView call_record_item_iv_right_button;

    ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
