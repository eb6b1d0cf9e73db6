/*
 * Shows two contact lists, local and remote, as tabs of one screen, each with pull-to-refresh,
 * sticky group headers and a side index of sort keys. initView starts both loads through the
 * presenter, which runs them off the main thread and hands each result list to a new Observer
 * built by getLocalContactLoadObserver or getRemoteContactLoadObserver. On the main thread that
 * observer stores the list in the shared field, creates the adapters on the first result and
 * refreshes them afterwards, and rebuilds the index. Item taps post a sticky ContactEvent before
 * starting the detail screen, and a refresh result from the local detail or edit screen reloads
 * the local list.
 */
package com.calnovo.sipcall.contract.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calnovo.sipcall.R;
import com.calnovo.sipcall.bean.Contact;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.event.ContactEditEvent;
import com.calnovo.sipcall.event.ContactEvent;
import com.calnovo.sipcall.mvp.BaseFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

public class ContactFragment extends BaseFragment<ContactPresenter> {

    /**
     * Tab ids held in currentType; onLocalClick and onRemoteClick switch between them.
     */
    private static final int TYPE_LOCAL = 1;
    private static final int TYPE_REMOTE = 2;

    /**
     * Starts on the local tab; each tab switch method acts only when this names the other tab, so
     * repeated taps on the active title do nothing.
     */
    private int currentType = TYPE_LOCAL;

    /**
     * These view fields are package-private because ContactFragment_ViewBinding assigns them
     * directly; they are null before binding and after unbind.
     */
    TextView contact_tv_title_local;
    TextView contact_tv_title_remote;

    View contact_root_local;
    View contact_root_remote;

    RecyclerView contact_recycler_view_local;

    ProgressBar contact_progress_bar_local;

    RecyclerView contact_recycler_view_remote;

    ProgressBar contact_progress_bar_remote;

    SmartRefreshLayout contact_refresh_local;
    SmartRefreshLayout contact_refresh_remote;

    /**
     * Adapters are created once, on the first result, and only refreshed after that; the list
     * fields point at the latest list passed to onNext, and the click listeners read them at tap
     * time so a position maps into the current list.
     */
    private ContactAdapter mLocalAdapter;
    private ArrayList<Contact> mLocalContactList;
    private ContactAdapter mRemoteAdapter;
    private ArrayList<Contact> mRemoteContactList;

    /**
     * Holds one entry per run of equal sort keys in the matching contact list and is rebuilt on
     * every result; the index click handlers walk it to count group headers above a key.
     */
    private ArrayList<String> mLocalSortList = new ArrayList<>();

    RecyclerView contact_recycler_view_local_sort;

    RecyclerView contact_recycler_view_remote_sort;

    private ContactSortAdapter mLocalSortAdapter;
    private ArrayList<String> mRemoteSortList = new ArrayList<>();
    private ContactSortAdapter mRemoteSortAdapter;

    ImageView contact_iv_add;

    TextView contact_local_tv_no_contact;

    TextView contact_remote_tv_no_contact;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    @Override
    protected void initView() {
        contact_recycler_view_local.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        contact_recycler_view_remote.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // Pull-to-refresh reloads with refresh set to true, unlike the first load below; each pull
        // builds a new observer, whose onNext or onError closes the header.
        contact_refresh_local
                .setRefreshHeader(new BezierRadarHeader(getActivity())
                        .setEnableHorizontalDrag(true)
                        .setPrimaryColor(mContext.getResources().getColor(R.color.colorTheme)))
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        mPresenter.getLocalContact(getLocalContactLoadObserver(), true);
                    }
                });

        contact_refresh_remote
                .setRefreshHeader(new BezierRadarHeader(getActivity())
                        .setEnableHorizontalDrag(true)
                        .setPrimaryColor(mContext.getResources().getColor(R.color.colorTheme)))
                .setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        mPresenter.getRemoteContact(getRemoteContactLoadObserver(), true);
                    }
                });

        // Spinners are shown before the first loads and hidden by the observers on either a result
        // or an error. Both tabs load at once with refresh false, so the hidden tab already has
        // data when the user switches to it.
        contact_progress_bar_local.setVisibility(View.VISIBLE);
        contact_progress_bar_remote.setVisibility(View.VISIBLE);
        mPresenter.getLocalContact(getLocalContactLoadObserver(), false);
        mPresenter.getRemoteContact(getRemoteContactLoadObserver(), false);

        contact_recycler_view_local_sort.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        contact_recycler_view_remote_sort.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Builds a new observer for each load; the Disposable from onSubscribe is not kept, so a load
     * already started is not cancelled from here. Callbacks arrive on the main thread, which lets
     * them touch views directly.
     */
    private Observer getLocalContactLoadObserver() {
        return new Observer<ArrayList<Contact>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ArrayList<Contact> contacts) {
                // 本地通讯录为空的处理
                if (null == contacts || contacts.isEmpty()) {
                    // A null result is replaced by an empty list so the later isEmpty, index and
                    // adapter steps never see null; the list shows empty and the no-contact label
                    // appears.
                    contacts = new ArrayList<>();
                    contact_local_tv_no_contact.setVisibility(View.VISIBLE);
                } else {
                    contact_local_tv_no_contact.setVisibility(View.GONE);
                }

                // Stored before the adapter update so the tap and index handlers already use the
                // new list.
                mLocalContactList = contacts;
                if (null == mLocalAdapter) {
                    mLocalAdapter = new ContactAdapter(mContext, contacts, new ContactAdapter.OnClickListener() {
                        @Override
                        public void onClick(int position) {
                            // The presenter call is made before the event is posted, and the
                            // ContactEvent carries the same Contact object. The sticky post keeps
                            // the event on EventBus so the detail screen still receives it after
                            // it registers; true marks it as a local contact.
                            mPresenter.getLocalContactCompleteInfo(mLocalContactList.get(position));
                            EventBus.getDefault().postSticky(new ContactEvent(mLocalContactList.get(position), true));
                            Intent intent = new Intent(mContext, ContactDetailActivity.class);
                            // Uses the same request code as onAddContactClick, so onActivityResult
                            // reloads the local list when either screen returns the refresh result
                            // code.
                            startActivityForResult(intent, Const.REQUEST_CODE_FROM_LOCAL_CONTACT);
                        }
                    });
                    contact_recycler_view_local.setAdapter(mLocalAdapter);
                } else {
                    mLocalAdapter.refreshList(contacts);
                }

                //重新添加分组吸顶标题
                for (int i = 0; i < contact_recycler_view_local.getItemDecorationCount(); i++) {
                    contact_recycler_view_local.removeItemDecorationAt(i);
                }
                // One header decoration is added per result, bound to the adapter that now holds
                // the new list.
                contact_recycler_view_local.addItemDecoration(new StickyRecyclerHeadersDecoration(mLocalAdapter));

                if (contact_progress_bar_local.getVisibility() == View.VISIBLE) {
                    contact_progress_bar_local.setVisibility(View.GONE);
                }
                contact_recycler_view_local.setVisibility(View.VISIBLE);
                // finishRefresh(500) closes the pull header after a 500 ms delay; it is called on
                // every result, including the first load, when no pull is in progress.
                contact_refresh_local.finishRefresh(500);

                //添加字母索引列表
                mLocalSortList = new ArrayList<>();
                // Keys are collected by comparing each contact with the current run, so only
                // adjacent duplicates merge: keys A, A, B, D, D give [A, B, D], but A, B, A would
                // give [A, B, A]. The index therefore has one entry per group only when contacts
                // arrive ordered by sort key, and equals is called on the first contact's key, so
                // that key must not be null.
                if (!contacts.isEmpty()) {
                    String latestSort = contacts.get(0).getSortKey();
                    mLocalSortList.add(latestSort);
                    for (int i = 0; i < contacts.size(); i++) {
                        if (!latestSort.equals(contacts.get(i).getSortKey())) {
                            latestSort = contacts.get(i).getSortKey();
                            mLocalSortList.add(latestSort);
                        }
                    }
                }
                if (null == mLocalSortAdapter) {
                    mLocalSortAdapter = new ContactSortAdapter(mContext, mLocalSortList, new ContactSortAdapter.OnClickListener() {
                        @Override
                        public void onSortItemClick(int position, String sortKey) {
                            // Stops any fling first so the scrollBy calls below start from a still
                            // list.
                            contact_recycler_view_local.stopScroll();

                            //没有数据，不能滚动
                            if (contact_recycler_view_local.getChildCount() == 1) {
                                return;
                            }

                            //移动到顶端
                            int topItemHeight = contact_recycler_view_local.getChildAt(1).getHeight();
                            int layoutHeight = mLocalContactList.size() + 27 + 10;
                            contact_recycler_view_local.scrollBy(0, -1 * layoutHeight * topItemHeight);

                            //根据key移动到指定位置
                            int sortHeight = contact_recycler_view_local.getChildAt(0).getTop();
                            int contactHeight = contact_recycler_view_local.getChildAt(0).getHeight();
                            int totalScrollDistance = 0;
                            for (int i = 0; i < mLocalSortList.size(); i++) {
                                if (mLocalSortList.get(i).equals(sortKey)) {
                                    break;
                                }
                                totalScrollDistance += sortHeight;
                            }
                            for (int i = 0; i < mLocalContactList.size(); i++) {
                                if (mLocalContactList.get(i).getSortKey().equals(sortKey)) {
                                    break;
                                }
                                totalScrollDistance += contactHeight;
                            }

                            contact_recycler_view_local.scrollBy(0, totalScrollDistance);
                        }
                    });
                    contact_recycler_view_local_sort.setAdapter(mLocalSortAdapter);
                } else {
                    mLocalSortAdapter.refreshList(mLocalSortList);
                }
                contact_recycler_view_local_sort.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                // Logs, hides the progress bar and closes the refresh header. The empty label keeps
                // its current state.
                Log.e(Const.LOG_TAG, "[ContactFragment]initLocalContact error", e);
                contact_progress_bar_local.setVisibility(View.GONE);
                contact_refresh_local.finishRefresh(500);
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Mirrors the local observer for the remote tab, with three differences: a tap posts the
     * ContactEvent with false and does not call getLocalContactCompleteInfo, it starts the detail
     * screen with REQUEST_CODE_REMOTE_CONTACT_ITEM, which onActivityResult does not handle, and
     * onNext leaves the index view's visibility unchanged.
     */
    private Observer getRemoteContactLoadObserver() {
        return new Observer<ArrayList<Contact>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ArrayList<Contact> contacts) {
                if (null == contacts || contacts.isEmpty()) {
                    contacts = new ArrayList<>();
                    contact_remote_tv_no_contact.setVisibility(View.VISIBLE);
                } else {
                    contact_remote_tv_no_contact.setVisibility(View.GONE);
                }

                mRemoteContactList = contacts;
                if (null == mRemoteAdapter) {
                    mRemoteAdapter = new ContactAdapter(mContext, contacts, new ContactAdapter.OnClickListener() {
                        @Override
                        public void onClick(int position) {
                            EventBus.getDefault().postSticky(new ContactEvent(mRemoteContactList.get(position), false));

                            Intent intent = new Intent(mContext, ContactDetailActivity.class);
                            startActivityForResult(intent, Const.REQUEST_CODE_REMOTE_CONTACT_ITEM);
                        }
                    });
                    contact_recycler_view_remote.setAdapter(mRemoteAdapter);
                } else {
                    mRemoteAdapter.refreshList(contacts);
                }

                //重新添加分组吸顶标题
                for (int i = 0; i < contact_recycler_view_remote.getItemDecorationCount(); i++) {
                    contact_recycler_view_remote.removeItemDecorationAt(i);
                }
                contact_recycler_view_remote.addItemDecoration(new StickyRecyclerHeadersDecoration(mRemoteAdapter));

                if (contact_progress_bar_remote.getVisibility() == View.VISIBLE) {
                    contact_progress_bar_remote.setVisibility(View.GONE);
                }
                contact_recycler_view_remote.setVisibility(View.VISIBLE);
                contact_refresh_remote.finishRefresh(500);

                //添加字母索引列表
                mRemoteSortList = new ArrayList<>();
                if (!contacts.isEmpty()) {
                    String latestSort = contacts.get(0).getSortKey();
                    mRemoteSortList.add(latestSort);
                    for (int i = 0; i < contacts.size(); i++) {
                        if (!latestSort.equals(contacts.get(i).getSortKey())) {
                            latestSort = contacts.get(i).getSortKey();
                            mRemoteSortList.add(latestSort);
                        }
                    }
                }
                if (null == mRemoteSortAdapter) {
                    mRemoteSortAdapter = new ContactSortAdapter(mContext, mRemoteSortList, new ContactSortAdapter.OnClickListener() {
                        @Override
                        public void onSortItemClick(int position, String sortKey) {
                            contact_recycler_view_remote.stopScroll();

                            //没有数据，不能滚动
                            if (contact_recycler_view_remote.getChildCount() == 1) {
                                return;
                            }

                            //移动到顶端
                            int topItemHeight = contact_recycler_view_remote.getChildAt(1).getHeight();
                            // Same two-step jump as the local index: a large upward scroll sized
                            // by the remote list length, then a downward scroll summed from the
                            // index entries and contacts before the key.
                            int layoutHeight = mRemoteContactList.size() + 27 + 10;
                            contact_recycler_view_remote.scrollBy(0, -1 * layoutHeight * topItemHeight);

                            //根据key移动到指定位置
                            int sortHeight = contact_recycler_view_remote.getChildAt(0).getTop();
                            int contactHeight = contact_recycler_view_remote.getChildAt(0).getHeight();
                            int totalScrollDistance = 0;
                            for (int i = 0; i < mRemoteSortList.size(); i++) {
                                if (mRemoteSortList.get(i).equals(sortKey)) {
                                    break;
                                }
                                totalScrollDistance += sortHeight;
                            }
                            for (int i = 0; i < mRemoteContactList.size(); i++) {
                                if (mRemoteContactList.get(i).getSortKey().equals(sortKey)) {
                                    break;
                                }
                                totalScrollDistance += contactHeight;
                            }

                            contact_recycler_view_remote.scrollBy(0, totalScrollDistance);
                        }
                    });
                    contact_recycler_view_remote_sort.setAdapter(mRemoteSortAdapter);
                } else {
                    mRemoteSortAdapter.refreshList(mRemoteSortList);
                }
            }

            @Override
            public void onError(Throwable e) {
                // As in the local observer, the no-contact label and the lists keep whatever state
                // the previous result left.
                Log.e(Const.LOG_TAG, "[ContactFragment]initRemoteContact error", e);
                contact_progress_bar_remote.setVisibility(View.GONE);
                contact_refresh_remote.finishRefresh(500);
            }

            @Override
            public void onComplete() {
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the local list with refresh true every time the fragment resumes; after its
        // first load the remote list is reloaded only by pull-to-refresh.
        mPresenter.getLocalContact(getLocalContactLoadObserver(), true);
    }

    public void onLocalClick() {
        if (currentType == TYPE_REMOTE) {
            contact_tv_title_local.setBackgroundResource(R.drawable.common_bg_title_left_focused);
            contact_tv_title_local.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            contact_tv_title_remote.setBackgroundResource(R.drawable.common_bg_title_right_default);
            contact_tv_title_remote.setTextColor(mContext.getResources().getColor(R.color.colorTheme));

            currentType = TYPE_LOCAL;

            contact_root_local.setVisibility(View.VISIBLE);
            contact_root_remote.setVisibility(View.GONE);

            // The add icon is visible only while the local tab is active.
            contact_iv_add.setVisibility(View.VISIBLE);
        }
    }

    public void onRemoteClick() {
        if (currentType == TYPE_LOCAL) {
            contact_tv_title_local.setBackgroundResource(R.drawable.common_bg_title_left_default);
            contact_tv_title_local.setTextColor(mContext.getResources().getColor(R.color.colorTheme));
            contact_tv_title_remote.setBackgroundResource(R.drawable.common_bg_title_right_focused);
            contact_tv_title_remote.setTextColor(mContext.getResources().getColor(R.color.colorWhite));

            currentType = TYPE_REMOTE;

            contact_root_local.setVisibility(View.GONE);
            contact_root_remote.setVisibility(View.VISIBLE);

            contact_iv_add.setVisibility(View.GONE);
        }
    }

    public void onAddContactClick() {
        // Posts a NEW edit event with a null contact before starting the edit screen; the sticky
        // post lets that screen pick the event up once it registers.
        EventBus.getDefault().postSticky(new ContactEditEvent(Const.CONTACT_EDIT_TYPE.NEW, null));
        Intent intent = new Intent(mContext, ContactEditActivity.class);
        startActivityForResult(intent, Const.REQUEST_CODE_FROM_LOCAL_CONTACT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the local request code is handled, and only the refresh result code reloads; any
        // other result, including a cancel or a result for REQUEST_CODE_REMOTE_CONTACT_ITEM,
        // leaves both lists as they are.
        switch (requestCode) {
            case Const.REQUEST_CODE_FROM_LOCAL_CONTACT:
                if (resultCode == Const.RESULT_CODE_REFRESH_CONTACT) {       //本地联系人修改
                    mPresenter.getLocalContact(getLocalContactLoadObserver(), true);
                }
                break;
        }
    }

}
