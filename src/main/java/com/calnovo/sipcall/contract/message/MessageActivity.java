/*
 * Shows one conversation. A sticky MessageEvent, delivered on the main thread, names the remote;
 * the presenter then supplies the contact name, the saved draft and the message list, and the
 * inner adapter binds each record into a date and text row. EventBus registration lasts from
 * onStart to onStop, so a pending sticky event arrives as soon as the activity becomes visible.
 * mRemote is the state the steps share: it stays null until an event arrives, and onPause skips
 * saving the draft while it is null.
 */
package com.calnovo.sipcall.contract.message;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.event.MessageEvent;
import com.calnovo.sipcall.greendao.MessageRecord;
import com.calnovo.sipcall.mvp.BaseActivity;
import com.calnovo.sipcall.utils.CommonUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One conversation, opened by a sticky MessageEvent: the remote's stored messages, oldest first,
 * and an input that is kept as the remote's draft.
 */
public class MessageActivity extends BaseActivity<MessagePresenter> {
    private TextView message_tv_name;
    private RecyclerView message_recycler_view;
    private EditText message_et_input;

    /**
     * Remote name taken from the last MessageEvent; null until onMessageEvent runs, which is what
     * guards the saveDraft call in onPause.
     */
    private String mRemote;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView() {
        message_tv_name = findViewById(R.id.message_tv_name);
        message_recycler_view = findViewById(R.id.message_recycler_view);
        message_et_input = findViewById(R.id.message_et_input);
        // A vertical linear layout; without a layout manager the RecyclerView lays out no rows.
        message_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.message_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop. Because the subscriber is sticky, registering here at
        // once delivers a MessageEvent posted before the activity started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The typed text replaces the remote's draft; an empty input removes it.
        if (mRemote != null) {
            mPresenter.saveDraft(mRemote, message_et_input.getText().toString());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Keeps registration balanced with onStart, so the next onStart can register again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN because the handler writes to views. sticky = true lets an event posted before
     * registration still reach this method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(MessageEvent event) {
        mRemote = event.getRemoteName();
        // Consuming the event means a later onStart registration does not deliver it again and
        // reset the input to the stored draft.
        EventBus.getDefault().removeStickyEvent(event);

        message_tv_name.setText(mPresenter.getContactName(mRemote));
        // setText replaces anything already in the input with the stored draft for this remote.
        message_et_input.setText(mPresenter.getDraft(mRemote));
        // Each list emitted to onNext gets a fresh adapter. onSubscribe, onError and onComplete do
        // nothing, so a failed load leaves the list empty or as it was.
        mPresenter.getMessageList(mRemote, new Observer<List<MessageRecord>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<MessageRecord> list) {
                message_recycler_view.setAdapter(new MessageAdapter(list));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Keeps the list reference it is given and has no method to change it. Showing different data
     * means building a new adapter.
     */
    private class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
        private List<MessageRecord> mList;

        MessageAdapter(List<MessageRecord> list) {
            mList = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false, so the RecyclerView attaches the row itself while the
            // parent's layout params still apply.
            return new ViewHolder(LayoutInflater.from(MessageActivity.this).inflate(R.layout.message_item_message, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            MessageRecord record = mList.get(position);
            // CommonUtils formats the stored date, using this activity as the context.
            holder.message_item_tv_date.setText(CommonUtils.formatDate(MessageActivity.this, record.getDate()));
            holder.message_item_tv_message.setText(record.getMessage());
        }

        @Override
        public int getItemCount() {
            // mList must be non-null; an empty list shows no rows.
            return mList.size();
        }

        /**
         * Holds the two text views found once per row, so binding does not search the view tree
         * again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView message_item_tv_date;
            TextView message_item_tv_message;

            ViewHolder(View itemView) {
                super(itemView);
                message_item_tv_date = itemView.findViewById(R.id.message_item_tv_date);
                message_item_tv_message = itemView.findViewById(R.id.message_item_tv_message);
            }
        }
    }
}
