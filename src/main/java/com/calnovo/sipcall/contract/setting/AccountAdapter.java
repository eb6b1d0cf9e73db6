/*
 * Shows one row per Account in a RecyclerView, with a title, a register switch and a coloured
 * status dot, and reports taps and switch changes to an OnClickListener. The adapter tracks one
 * registered row in registerPosition and its SIP state in registerStatus, and
 * refreshRegisterStatus recolours just that row. A switch change locks every switch for one second
 * through the shared switchClickable flag. Touches during the lock are swallowed and reported
 * through onCheckDisabled.
 */
package com.calnovo.sipcall.contract.setting;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;
import com.calnovo.sipcall.R;
import com.calnovo.sipcall.bean.Account;
import com.calnovo.sipcall.sip.ISIP;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<Account> mAccountList;
    private OnClickListener mListener;
    /**
     * Row of the account being registered; it stays -1 until a default-register row is bound or a
     * switch is turned on.
     */
    private int registerPosition = -1;
    private ISIP.RegisterListener.RegisterState registerStatus = ISIP.RegisterListener.RegisterState.REGISTERING;
    /**
     * Written by Timer threads and read on the UI thread, hence volatile; one flag covers all
     * rows.
     */
    private volatile boolean switchClickable = true;

    AccountAdapter(Context context, ArrayList<Account> accountList, OnClickListener listener) {
        this.mContext = context;
        this.mAccountList = accountList;
        this.mListener = listener;
    }

    /**
     * Does not notify the RecyclerView, so rows show the old list until the caller triggers a
     * redraw.
     */
    void setAccountList(ArrayList<Account> mAccountList) {
        this.mAccountList = mAccountList;
    }

    void setRegisterPosition(int position) {
        this.registerPosition = position;
    }

    /**
     * Unlike refreshRegisterStatus, this only stores the state, which shows on the next bind of
     * the registered row.
     */
    void setRegisterStatus(ISIP.RegisterListener.RegisterState status) {
        this.registerStatus = status;
    }

    void refreshRegisterStatus(ISIP.RegisterListener.RegisterState status) {
        this.registerStatus = status;
        notifyItemChanged(registerPosition);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_setting_account, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        final Account account = mAccountList.get(i);

        // Only a null alias falls back to the username; an empty alias shows an empty title.
        viewHolder.setting_tv_account_item_title.setText(account.getAlias() == null ? account.getUsername() : account.getAlias());

        // The no-event setters matter because a recycled holder still carries the previous bind's
        // change listener, and firing it would report a change for a stale position. The checked
        // state is set immediately, while the unchecked one uses the animated setter.
        if (account.isDefaultRegister()) {
            viewHolder.setting_switch_account_item_register.setCheckedImmediatelyNoEvent(true);
        } else {
            viewHolder.setting_switch_account_item_register.setCheckedNoEvent(false);
        }

        // If several accounts are marked default, registerPosition ends at whichever was bound
        // last.
        if (account.isDefaultRegister()) {
            registerPosition = viewHolder.getAdapterPosition();

            // The status view's background must be a GradientDrawable, or this cast throws
            // ClassCastException. mutate gives each row a colour of its own.
            GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.setting_view_status.getBackground().mutate();
            // A null status leaves the dot in whatever colour its drawable last had, which for a
            // recycled view may be another row's.
            if (registerStatus != null) {
                switch (registerStatus) {
                    case REGISTERING:
                        gradientDrawable.setColor(mContext.getResources().getColor(R.color.colorStatusRegistering));
                        break;

                    case REGISTER_SUCCESS:
                        gradientDrawable.setColor(mContext.getResources().getColor(R.color.colorStatusRegisterSuccess));
                        break;

                    case REGISTER_FAIL:
                        gradientDrawable.setColor(mContext.getResources().getColor(R.color.colorStatusRegisterFail));
                        break;
                }
            }
        } else {
            GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.setting_view_status.getBackground().mutate();
            gradientDrawable.setColor(mContext.getResources().getColor(R.color.colorStatusUnRegister));
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onAccountItemClick(viewHolder.getAdapterPosition());
            }
        });

        viewHolder.setting_switch_account_item_register.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change starts a fresh Timer that reopens the switches after 1000 ms and
                // then cancels itself, ending its thread. A second change inside that second
                // starts another Timer, and whichever fires first reopens them.
                switchClickable = false;
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        switchClickable = true;
                        timer.cancel();
                    }
                }, 1000);

                // Turning a switch on only records the row, and its colour waits for
                // refreshRegisterStatus. Turning it off sets the unregistered colour at once.
                if (isChecked) {
                    registerPosition = viewHolder.getAdapterPosition();
                } else {
                    GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.setting_view_status.getBackground().mutate();
                    gradientDrawable.setColor(mContext.getResources().getColor(R.color.colorStatusUnRegister));
                }

                mListener.onAccountItemCheckChanged(viewHolder.getAdapterPosition(), isChecked);
            }
        });

        viewHolder.setting_switch_account_item_register.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An ACTION_UP outside the lockout calls performClick, which toggles the switch.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (switchClickable) {
                            v.performClick();
                        }
                        break;
                }

                // During the lock every touch event is consumed and reported, so one tap gives at
                // least two onCheckDisabled calls, one for down and one for up.
                if (switchClickable) {
                    return false;
                } else {
                    mListener.onCheckDisabled(viewHolder.getAdapterPosition());
                    return true;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mAccountList == null ? 0 : mAccountList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView setting_tv_account_item_title;

        SwitchButton setting_switch_account_item_register;

        View setting_view_status;


        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    interface OnClickListener {
        void onAccountItemClick(int position);

        void onAccountItemCheckChanged(int position, boolean checked);

        void onCheckDisabled(int position);
    }
}
