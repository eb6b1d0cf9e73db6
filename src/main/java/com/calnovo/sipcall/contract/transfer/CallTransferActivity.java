/*
 * Lets the user choose a number to transfer the current call to and hands it back to the activity
 * that started this screen. There are three ways to choose: typing on a dial pad, tapping a call
 * record, or tapping a contact. All three end in transferCall, which stores the number as an extra
 * on the launching intent, sets the result and finishes. The presenter supplies the call records
 * and contacts through RxJava observers whose onNext builds or refreshes the adapters, and it
 * plays a DTMF tone for each accepted key. Two title tabs switch between the dial page and the
 * contact page. Scrolling the record list collapses the dial pad and shows a small button that
 * expands it again; dialpadVisible tracks that state.
 */
package com.calnovo.sipcall.contract.transfer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.bean.Contact;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.contract.contact.ContactAdapter;
import com.calnovo.sipcall.contract.contact.ContactSortAdapter;
import com.calnovo.sipcall.mvp.BaseActivity;
import com.calnovo.sipcall.utils.CommonUtils;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

/**
 * Implements CallRecordAdapter.OnClickListener so the record adapter can report taps back through
 * onRecordItemClick.
 */
public class CallTransferActivity extends BaseActivity<CallTransferPresenter> implements CallRecordAdapter.OnClickListener {

    /**
     * currentPage holds one of these two values, and the tab handlers compare against it so that
     * tapping the tab already shown does nothing.
     */
    private static final int PAGE_DIAL = 1;
    private static final int PAGE_CONTACT = 2;

    /**
     * Set to false as soon as hideDialpad starts and back to true only when the show animation
     * ends, so the scroll listener starts a collapse only once.
     */
    private boolean dialpadVisible = true;

    private int currentPage = PAGE_DIAL;

    private CallRecordAdapter mRecordAdapter;

    /**
     * The same list that is handed to mRecordAdapter, so adapter positions index it directly; it
     * stays null until the presenter's first onNext.
     */
    private ArrayList<CallRecordItem> callRecordItemList;

    @BindView(R.id.call_transfer_root_dialpad)
    View call_transfer_root_dialpad;
    @BindView(R.id.call_transfer_btn_show_dialpad)
    View call_transfer_btn_show_dialpad;
    @BindView(R.id.call_transfer_tv_dial_number)
    TextView call_transfer_tv_dial_number;
    @BindView(R.id.call_transfer_root_dial_page)
    View call_transfer_root_dial_page;
    @BindView(R.id.call_transfer_recycler_view_records)
    RecyclerView call_transfer_recycler_view_records;
    @BindView(R.id.caLL_transfer_root_contact_page)
    View caLL_transfer_root_contact_page;
    @BindView(R.id.call_transfer_recycler_view_contact)
    RecyclerView call_transfer_recycler_view_contact; // 联系人列表
    @BindView(R.id.call_transfer_recycler_view_contact_sort)
    RecyclerView call_transfer_recycler_view_contact_sort; // 联系人快速索引列表
    @BindView(R.id.call_transfer_tv_no_contact)
    TextView call_transfer_tv_no_contact;
    @BindView(R.id.call_transfer_tv_title_dial)
    TextView call_transfer_tv_title_dial;
    @BindView(R.id.call_transfer_tv_title_contact)
    TextView call_transfer_tv_title_contact;

    private ContactAdapter contactAdapter;
    private ContactSortAdapter contactSortAdapter;

    /**
     * Replaced on every contacts load; the click handlers read it at tap time, so they always
     * index the latest list.
     */
    private ArrayList<Contact> contactList;
    /**
     * Holds one sort key per run of equal keys in contactList and backs the quick index list.
     */
    private ArrayList<String> contactSortList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_transfer;
    }

    @Override
    protected void initView() {
        // Starting state: the pad is open, and both the show button and the number row are hidden
        // because no digits have been typed yet.
        call_transfer_root_dialpad.setVisibility(View.VISIBLE);
        call_transfer_btn_show_dialpad.setVisibility(View.GONE);
        call_transfer_tv_dial_number.setVisibility(View.GONE);

        call_transfer_recycler_view_records.setLayoutManager(new LinearLayoutManager(this));
        call_transfer_recycler_view_records.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView also calls onScrolled with zero deltas after layout changes; those
                // calls are ignored so that only a real scroll collapses the pad.
                if(dx == 0 && dy == 0) {
                    return;
                }
                if(dialpadVisible) {
                    hideDialpad();
                }
            }
        });
        // Each onNext replaces both the list and the adapter, so a later emission rebinds the
        // record list from scratch.
        mPresenter.getCallRecordList(new Observer<ArrayList<CallRecordItem>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ArrayList<CallRecordItem> callRecordItems) {
                callRecordItemList = callRecordItems;
                mRecordAdapter = new CallRecordAdapter(CallTransferActivity.this, callRecordItemList, CallTransferActivity.this);
                call_transfer_recycler_view_records.setAdapter(mRecordAdapter);
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, and the record list is left without an adapter.
                Log.e(Const.LOG_TAG, "[CallTransferActivity]getCallRecords error", e);
            }

            @Override
            public void onComplete() {
            }
        });

        call_transfer_recycler_view_contact.setLayoutManager(new LinearLayoutManager(this));
        call_transfer_recycler_view_contact_sort.setLayoutManager(new LinearLayoutManager(this));

        // The observer from getContactLoadObserver fills both the contact list and the quick
        // index.
        mPresenter.getContacts(getContactLoadObserver());
    }

    @Override
    public void onRecordItemClick(int position) {
        transferCall(callRecordItemList.get(position).getNumber());
    }

    /********************************************************************************
     * 按键事件处理
     ********************************************************************************/

    @OnClick(R.id.call_transfer_tv_title_dial)
    public void onDialTitleClick() {
        // Restyles and swaps pages only on a real switch: the focused tab gets the focused
        // background and white text, and the other tab gets theme-colored text. Hidden pages are
        // set to GONE so they take no layout space.
        if(currentPage != PAGE_DIAL) {
            call_transfer_tv_title_dial.setBackgroundResource(R.drawable.common_bg_title_left_focused);
            call_transfer_tv_title_dial.setTextColor(getResources().getColor(R.color.colorWhite));
            call_transfer_tv_title_contact.setBackgroundResource(R.drawable.common_bg_title_right_default);
            call_transfer_tv_title_contact.setTextColor(getResources().getColor(R.color.colorTheme));

            currentPage = PAGE_DIAL;

            call_transfer_root_dial_page.setVisibility(View.VISIBLE);
            caLL_transfer_root_contact_page.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.call_transfer_tv_title_contact)
    public void onContactTitleClick() {
        // Mirror of onDialTitleClick for the contact tab.
        if(currentPage != PAGE_CONTACT) {
            call_transfer_tv_title_dial.setBackgroundResource(R.drawable.common_bg_title_left_default);
            call_transfer_tv_title_dial.setTextColor(getResources().getColor(R.color.colorTheme));
            call_transfer_tv_title_contact.setBackgroundResource(R.drawable.common_bg_title_right_focused);
            call_transfer_tv_title_contact.setTextColor(getResources().getColor(R.color.colorWhite));

            currentPage = PAGE_CONTACT;

            call_transfer_root_dial_page.setVisibility(View.GONE);
            caLL_transfer_root_contact_page.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.call_transfer_btn_show_dialpad)
    public void onShowDialpadClick() {
        // Element [1] of getGoneViewSize is used as the pad's full height. This animator runs
        // second: the button-shrink animator below starts it from its onAnimationEnd, so the whole
        // show sequence takes 200 + 200 ms.
        final ValueAnimator animatorShowDialpad = ValueAnimator.ofInt(0, CommonUtils.getGoneViewSize(call_transfer_root_dialpad)[1]).setDuration(200);
        animatorShowDialpad.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = call_transfer_root_dialpad.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                call_transfer_root_dialpad.setLayoutParams(params);
            }
        });
        animatorShowDialpad.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Forces the height to 0 before making the pad visible, so it grows from collapsed
                // whatever height its params held.
                final ViewGroup.LayoutParams params = call_transfer_root_dialpad.getLayoutParams();
                params.height = 0;
                call_transfer_root_dialpad.setLayoutParams(params);
                call_transfer_root_dialpad.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Marking the pad visible only at the end keeps the flag false during the whole
                // 400 ms sequence.
                dialpadVisible = true;
            }
        });

        // Runs first, shrinking the show button from scale 1 to 0.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                call_transfer_btn_show_dialpad.setScaleX((float) animation.getAnimatedValue());
                call_transfer_btn_show_dialpad.setScaleY((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                call_transfer_btn_show_dialpad.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Chaining here makes the two animations run one after the other, not at the same
                // time.
                call_transfer_btn_show_dialpad.setVisibility(View.GONE);
                animatorShowDialpad.start();
            }
        });
        animator.start();
    }

    public void hideDialpad() {
        // Cleared before any animation so that scroll events arriving during the collapse do not
        // start a second hide.
        dialpadVisible = false;

        // Runs second, in the reverse order of onShowDialpadClick: the pad collapses first, then
        // this grows the show button from scale 0 to 1.
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                call_transfer_btn_show_dialpad.setScaleX((float) animation.getAnimatedValue());
                call_transfer_btn_show_dialpad.setScaleY((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Scale 0 is applied before the button becomes visible, so it does not show at
                // full size for one frame.
                call_transfer_btn_show_dialpad.setScaleX(0);
                call_transfer_btn_show_dialpad.setScaleY(0);
                call_transfer_btn_show_dialpad.setVisibility(View.VISIBLE);
            }
        });

        // Runs first, taking the pad height from its measured full size down to 0 over 200 ms.
        final ValueAnimator animatorHideDialpad = ValueAnimator.ofInt(CommonUtils.getGoneViewSize(call_transfer_root_dialpad)[1], 0).setDuration(200);
        animatorHideDialpad.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = call_transfer_root_dialpad.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                call_transfer_root_dialpad.setLayoutParams(params);
            }
        });
        animatorHideDialpad.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The pad is set to GONE only once its height has reached 0, and only then does
                // the button animation start.
                call_transfer_root_dialpad.setVisibility(View.GONE);
                animator.start();
            }
        });
        animatorHideDialpad.start();
    }

    @OnClick(R.id.call_transfer_root_dial)
    public void onDialClick() {
        // An empty number is ignored, so tapping dial with nothing typed does not transfer or
        // finish.
        final String number = call_transfer_tv_dial_number.getText().toString();
        if(number.isEmpty()) {
            return;
        }
        transferCall(number);
    }

    @OnLongClick({R.id.call_transfer_dialpad_delete})
    public boolean onDialpadDeleteLongClick() {
        // A long press clears the whole number at once and hides the number row; returning true
        // consumes the event so the click handler does not also fire.
        call_transfer_tv_dial_number.setText("");
        hideDialNumberText();
        return true;
    }

    @OnClick({R.id.call_transfer_dialpad_delete})
    public void onNumberDeleteClick() {
        // Removes one character. For example, "12" becomes "1", and "1" becomes "", which also
        // hides the row. Empty text is left untouched.
        String number = call_transfer_tv_dial_number.getText().toString();
        if(number.isEmpty()) {
            return;
        }
        number = number.substring(0, number.length()-1);
        if(number.isEmpty()) {
            hideDialNumberText();
        }
        call_transfer_tv_dial_number.setText(number);
    }

    /**
     * Every dial key from here on appends its single character through addDialNumber.
     */
    @OnClick(R.id.call_transfer_dialpad_number_1)
    public void onNumber1Click() {
        addDialNumber("1");
    }

    @OnClick(R.id.call_transfer_dialpad_number_2)
    public void onNumber2Click() {
        addDialNumber("2");
    }

    @OnClick(R.id.call_transfer_dialpad_number_3)
    public void onNumber3Click() {
        addDialNumber("3");
    }

    @OnClick(R.id.call_transfer_dialpad_number_4)
    public void onNumber4Click() {
        addDialNumber("4");
    }

    @OnClick(R.id.call_transfer_dialpad_number_5)
    public void onNumber5Click() {
        addDialNumber("5");
    }

    @OnClick(R.id.call_transfer_dialpad_number_6)
    public void onNumber6Click() {
        addDialNumber("6");
    }

    @OnClick(R.id.call_transfer_dialpad_number_7)
    public void onNumber7Click() {
        addDialNumber("7");
    }

    @OnClick(R.id.call_transfer_dialpad_number_8)
    public void onNumber8Click() {
        addDialNumber("8");
    }

    @OnClick(R.id.call_transfer_dialpad_number_9)
    public void onNumber9Click() {
        addDialNumber("9");
    }

    @OnClick(R.id.call_transfer_dialpad_number_0)
    public void onNumber0Click() {
        addDialNumber("0");
    }

    @OnClick(R.id.call_transfer_dialpad_number_asterisk)
    public void onAsteriskClick() {
        addDialNumber("*");
    }

    @OnClick(R.id.call_transfer_dialpad_number_pound_key)
    public void onPoundKeyClick() {
        addDialNumber("#");
    }

    private void addDialNumber(String number) {
        // The number row is revealed on the first key press, before the length check.
        if(call_transfer_tv_dial_number.getVisibility() == View.GONE) {
            showDialNumberText();
        }
        // checkNumberInvalid rejects any result whose length reaches MAX_DIAL_NUMBER_LENGTH, so
        // with a limit of N at most N-1 characters are ever kept. A rejected key plays no tone and
        // leaves the text unchanged.
        final String result = call_transfer_tv_dial_number.getText().toString() + number;
        if (checkNumberInvalid(result)) {
            return;
        }

        // The tone and vibration happen only for keys that are accepted.
        mPresenter.playDTMFToneAndVibrate(number);

        call_transfer_tv_dial_number.setText(result);
    }

    private void showDialNumberText() {
        call_transfer_tv_dial_number.setVisibility(View.VISIBLE);
        // A positive height means the pad holds an explicit expanded height set by an animation,
        // so the row's height is added to it. A collapsed height of 0, or a negative layout
        // constant such as WRAP_CONTENT, is left for layout to handle.
        final ViewGroup.LayoutParams params = call_transfer_root_dialpad.getLayoutParams();
        if (params.height > 0) {
            //当前处于展示状态，需要修改高度
            params.height += CommonUtils.getGoneViewSize(call_transfer_tv_dial_number)[1];
            call_transfer_root_dialpad.setLayoutParams(params);
        }
    }

    private void hideDialNumberText() {
        // Visibility is read before the row is hidden, so a second clear (for example, a long
        // press on an empty number) does not subtract the row height twice.
        boolean shown = call_transfer_tv_dial_number.getVisibility() == View.VISIBLE;
        call_transfer_tv_dial_number.setVisibility(View.GONE);
        final ViewGroup.LayoutParams params = call_transfer_root_dialpad.getLayoutParams();
        // Takes off the height of the number row only where showDialNumberText added it.
        if (shown && params.height > 0) {
            params.height -= CommonUtils.getGoneViewSize(call_transfer_tv_dial_number)[1];
            call_transfer_root_dialpad.setLayoutParams(params);
        }
    }

    /**
     * Returns true when the candidate length is at or above the limit, meaning the key should be
     * rejected.
     */
    private boolean checkNumberInvalid(final String number) {
        return number.length() >= Const.MAX_DIAL_NUMBER_LENGTH;
    }

    /********************************************************************************
     * 联系人
     ********************************************************************************/

    private Observer<ArrayList<Contact>> getContactLoadObserver() {
        // Null and empty results are both turned into an empty list, which shows the no-contact
        // text and an empty index.
        return new Observer<ArrayList<Contact>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ArrayList<Contact> list) {
                if(list == null || list.isEmpty()) {
                    list = new ArrayList<Contact>();
                    call_transfer_tv_no_contact.setVisibility(View.VISIBLE);
                } else {
                    call_transfer_tv_no_contact.setVisibility(View.GONE);
                }
                // Stored before the adapters are touched so their click listeners read this list.
                contactList = list;
                // The first load creates the adapter; later loads refresh it in place and keep the
                // same adapter object.
                if(contactAdapter == null) {
                    contactAdapter = new ContactAdapter(CallTransferActivity.this, list, new ContactAdapter.OnClickListener() {
                        @Override
                        public void onClick(int position) {
                            // Transfers to the first entry of the tapped contact's number list.
                            final String destNumber = contactList.get(position).getNumbers().get(0);
                            transferCall(destNumber);
                        }
                    });
                    call_transfer_recycler_view_contact.setAdapter(contactAdapter);
                } else {
                    contactAdapter.refreshList(list);
                }
                // Drops the sticky-header decoration left by a previous load before attaching a
                // new one built on the current adapter, so a single decoration stays attached.
                for(int i = 0; i < call_transfer_recycler_view_contact.getItemDecorationCount(); i++) {
                    call_transfer_recycler_view_contact.removeItemDecorationAt(i);
                }
                call_transfer_recycler_view_contact.addItemDecoration(new StickyRecyclerHeadersDecoration(contactAdapter));

                // Builds the index by appending a key whenever it differs from the previous one.
                // For example, keys A,A,B,B,C give [A,B,C], while non-adjacent repeats such as
                // A,B,A give [A,B,A].
                contactSortList = new ArrayList<String>();
                if(!list.isEmpty()) {
                    // The first key is added up front, so the loop starting at i = 0 compares it
                    // against itself without adding a duplicate.
                    String latestSort = list.get(0).getSortKey();
                    contactSortList.add(latestSort);
                    for(int i = 0; i < list.size(); i++) {
                        if(!latestSort.equals(list.get(i).getSortKey())) {
                            latestSort = list.get(i).getSortKey();
                            contactSortList.add(latestSort);
                        }
                    }
                }
                if(contactSortAdapter == null) {
                    contactSortAdapter = new ContactSortAdapter(CallTransferActivity.this, contactSortList, new ContactSortAdapter.OnClickListener() {
                        @Override
                        public void onSortItemClick(int position, String sortKey) {
                            // Stops any fling in progress so it does not add to the manual scroll
                            // below.
                            call_transfer_recycler_view_contact.stopScroll();
                            // With one contact there is no second row to measure or scroll to.
                            if (call_transfer_recycler_view_contact.getChildCount() == 1) {
                                return;
                            }
                            // 先滚动到列表顶部
                            int itemHeight = call_transfer_recycler_view_contact.getChildAt(1).getHeight();
                            // Scrolls up far enough to be sure of reaching the top; RecyclerView
                            // stops at the top edge. For example, 50 contacts with 100 px rows
                            // give (50+27+10)*100 = 8700 px.
                            int maxTopDistance = (contactList.size() + 27 + 10) * itemHeight;
                            call_transfer_recycler_view_contact.scrollBy(0, maxTopDistance * -1);
                            // 头部高度
                            final int headerItemHeight = call_transfer_recycler_view_contact.getChildAt(0).getTop();
                            // 子项高度
                            itemHeight = call_transfer_recycler_view_contact.getChildAt(0).getHeight();
                            // The distance is one header height for each index key before the
                            // target, plus one item height for each contact before the first
                            // contact with that key. For example, with keys [A,B,C], target C, 3 A
                            // contacts, 2 B contacts, a 40 px header and 100 px items: 2*40 +
                            // 5*100 = 580 px. If the key is absent, both loops run to the end.
                            int scrollDistance = 0;
                            for(int i = 0; i < contactSortList.size(); i++) {
                                if (contactSortList.get(i).equals(sortKey)) {
                                    break;
                                }
                                scrollDistance += headerItemHeight;
                            }
                            for(int i = 0; i < contactList.size(); i++) {
                                if (contactList.get(i).getSortKey().equals(sortKey)) {
                                    break;
                                }
                                scrollDistance += itemHeight;
                            }
                            // The scroll is measured from the top reached by the upward scroll
                            // above.
                            call_transfer_recycler_view_contact.scrollBy(0, scrollDistance);
                        }
                    });
                    call_transfer_recycler_view_contact_sort.setAdapter(contactSortAdapter);
                } else {
                    contactSortAdapter.refreshList(contactSortList);
                }
                // The index is shown after every load, including an empty one.
                call_transfer_recycler_view_contact_sort.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged; the contact page keeps whatever it showed before.
                Log.e(Const.LOG_TAG, "[ContactFragment]initLocalContact error", e);
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /********************************************************************************
     * 转接执行
     ********************************************************************************/
    private void transferCall(final String destNumber) {
        // The number is put on the intent that launched this activity, which is returned as the
        // result data under RESULT_CODE_TRANSFER_NUMBER; the caller reads it from
        // BUNDLE_KEY_TRANSFER_NUMBER once finish() closes this screen.
        getIntent().putExtra(Const.BUNDLE_KEY_TRANSFER_NUMBER, destNumber);
        setResult(Const.RESULT_CODE_TRANSFER_NUMBER, getIntent());
        finish();
    }

}
