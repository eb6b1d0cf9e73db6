/*
 * Runs the blacklist screen as one activity with four modes held in mCurrentPage: the list, an add
 * form, an edit form for one record, and multi-select delete over the list. Every mode change goes
 * through switchPageType, which sets mCurrentPage, slides the list and form panels, shows or hides
 * the add menu, and relabels the top-right button. onEditClick reads mCurrentPage to decide
 * whether that button enters multi-select, saves a new number, saves an edit, or confirms deletion
 * of the ticked rows. Data access goes through the presenter, and refreshList reloads the whole
 * table after each change.
 */
package com.calnovo.sipcall.contract.blacklist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.common.Const;
import com.calnovo.sipcall.greendao.BlackListRecord;
import com.calnovo.sipcall.mvp.BaseActivity;
import com.calnovo.sipcall.utils.CommonUtils;
import com.calnovo.sipcall.utils.UIUtils;

import java.util.HashSet;
import java.util.List;

public class BlacklistActivity extends BaseActivity<BlackListPresenter> implements BlackListAdapter.OnClickListener {
    /**
     * None of these views are assigned in this class, so they must be set before initView uses
     * them.
     */
    View blacklist_root_list;
    View blacklist_iv_back;
    RecyclerView blacklist_recycler_view_list;
    View blacklist_root_add_number;
    TextView blacklist_tv_edit;
    EditText blacklist_et_number;
    EditText blacklist_et_name;
    View blacklist_root_add_number_menu;
    TextView blacklist_tv_delete_item;
    TextView blacklist_tv_list_empty;

    /**
     * This is the same instance handed to the adapter, so positions the adapter reports index
     * directly into it.
     */
    private List<BlackListRecord> mList;
    /**
     * Set by onItemClick and edited in place before saving. It stays set after the screen returns
     * to the list.
     */
    private BlackListRecord mCurrentEditRecord;
    private PAGE_TYPE mCurrentPage = PAGE_TYPE.PAGE_LIST;
    private BlackListAdapter mAdapter;

    /**
     * PAGE_EDIT_ALL is the multi-select mode in which row taps toggle checkboxes instead of
     * opening the edit form.
     */
    enum PAGE_TYPE {PAGE_LIST, PAGE_ADD_ITEM, PAGE_EDIT_ITEM, PAGE_EDIT_ALL}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blacklist;
    }

    @Override
    protected void initView() {
        // LinearLayoutManager with only a context lays rows out vertically. The first refreshList
        // then chooses between the empty message and the list.
        blacklist_recycler_view_list.setLayoutManager(new LinearLayoutManager(this));
        refreshList();
    }

    @Override
    public void onBackPressed() {
        // Back from a form or from multi-select returns to the list. Only back from the list
        // itself closes the activity.
        if (mCurrentPage == PAGE_TYPE.PAGE_ADD_ITEM || mCurrentPage == PAGE_TYPE.PAGE_EDIT_ITEM) {
            switchPageType(PAGE_TYPE.PAGE_LIST);
        } else if (mCurrentPage == PAGE_TYPE.PAGE_LIST) {
            super.onBackPressed();
        } else if (mCurrentPage == PAGE_TYPE.PAGE_EDIT_ALL) {
            switchPageType(PAGE_TYPE.PAGE_LIST);
        }
    }

    public void onAddNumberClick() {
        switchPageType(PAGE_TYPE.PAGE_ADD_ITEM);
    }

    public void onBackClick() {
        onBackPressed();
    }

    public void onEditClick() {
        if (mCurrentPage == PAGE_TYPE.PAGE_LIST) {
            switchPageType(PAGE_TYPE.PAGE_EDIT_ALL);
        } else if (mCurrentPage == PAGE_TYPE.PAGE_ADD_ITEM) {
            // Only the trimmed number is required; an empty name is stored as is and shown as the
            // placeholder in the list.
            if (!blacklist_et_number.getText().toString().trim().isEmpty()) {
                mPresenter.saveNewBlacklistNumber(blacklist_et_name.getText().toString().trim(), blacklist_et_number.getText().toString().trim());
                // The list reloads before onBackPressed, and switching to PAGE_LIST reloads it
                // again, so the new row is present when the list slides back in.
                refreshList();
                onBackPressed();
                UIUtils.showToastDialog(this, getString(R.string.blacklist_list_save_success), UIUtils.TOAST_DELAY_SHORT);
            } else {
                UIUtils.showToastDialog(this, getString(R.string.blacklist_list_save_fail_number_empty), UIUtils.TOAST_DELAY_SHORT);
            }
        } else if (mCurrentPage == PAGE_TYPE.PAGE_EDIT_ITEM) {
            if (!blacklist_et_number.getText().toString().trim().isEmpty()) {
                // This mutates the record object held in mList, so the in-memory list matches the
                // edit even before the reload.
                mCurrentEditRecord.setNumber(blacklist_et_number.getText().toString().trim());
                mCurrentEditRecord.setName(blacklist_et_name.getText().toString().trim());
                mPresenter.saveEditBlacklistNumber(mCurrentEditRecord);
                refreshList();
                onBackPressed();
                UIUtils.showToastDialog(this, getString(R.string.blacklist_list_edit_success), UIUtils.TOAST_DELAY_SHORT);
            } else {
                UIUtils.showToastDialog(this, getString(R.string.blacklist_list_save_fail_number_empty), UIUtils.TOAST_DELAY_SHORT);
            }
        } else if (mCurrentPage == PAGE_TYPE.PAGE_EDIT_ALL) {
            // Cancel only dismisses the dialog, leaving the selection and the mode unchanged.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.blacklist_list_dialog_delete_all_affirm).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Selected positions are mapped to record ids through mList, the list the
                    // adapter was last given. The lookups therefore have to run before any reload
                    // replaces it.
                    HashSet<Integer> selection = mAdapter.getSelection();
                    for (int i : selection) {
                        mPresenter.deleteBlacklistNumber(mList.get(i).getId());
                    }
                    // Switching to PAGE_LIST reloads the list, and when rows remain, that reload
                    // also clears the adapter's selection.
                    switchPageType(PAGE_TYPE.PAGE_LIST);
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    public void onDeleteItemClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.blacklist_list_dialog_delete_item_affirm).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Deletes the record opened through onItemClick; the delete button is made visible
                // only in the PAGE_EDIT_ITEM branch.
                mPresenter.deleteBlacklistNumber(mCurrentEditRecord.getId());
                refreshList();
                switchPageType(PAGE_TYPE.PAGE_LIST);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void switchPageType(PAGE_TYPE type) {
        // The edit form reads mCurrentEditRecord's fields, so the switch is refused while no
        // record has been picked.
        if (type == PAGE_TYPE.PAGE_EDIT_ITEM && mCurrentEditRecord == null) {
            return;
        }
        // The adapter exists only once a non-empty list has loaded, so a list that was never
        // filled, or has been emptied since, cannot enter multi-select.
        if (type == PAGE_TYPE.PAGE_EDIT_ALL && (mAdapter == null || mAdapter.getItemCount() == 0)) {
            UIUtils.showToastDialog(this, getString(R.string.blacklist_list_dialog_empty_list), UIUtils.TOAST_DELAY_SHORT);
            return;
        }

        // The previous mode decides which transition has to be undone when returning to the list.
        PAGE_TYPE previousType = mCurrentPage;
        mCurrentPage = type;
        switch (type) {
            case PAGE_LIST:
                if (previousType == PAGE_TYPE.PAGE_ADD_ITEM || previousType == PAGE_TYPE.PAGE_EDIT_ITEM) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when a focused view with a window token exists.
                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // The list slides back in from the left while the form leaves to the right.
                    animateRightSlide(blacklist_root_list, blacklist_root_add_number);
                }
                if (previousType == PAGE_TYPE.PAGE_EDIT_ALL) {
                    mAdapter.setSelectable(false);
                }
                animateAddNumberMenu(true);
                blacklist_tv_edit.setText(R.string.blacklist_edit);
                blacklist_tv_edit.setTextColor(getResources().getColor(R.color.colorTheme));
                refreshList();
                break;
            case PAGE_ADD_ITEM:
                // Both fields are cleared and the delete button hidden, so the form opens as a
                // fresh entry.
                blacklist_et_number.setText("");
                blacklist_et_name.setText("");
                blacklist_tv_delete_item.setVisibility(View.GONE);
                animateLeftSlide(blacklist_root_add_number, blacklist_root_list);
                break;
            case PAGE_EDIT_ALL:
                // mAdapter is non-null here because the guard above returns when it is null.
                mAdapter.setSelectable(true);
                animateAddNumberMenu(false);
                blacklist_tv_edit.setText(R.string.delete);
                blacklist_tv_edit.setTextColor(getResources().getColor(R.color.colorRed));
                break;
            case PAGE_EDIT_ITEM:
                blacklist_tv_delete_item.setVisibility(View.VISIBLE);
                // The edit form is filled from the picked record; saving writes its fields back
                // into that same object.
                blacklist_et_number.setText(mCurrentEditRecord.getNumber());
                blacklist_et_name.setText(mCurrentEditRecord.getName());
                animateLeftSlide(blacklist_root_add_number, blacklist_root_list);
                break;
        }
    }

    private void refreshList() {
        // Every call reloads every record from the database.
        mList = mPresenter.getBlackList();

        if (mList.isEmpty()) {
            blacklist_tv_list_empty.setVisibility(View.VISIBLE);
            blacklist_recycler_view_list.setVisibility(View.GONE);
        } else {
            blacklist_tv_list_empty.setVisibility(View.GONE);
            blacklist_recycler_view_list.setVisibility(View.VISIBLE);
            // The adapter is created on the first non-empty load and reused afterwards. Each later
            // load replaces its list and clears its selection.
            if (mAdapter == null) {
                mAdapter = new BlackListAdapter(this, mList, this);
                blacklist_recycler_view_list.setAdapter(mAdapter);
            } else {
                mAdapter.refreshList(mList);
            }
        }

    }


    @Override
    public void onItemClick(int pos) {
        // pos comes from getAdapterPosition at tap time and indexes mList, the list the adapter
        // shows.
        mCurrentEditRecord = mList.get(pos);
        switchPageType(PAGE_TYPE.PAGE_EDIT_ITEM);
    }

    /**
     * One animator drives both panels: translationX runs 0 to screenWidth while alpha runs 0 to 1.
     * out moves from 0 to −screenWidth, fading out, and in moves from screenWidth to 0, fading in.
     * With a 1080-pixel width, at the halfway point out is at −540 and in at 540, each with alpha
     * 0.5. The width is taken from index 0 of CommonUtils.getScreenResolutions.
     */
    private void animateLeftSlide(final View in, final View out) {
        final int screenWidth = CommonUtils.getScreenResolutions(this)[0];
        ValueAnimator animator = ValueAnimator
                .ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("alpha", 0, 1), PropertyValuesHolder.ofInt("translationX", 0, screenWidth))
                .setDuration(Const.ANIMATION_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                in.setX(screenWidth);
                in.setVisibility(View.VISIBLE);
                out.setX(0);
                // The back icon is unclickable while the slide runs and is made clickable again
                // when it ends.
                blacklist_iv_back.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                out.setVisibility(View.GONE);
                // Once the form is on screen, the top-right button shows the commit label.
                blacklist_tv_edit.setText(R.string.blacklist_edit_commit);
                blacklist_iv_back.setClickable(true);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int translationX = (int) animation.getAnimatedValue("translationX");
                float alpha = (float) animation.getAnimatedValue("alpha");
                out.setX(translationX * -1);
                out.setAlpha(1 - alpha);
                in.setX(screenWidth - translationX);
                in.setAlpha(alpha);
            }
        });
        animator.start();
    }

    /**
     * Mirror of animateLeftSlide: in moves from −screenWidth to 0, and out moves from 0 to
     * screenWidth.
     */
    private void animateRightSlide(final View in, final View out) {
        final int screenWidth = CommonUtils.getScreenResolutions(this)[0];
        ValueAnimator animator = ValueAnimator
                .ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("alpha", 0, 1), PropertyValuesHolder.ofInt("translationX", 0, screenWidth))
                .setDuration(Const.ANIMATION_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                in.setX(screenWidth * -1);
                in.setVisibility(View.VISIBLE);
                out.setX(0);
                blacklist_iv_back.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                out.setVisibility(View.GONE);
                blacklist_tv_edit.setText(R.string.blacklist_edit);
                blacklist_iv_back.setClickable(true);
                // The form fields are cleared only after the form has slid out of view.
                blacklist_et_number.setText("");
                blacklist_et_name.setText("");
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int translationX = (int) animation.getAnimatedValue("translationX");
                float alpha = (float) animation.getAnimatedValue("alpha");
                out.setX(translationX);
                out.setAlpha(1 - alpha);
                in.setX(translationX - screenWidth);
                in.setAlpha(alpha);
            }
        });
        animator.start();
    }

    /**
     * Animates the menu's layout height between 0 and the height at index 1 of
     * CommonUtils.getGoneViewSize, requesting a layout on each frame so the new height takes
     * effect.
     */
    private void animateAddNumberMenu(boolean showMenu) {
        ValueAnimator animator;
        if (showMenu) {
            animator = ValueAnimator.ofInt(0, CommonUtils.getGoneViewSize(blacklist_root_add_number_menu)[1]).setDuration(Const.ANIMATION_DURATION);
        } else {
            animator = ValueAnimator.ofInt(CommonUtils.getGoneViewSize(blacklist_root_add_number_menu)[1], 0).setDuration(Const.ANIMATION_DURATION);
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                blacklist_root_add_number_menu.getLayoutParams().height = (int) animation.getAnimatedValue();
                blacklist_root_add_number_menu.requestLayout();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The menu ignores clicks while its height is changing.
                blacklist_root_add_number_menu.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                blacklist_root_add_number_menu.setClickable(true);
            }
        });
        animator.start();

    }
}
