/*
 * Shows call history in two tabs, all calls and missed calls, each as a swipe-menu list whose rows
 * have a delete action. Every resume reloads both lists through presenter observers. The first
 * result for a list creates its adapter, later results refresh it, and the spinner stays until the
 * active tab has data. mAllRecordList and mMissedRecordList are shared by the adapters' click
 * listeners, the swipe delete handlers and the clear dialog, which all read items by adapter
 * position. Deleting a row in the missed tab also removes that number's missed calls from the all
 * list.
 */
package com.calnovo.sipcall.contract.callrecord;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.event.CallRecordEvent;
import com.calnovo.sipcall.greendao.CallRecord;
import com.calnovo.sipcall.mvp.BaseFragment;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CallRecordFragment extends BaseFragment<CallRecordPresenter> {
    @BindView(R.id.call_record_tv_title_all)
    TextView call_record_tv_title_all;
    @BindView(R.id.call_record_tv_title_missed)
    TextView call_record_tv_title_missed;
    @BindView(R.id.call_record_recycler_view_all)
    SwipeMenuRecyclerView call_record_recycler_view_all;
    @BindView(R.id.call_record_recycler_view_missed)
    SwipeMenuRecyclerView call_record_recycler_view_missed;
    @BindView(R.id.call_record_progress_bar_loading)
    ProgressBar call_record_progress_bar_loading;
    /**
     * These are the tab ids. currentType holds the tab being shown and starts at the all tab.
     */
    private final static int TYPE_ALL = 1, TYPE_MISSED = 2;

    /**
     * Each adapter stays null until its list's first onNext. The tab handlers and the clear dialog
     * treat null as "no data yet".
     */
    private CallRecordAdapter mAllRecordAdapter, mMissedRecordAdapter;
    /**
     * Each item groups CallRecords. The first record's number identifies the item for calls,
     * detail views and cross-list deletes.
     */
    private ArrayList<CallRecordItem> mAllRecordList, mMissedRecordList;
    private int currentType = TYPE_ALL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_call_record, container, false);
    }

    @Override
    protected void initView() {
        // Both lists stay hidden behind the spinner until an onNext for the active tab makes its
        // list visible.
        call_record_progress_bar_loading.setVisibility(View.VISIBLE);
        call_record_recycler_view_all.setVisibility(View.GONE);
        call_record_recycler_view_missed.setVisibility(View.GONE);
        call_record_recycler_view_all.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        call_record_recycler_view_missed.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        call_record_recycler_view_all.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Every row gets a single delete item on the right, as tall as the row.
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext).setText(R.string.delete)
                        .setTextColor(mContext.getResources().getColor(R.color.colorWhite))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setWidth(getResources().getDimensionPixelOffset(R.dimen.x48))
                        .setBackground(mContext.getResources().getDrawable(R.color.colorRed));
                rightMenu.addMenuItem(deleteItem);
            }
        });
        call_record_recycler_view_all.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // The position comes from the menu bridge, and the menu is closed before the row
                // is taken out of the list.
                int adapterPosition = menuBridge.getAdapterPosition();
                menuBridge.closeMenu();
                // Both delete handlers lock the fragment instance while they change the shared
                // lists.
                synchronized (CallRecordFragment.this) {
                    // The records are kept before the item is removed, so the presenter can delete
                    // their database rows on the io thread after the view has updated.
                    ArrayList<CallRecord> removedRecords = mAllRecordList.get(adapterPosition).getCallRecords();
                    mAllRecordList.remove(adapterPosition);
                    mAllRecordAdapter.notifyItemRemoved(adapterPosition);
                    // This handler leaves mMissedRecordList unchanged; that list is only replaced
                    // on the next reload.
                    mPresenter.deleteCallRecordItem(removedRecords);
                }
            }
        });
        call_record_recycler_view_missed.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext).setText(R.string.delete)
                        .setTextColor(mContext.getResources().getColor(R.color.colorWhite))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                        .setWidth(getResources().getDimensionPixelOffset(R.dimen.x48))
                        .setBackground(mContext.getResources().getDrawable(R.color.colorRed));
                rightMenu.addMenuItem(deleteItem);
            }
        });
        call_record_recycler_view_missed.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                int adapterPosition = menuBridge.getAdapterPosition();
                menuBridge.closeMenu();
                synchronized (CallRecordFragment.this) {
                    // The number is read from the item before the item is removed, because it is
                    // needed afterwards to find the matching item in the all list.
                    String number = mMissedRecordList.get(adapterPosition).getCallRecords().get(0).getNumber();
                    ArrayList<CallRecord> removedRecords = mMissedRecordList.get(adapterPosition).getCallRecords();
                    mMissedRecordList.remove(adapterPosition);
                    mMissedRecordAdapter.notifyItemRemoved(adapterPosition);
                    mPresenter.deleteCallRecordItem(removedRecords);
                    // Drop the missed calls of this number from the matching item in the full list too
                    for (int i = 0; i < mAllRecordList.size(); i++) {
                        // Items are matched by the first record's number, and the break below
                        // stops at the first match.
                        if (mAllRecordList.get(i).getCallRecords().get(0).getNumber().equals(number)) {
                            ArrayList<CallRecord> callRecords = mAllRecordList.get(i).getCallRecords();
                            for (int j = 0; j < callRecords.size(); j++) {
                                if (callRecords.get(j).getMissed()) {
                                    callRecords.remove(j);
                                    // Stepping j back keeps the index on the element that slid
                                    // into the removed slot. For example, with [missed, missed,
                                    // answered], both missed records are removed and only the
                                    // answered one is left.
                                    j--;
                                }
                            }
                            // A group made only of missed calls disappears from the all list;
                            // otherwise its row is redrawn with what is left.
                            if (callRecords.isEmpty()) {
                                mAllRecordList.remove(i);
                                mAllRecordAdapter.notifyItemRemoved(i);
                            } else {
                                mAllRecordAdapter.notifyItemChanged(i);
                            }
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both loads start on every resume, and their results may arrive in either order.
        refreshAllList();
        refreshMissedList();
    }

    @OnClick(R.id.call_record_tv_title_all)
    public void onAllClick() {
        // A click on the tab already shown does nothing.
        if (currentType == TYPE_MISSED) {
            call_record_tv_title_all.setBackgroundResource(R.drawable.common_bg_title_left_focused);
            call_record_tv_title_all.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            call_record_tv_title_missed.setBackgroundResource(R.drawable.common_bg_title_right_default);
            call_record_tv_title_missed.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
            currentType = TYPE_ALL;
            // The spinner goes once this tab's data has arrived. Until then the list shows empty.
            if (mAllRecordAdapter != null) {
                call_record_progress_bar_loading.setVisibility(View.GONE);
            }
            call_record_recycler_view_all.setVisibility(View.VISIBLE);
            call_record_recycler_view_missed.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.call_record_tv_title_missed)
    public void onMissedClick() {
        // This mirrors onAllClick: the spinner is hidden only if the missed list has already
        // loaded, and the other list is hidden.
        if (currentType == TYPE_ALL) {
            call_record_tv_title_all.setBackgroundResource(R.drawable.common_bg_title_left_default);
            call_record_tv_title_all.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
            call_record_tv_title_missed.setBackgroundResource(R.drawable.common_bg_title_right_focused);
            call_record_tv_title_missed.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            currentType = TYPE_MISSED;
            if (mMissedRecordAdapter != null) {
                call_record_progress_bar_loading.setVisibility(View.GONE);
            }
            call_record_recycler_view_all.setVisibility(View.GONE);
            call_record_recycler_view_missed.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.call_record_tv_clear)
    public void onClearClick() {
        // Clearing happens only after the user confirms in a dialog; Cancel just closes it.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setMessage(R.string.call_record_clear_dialog_affirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Fresh lists replace the fields, so the click and swipe handlers that
                        // read them by position see the cleared state. The database is cleared
                        // after the UI. A list whose first load has not arrived has no adapter yet.
                        mMissedRecordList = new ArrayList<>();
                        mAllRecordList = new ArrayList<>();
                        if (mAllRecordAdapter != null) {
                            mAllRecordAdapter.refreshList(mAllRecordList);
                        }
                        if (mMissedRecordAdapter != null) {
                            mMissedRecordAdapter.refreshList(mMissedRecordList);
                        }
                        mPresenter.clearCallRecord();
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

    private void refreshAllList() {
        mPresenter.getAllCallRecordList(new Observer<ArrayList<CallRecordItem>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ArrayList<CallRecordItem> itemList) {
                // The field is replaced before the adapter is built or refreshed. The click
                // listeners read the field at click time, so they always index into the latest
                // list.
                mAllRecordList = itemList;
                if (mAllRecordAdapter == null) {
                    mAllRecordAdapter = new CallRecordAdapter(mContext, mAllRecordList,
                            new CallRecordAdapter.OnClickListener() {
                                @Override
                                public void onRootClick(int position) {
                                    // A row tap places an audio call to the group's number.
                                    mPresenter.audioCall(getActivity(), mAllRecordList.get(position).getCallRecords().get(0).getNumber());
                                }

                                @Override
                                public void onRightButtonClick(int position) {
                                    Intent intent = new Intent(mContext, CallRecordDetailActivity.class);
                                    // The detail screen starts first. The group is then posted as
                                    // a sticky event, which EventBus keeps and hands to a
                                    // subscriber that registers after the post.
                                    startActivity(intent);
                                    EventBus.getDefault().postSticky(new CallRecordEvent(mAllRecordList.get(position)));
                                }
                            });
                    call_record_recycler_view_all.setAdapter(mAllRecordAdapter);
                } else {
                    // The refreshed adapter gets the same list object that the field now holds.
                    mAllRecordAdapter.refreshList(itemList);
                }
                // The spinner and list are changed only for the active tab. For the other tab,
                // onAllClick or onMissedClick hides the spinner later because the adapter now
                // exists.
                if (currentType == TYPE_ALL) {
                    call_record_recycler_view_all.setVisibility(View.VISIBLE);
                    call_record_progress_bar_loading.setVisibility(View.GONE);
                }
            }

            // A failed load of the active tab only hides the spinner.
            @Override
            public void onError(Throwable e) {
                if (currentType == TYPE_ALL) {
                    call_record_progress_bar_loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void refreshMissedList() {
        mPresenter.getMissedCallRecordList(new Observer<ArrayList<CallRecordItem>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ArrayList<CallRecordItem> itemList) {
                // This follows refreshAllList step by step, but for the missed list, its adapter
                // and the missed tab.
                mMissedRecordList = itemList;
                if (mMissedRecordAdapter == null) {
                    mMissedRecordAdapter = new CallRecordAdapter(mContext, mMissedRecordList,
                            new CallRecordAdapter.OnClickListener() {
                                @Override
                                public void onRootClick(int position) {
                                    mPresenter.audioCall(getActivity(), mMissedRecordList.get(position).getCallRecords().get(0).getNumber());
                                }

                                @Override
                                public void onRightButtonClick(int position) {
                                    Intent intent = new Intent(mContext, CallRecordDetailActivity.class);
                                    startActivity(intent);
                                    // As in the all tab, the detail screen starts and then
                                    // receives the missed-call group through a sticky event.
                                    EventBus.getDefault().postSticky(new CallRecordEvent(mMissedRecordList.get(position)));
                                }
                            });
                    call_record_recycler_view_missed.setAdapter(mMissedRecordAdapter);
                } else {
                    mMissedRecordAdapter.refreshList(itemList);
                }
                if (currentType == TYPE_MISSED) {
                    call_record_recycler_view_missed.setVisibility(View.VISIBLE);
                    call_record_progress_bar_loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed load of the missed list hides the spinner only while the missed tab is
                // shown.
                if (currentType == TYPE_MISSED) {
                    call_record_progress_bar_loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
