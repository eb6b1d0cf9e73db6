/*
 * Feeds the conversation list to a RecyclerView and switches it between two modes. In normal mode,
 * taps and long presses go to the listener as adapter positions; in select mode, a tap toggles the
 * row's check box and records its position in a set. The fragment swaps data in with refreshList,
 * toggles modes with setSelectable and reads the selection back through getSelectedSet. The
 * executeAnimation flag, set by refreshList and setSelectable, decides whether onBindViewHolder
 * animates each check box to its new width or sets the width directly.
 */
package com.calnovo.sipcall.contract.message;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.utils.CommonUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.ViewHolder> {

    private List<MessageListItem> messageList;
    private Context context;
    private boolean selectable = false;
    /**
     * Adapter positions of checked rows while in select mode. getSelectedSet returns this same
     * set, so the caller sees later ticks and clears.
     */
    private Set<Integer> selectedSet = new HashSet<>();
    private OnItemClickListener listener;
    /**
     * Whether the next bind animates the check box. refreshList turns it off so a plain data
     * reload does not replay the slide.
     */
    private boolean executeAnimation = false;

    public MessageListAdapter(List<MessageListItem> list, Context context,
                              OnItemClickListener listener) {
        this.messageList = list;
        this.context = context;
        this.listener = listener;
    }

    void refreshList(List<MessageListItem> list) {
        // Reset before notifying, so rows rebound for new data snap to their width instead of
        // animating.
        executeAnimation = false;
        this.messageList = list;
        this.notifyDataSetChanged();
    }

    void setSelectable(boolean selectable, boolean executeAnimation) {
        this.executeAnimation = executeAnimation;
        // Emptied on entering and on leaving select mode alike, so each edit session starts with
        // nothing checked.
        selectedSet.clear();
        this.selectable = selectable;
        // Rebinding every row is what makes onBindViewHolder apply the new check box width and the
        // click handlers for the new mode.
        notifyItemRangeChanged(0, messageList.size());
    }

    Set<Integer> getSelectedSet() {
        return selectedSet;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_list_item_message,
                viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        MessageListItem item = messageList.get(position);
        viewHolder.message_list_item_tv_user_name.setText(item.getDisplayName());
        // The number line shows only when the display name differs from the remote name; when they
        // are equal it would just repeat the title.
        if (item.getDisplayName().equals(item.getRemoteName())) {
            viewHolder.message_list_item_tv_user_number.setVisibility(View.GONE);
        } else {
            viewHolder.message_list_item_tv_user_number.setVisibility(View.VISIBLE);
            viewHolder.message_list_item_tv_user_number.setText(item.getRemoteName());
        }
        if (item.isDraft()) {
            SpannableString spannableString = new SpannableString(context.getString(R.string.
                    message_list_item_draft_message, item.getMessage()));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().
                    getColor(R.color.colorRed));
            // Only the leading part is coloured; its length is the full string's length minus the
            // message's length. For example, a 12-character string holding a 5-character message
            // colours characters 0 to 7.
            spannableString.setSpan(colorSpan, 0, spannableString.length()-item.getMessage().
                            length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.message_list_item_tv_message.setText(spannableString);
        } else {
            viewHolder.message_list_item_tv_message.setText(item.getMessage());
        }

        // A display name starting with a Chinese character shows that character as a text avatar;
        // any other name shows the image avatar instead.
        if (CommonUtils.isChinese(item.getDisplayName().substring(0, 1).charAt(0))) {
            viewHolder.message_list_item_iv_user_image.setVisibility(View.GONE);
            viewHolder.message_list_item_tv_user_image.setVisibility(View.VISIBLE);
            viewHolder.message_list_item_tv_user_image.setText(item.getDisplayName().
                    substring(0, 1));
        } else {
            viewHolder.message_list_item_iv_user_image.setVisibility(View.VISIBLE);
            viewHolder.message_list_item_tv_user_image.setVisibility(View.GONE);
        }
        viewHolder.message_list_item_tv_date.setText(CommonUtils.formatDate(context, item.
                getDate()));
        if (selectable) {
            switchCheckBoxVisible(viewHolder.message_list_item_check_box, true, position);
            // A recycled holder shows the mark of the row it now holds.
            viewHolder.message_list_item_check_box.setChecked(selectedSet.contains(position));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle first, then read the new state to decide whether this row is added to
                    // the set or removed from it.
                    viewHolder.message_list_item_check_box.setChecked(!viewHolder.
                            message_list_item_check_box.isChecked());
                    if (viewHolder.message_list_item_check_box.isChecked()) {
                        // The position is read when the click happens, not when the row was bound,
                        // so the set records where the row is now.
                        selectedSet.add(viewHolder.getAdapterPosition());
                    } else {
                        selectedSet.remove(viewHolder.getAdapterPosition());
                    }
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed, so select mode opens no
                    // menu.
                    return false;
                }
            });
        } else {
            switchCheckBoxVisible(viewHolder.message_list_item_check_box, false, position);
            // Unchecked so that a holder reused after select mode carries no leftover tick.
            viewHolder.message_list_item_check_box.setChecked(false);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMessageItemClick(viewHolder.getAdapterPosition());
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onMessageItemLongClick(viewHolder.getAdapterPosition());
                    // Returning true consumes the long press, so the same touch does not also fire
                    // the click handler.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    /**
     * Holds one row's views; the ButterKnife binding fills the fields from the row layout when the
     * holder is built.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.message_list_item_tv_user_name)
        TextView message_list_item_tv_user_name;
        @BindView(R.id.message_list_item_tv_message)
        TextView message_list_item_tv_message;
        @BindView(R.id.message_list_item_tv_date)
        TextView message_list_item_tv_date;
        @BindView(R.id.message_list_item_iv_user_image)
        ImageView message_list_item_iv_user_image;
        @BindView(R.id.message_list_item_tv_user_number)
        TextView message_list_item_tv_user_number;
        @BindView(R.id.message_list_item_tv_user_image)
        TextView message_list_item_tv_user_image;
        @BindView(R.id.message_list_item_check_box)
        CheckBox message_list_item_check_box;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(ViewHolder.this, itemView);
        }
    }

    /**
     * Shows or hides a row's check box by setting its layout width between 0 and the width
     * returned by CommonUtils.getGoneViewSize. With animation on, one animator moves alpha from 0
     * to 1 and width from 0 to full together; start plays it forward to show, and reverse plays it
     * back to hide. With animation off, the width is set at once.
     */
    private void switchCheckBoxVisible(final CheckBox checkBox, boolean visible, final int index) {
        if (executeAnimation) {
            final int width = CommonUtils.getGoneViewSize(checkBox)[0];
            // Starts transparent so the box does not flash at full opacity before the first
            // animation frame.
            checkBox.setAlpha(0);
            ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofFloat("alpha", 0F, 1F),
                    PropertyValuesHolder.ofInt("width", 0, width)
            ).setDuration(Const.ANIMATION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (Float) animation.getAnimatedValue("alpha");
                    int width = (Integer) animation.getAnimatedValue("width");
                    checkBox.setAlpha(alpha);
                    ViewGroup.LayoutParams params = checkBox.getLayoutParams();
                    // The width goes through layout params so the row's layout is recomputed on
                    // every frame.
                    params.width = width;
                    checkBox.setLayoutParams(params);
                }
            });
            if (visible) {
                animator.start();
            } else {
                // reverse runs from the end values back to the start, so hiding goes from full
                // width and opacity down to zero.
                animator.reverse();
            }
        } else {
            ViewGroup.LayoutParams params = checkBox.getLayoutParams();
            if (visible) {
                params.width = CommonUtils.getGoneViewSize(checkBox)[0];
            } else {
                params.width = 0;
            }
            checkBox.setLayoutParams(params);
        }
    }

    /**
     * Callbacks used only in normal mode; both receive the row's current adapter position.
     */
    interface OnItemClickListener {
        void onMessageItemClick(int index);

        void onMessageItemLongClick(int index);
    }
}
