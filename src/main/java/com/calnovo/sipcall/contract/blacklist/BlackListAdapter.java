/*
 * Shows blacklist records as RecyclerView rows in one of two click modes. In normal mode a row tap
 * is passed to the listener as an adapter position. In selectable mode a tap toggles that position
 * in a set of selected positions, which the caller reads through getSelection. setSelectable and
 * refreshList both rebind every row with notifyDataSetChanged. onBindViewHolder then rebuilds the
 * row's text, its click handler, the checkbox fade and the checked state from the record and the
 * current mode.
 */
package com.calnovo.sipcall.contract.blacklist;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.greendao.BlackListRecord;

import java.util.HashSet;
import java.util.List;

public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.ViewHolder> {

    private Context mContext;
    private List<BlackListRecord> mList;

    private boolean mSelectable = false;
    /**
     * Holds adapter positions, not record ids, so entries only mean something while mList keeps
     * its order.
     */
    private HashSet<Integer> mSelectSet = new HashSet<>();
    /**
     * Turns true at the first setSelectable call and stays true, so every later bind fades the
     * checkbox instead of setting its alpha at once.
     */
    private boolean executeAnimation = false;
    private OnClickListener mListener;

    public BlackListAdapter(Context context, List<BlackListRecord> list, OnClickListener listener) {
        this.mContext = context;
        this.mList = list;
        mListener = listener;
    }

    void refreshList(List<BlackListRecord> list) {
        mList = list;
        // Positions from the old list would point at other records in the new one, so the
        // selection is dropped.
        mSelectSet.clear();
        notifyDataSetChanged();
    }

    void setSelectable(boolean selectable) {
        executeAnimation = true;
        mSelectable = selectable;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_item_blacklist_number, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BlackListRecord record = mList.get(position);
        holder.blacklist_item_title.setText(record.getNumber());
        // A null or empty name falls back to a fixed placeholder string on the second line.
        if (record.getName() != null && !record.getName().isEmpty()) {
            holder.blacklist_item_message.setText(record.getName());
        } else {
            holder.blacklist_item_message.setText(R.string.blacklist_list_item_name_empty);
        }

        if (mSelectable) {
            animateCheckBox(holder.blacklist_item_check, true);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from the bind argument,
                    // so the toggle still follows the row if it has moved since binding.
                    if (mSelectSet.contains(holder.getAdapterPosition())) {
                        holder.blacklist_item_check.setChecked(false);
                        mSelectSet.remove(holder.getAdapterPosition());
                    } else {
                        mSelectSet.add(holder.getAdapterPosition());
                        holder.blacklist_item_check.setChecked(true);
                    }
                }
            });
        } else {
            animateCheckBox(holder.blacklist_item_check, false);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(holder.getAdapterPosition());
                }
            });
        }

        // Recycled holders keep their last checked state, so it is set again from the selection on
        // every bind.
        if (mSelectSet.contains(position)) {
            holder.blacklist_item_check.setChecked(true);
        } else {
            holder.blacklist_item_check.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Returns the live set, not a copy; the caller must read it before refreshList clears it.
     */
    HashSet<Integer> getSelection() {
        return mSelectSet;
    }


    /**
     * Its view fields are package-visible so the binding class can assign them when
     * ButterKnife.bind runs.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView blacklist_item_title;
        TextView blacklist_item_message;
        CheckBox blacklist_item_check;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * With executeAnimation set, alpha runs from 0 to 1 over Const.ANIMATION_DURATION to show the
     * box, or the same animator plays in reverse from 1 to 0 to hide it.
     */
    private void animateCheckBox(final CheckBox checkBox, boolean showCheckBox) {

        if (executeAnimation) {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(Const.ANIMATION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    checkBox.setAlpha((Float) animation.getAnimatedValue());
                }
            });

            if (showCheckBox) {
                animator.start();
            } else {
                animator.reverse();
            }
        } else {
            if (showCheckBox) {
                checkBox.setAlpha(1.0F);
            } else {
                checkBox.setAlpha(0.0F);
            }
        }
    }

    /**
     * Receives taps on rows while the adapter is not in selectable mode.
     */
    interface OnClickListener {
        void onItemClick(int position);
    }
}
