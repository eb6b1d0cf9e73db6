/*
 * Builds the app's custom dialogs: a tap-to-pick list, a message box that closes itself, a
 * radio-style single choice, a single choice that can be cleared, a multi choice that can require
 * at least one item, and a bottom menu with icons. Each list dialog inflates a root layout, adds
 * one inflated row per item, and caps the scroll area at the x160 dimension before showing an
 * AlertDialog. Results go back through the nested listener interfaces. Each call keeps its
 * selection state in locals captured by that call's click handlers, so no state is shared between
 * calls.
 */
package com.calnovo.sipcall.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnovo.sipcall.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class UIUtils {
    /**
     * 提示显示时长
     */
    public final static int TOAST_DELAY_SHORT = 1000;//1s
    /**
     * Paired with TOAST_DELAY_SHORT as a ready value for the delay argument of showToastDialog, in
     * milliseconds.
     */
    public final static int TOAST_DELAY_LONG = 3000;//3s

    /**
     * 单选列表点击事件
     */
    public interface OnSingleClickListener {
        /**
         * Gets the tapped row's position in the items array and that row's text.
         */
        void onClick(int index, String text);
    }

    /**
     * 单选列表点击事件
     */
    public interface OnSingleChoiceClickListener {
        /**
         * Gets the chosen index; from the nullable dialog this may be -1, meaning nothing is
         * selected.
         */
        void onClick(int index);
    }

    /**
     * 多选列表弹窗点击事件
     */
    public interface OnMultiChoiceClickListener {
        /**
         * checks is the caller's own array, updated in place while the dialog was open, and
         * selectedTexts lists the checked labels.
         */
        void onClickOk(ArrayList<String> selectedTexts, boolean[] checks);

        /**
         * Receives the same live state as onClickOk; changes made in the dialog are not rolled
         * back on cancel.
         */
        void onClickCancel(ArrayList<String> selectedTexts, boolean[] checks);
    }

    /**
     * 底部弹窗点击事件
     */
    public interface OnBottomDialogClickListener {
        /**
         * Gets the index of the tapped icon, matching the positions in menuContents and
         * menuImages.
         */
        void onBottomMenuClick(int index);
    }


    /**
     * 单选
     *
     * @param context
     * @param title
     * @param items
     */
    public static void showSingleClickDialog(Context context, String title, String[] items, OnSingleClickListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog is created before the rows so that each row's click handler can capture it
        // and dismiss it.
        final AlertDialog dialog = builder.create();
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_single_click_dialog, null);
        //item将要插入的ViewGroup
        LinearLayout common_root_single_click_item = root.findViewById(R.id.common_root_single_click_item);
        //ScrollView
        ScrollView common_scroll_view_single_click_item = root.findViewById(R.id.common_scroll_view_single_click_item);
        //标题
        TextView common_tv_single_click_title = root.findViewById(R.id.common_tv_single_click_title);

        common_tv_single_click_title.setText(title);

        // An empty items array still shows a dialog with only the title and no rows.
        for (int i = 0; i < items.length; i++) {
            final int finalI = i;
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_single_click_dialog_item, null);
            TextView common_tv_single_click_item = view.findViewById(R.id.common_tv_single_click_item);
            common_tv_single_click_item.setText(items[i]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the dialog closes, so a listener that throws leaves
                    // the dialog showing.
                    listener.onClick(finalI, items[finalI]);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            common_root_single_click_item.addView(view);
        }
        int maxContentHeight = context.getResources().getDimensionPixelSize(R.dimen.x160);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) common_scroll_view_single_click_item.getLayoutParams();
        // Element [1] of getGoneViewSize is the content height that decides the size. Rows shorter
        // in total than the x160 dimension wrap their content, and taller lists are clamped to
        // that height and scroll.
        if (CommonUtils.getGoneViewSize(common_root_single_click_item)[1] < maxContentHeight) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = maxContentHeight;
        }
        common_scroll_view_single_click_item.setLayoutParams(params);

        dialog.setView(root);
        dialog.show();
    }

    public static void showToastDialog(Context context, String message, int delay) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_toast, null);
        ImageView dialog_toast_iv_image = root.findViewById(R.id.dialog_toast_iv_image);
        dialog_toast_iv_image.setImageResource(R.drawable.dialog_toast_ic_info);
        TextView dialog_toast_tv_message = root.findViewById(R.id.dialog_toast_tv_message);
        dialog_toast_tv_message.setText(message);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.create();
        dialog.setView(root);
        dialog.show();
        // Read after show(), because root gets layout params from its parent only once the dialog
        // has attached it; before that, this returns null.
        ViewGroup.LayoutParams params = root.getLayoutParams();

        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        root.requestLayout();
        root.invalidate();

        Timer timer = new Timer();
        // The dismiss task runs on the Timer's own thread once delay milliseconds have passed. If
        // the dialog was already closed, isShowing stops a second dismiss.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, delay);
    }

    /**
     * 单选
     *
     * @param context
     * @param title
     * @param items
     */
    public static void showSingleChoiceDialog(Context context, String title, String[] items, int check, OnSingleChoiceClickListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        View root = LayoutInflater.from(context).inflate(R.layout.common_root_single_choice_dialog, null);
        //item将要插入的ViewGroup
        LinearLayout common_root_single_choice_item = root.findViewById(R.id.common_root_single_choice_item);
        //ScrollView
        ScrollView common_scroll_view_single_choice_item = root.findViewById(R.id.common_scroll_view_single_choice_item);
        //标题
        TextView common_tv_single_choice_title = root.findViewById(R.id.common_tv_single_choice_title);

        common_tv_single_choice_title.setText(title);
        //item高度
        int itemHeight = 0;
        for (int i = 0; i < items.length; i++) {
            final int finalI = i;
            View view = LayoutInflater.from(context).inflate(R.layout.common_item_single_choice_dialog, null);
            TextView common_tv_single_choice_item = view.findViewById(R.id.common_tv_single_choice_item);
            common_tv_single_choice_item.setText(items[i]);
            AppCompatRadioButton common_radio_button_single_choice_item = view.findViewById(R.id.common_radio_button_single_choice_item);
            // Only the row whose index equals check starts selected; a check outside
            // 0..items.length-1 leaves every radio button clear.
            if (i == check) {
                common_radio_button_single_choice_item.setChecked(true);
            } else {
                common_radio_button_single_choice_item.setChecked(false);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the tapped row just before the dialog closes. Other rows are not
                    // cleared, because the dialog is dismissed right away.
                    common_radio_button_single_choice_item.setChecked(true);
                    listener.onClick(finalI);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            common_root_single_choice_item.addView(view);

            // Overwritten on each pass, so it ends as the height of the last row, and every row is
            // assumed to be that tall.
            itemHeight = CommonUtils.getGoneViewSize(view)[1];
        }

        int maxContentHeight = context.getResources().getDimensionPixelSize(R.dimen.x160);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) common_scroll_view_single_choice_item.getLayoutParams();
        if (CommonUtils.getGoneViewSize(common_root_single_choice_item)[1] < maxContentHeight) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = maxContentHeight;
        }
        common_scroll_view_single_choice_item.setLayoutParams(params);

        dialog.setView(root);
        dialog.show();

        // Offset of the preselected row from the top, for example 48 px rows with check 3 give 144
        // px. Posting the scroll makes it run after the shown dialog's first layout, when the
        // ScrollView can move.
        final int scrollHeight = itemHeight * check;
        common_scroll_view_single_choice_item.post(new Runnable() {
            @Override
            public void run() {
                common_scroll_view_single_choice_item.scrollTo(0, scrollHeight);
            }
        });
    }

    /**
     * 单选，可取消
     *
     * @param context
     * @param title
     * @param items
     */
    public static void showSingleChoiceNullableDialog(Context context, String title, String[] items, int check, OnSingleChoiceClickListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Single-element array so the click handlers can change the selection; -1 means nothing is
        // selected.
        final int[] currentCheck = new int[]{check};

        // Indexed in the same order as items, so currentCheck[0] can look up the box to clear when
        // another row is chosen.
        ArrayList<AppCompatCheckBox> checkBoxList = new ArrayList<>();

        View root = LayoutInflater.from(context).inflate(R.layout.common_root_multi_choice_dialog, null);
        //item将要插入的ViewGroup
        LinearLayout common_root_multi_choice_item = root.findViewById(R.id.common_root_multi_choice_item);
        //ScrollView
        ScrollView common_scroll_view_multi_choice_item = root.findViewById(R.id.common_scroll_view_multi_choice_item);
        //标题
        TextView common_tv_multi_choice_title = root.findViewById(R.id.common_tv_multi_choice_title);

        common_tv_multi_choice_title.setText(title);
        //确认和取消按钮
        TextView common_tv_dialog_ok = root.findViewById(R.id.common_tv_dialog_ok);
        TextView common_tv_dialog_cancel = root.findViewById(R.id.common_tv_dialog_cancel);

        for (int i = 0; i < items.length; i++) {
            final int finalI = i;
            View view = LayoutInflater.from(context).inflate(R.layout.common_item_multi_choice_dialog, null);
            TextView common_tv_multi_choice_item = view.findViewById(R.id.common_tv_multi_choice_item);
            final AppCompatCheckBox common_check_box_multi_choice_item = view.findViewById(R.id.common_check_box_multi_choice_item);
            common_tv_multi_choice_item.setText(items[i]);
            // Unlike the radio dialog, the list is not scrolled to the preselected row.
            if (check == i) {
                common_check_box_multi_choice_item.setChecked(true);
            } else {
                common_check_box_multi_choice_item.setChecked(false);
            }
            // The last row hides its divider line so the list does not end with a separator.
            if (i == items.length - 1) {
                //最后一个分割线不可见
                View common_tv_multi_choice_divide_line = view.findViewById(R.id.common_tv_multi_choice_divide_line);
                common_tv_multi_choice_divide_line.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the checked row clears it and sets the selection to -1. Tapping
                    // another row first clears the old box through checkBoxList and then checks
                    // the new one, so at most one box is checked at any time.
                    if (common_check_box_multi_choice_item.isChecked()) {
                        common_check_box_multi_choice_item.setChecked(false);
                        currentCheck[0] = -1;
                    } else {
                        if (currentCheck[0] != -1) {
                            checkBoxList.get(currentCheck[0]).setChecked(false);
                        }
                        common_check_box_multi_choice_item.setChecked(true);
                        currentCheck[0] = finalI;
                    }
                }
            });
            checkBoxList.add(common_check_box_multi_choice_item);
            common_root_multi_choice_item.addView(view);
        }

        int maxContentHeight = context.getResources().getDimensionPixelSize(R.dimen.x160);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) common_scroll_view_multi_choice_item.getLayoutParams();
        if (CommonUtils.getGoneViewSize(common_root_multi_choice_item)[1] < maxContentHeight) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = maxContentHeight;
        }
        common_scroll_view_multi_choice_item.setLayoutParams(params);

        // setView is applied to the builder before create(), unlike the two list dialogs above,
        // which set it on the dialog after creating it.
        final AlertDialog dialog = builder.setView(root).create();
        dialog.show();

        common_tv_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(currentCheck[0]);
                dialog.dismiss();
            }
        });

        common_tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports the current selection just as OK does, so the listener cannot
                // tell the two buttons apart.
                listener.onClick(currentCheck[0]);
                dialog.dismiss();
            }
        });
    }

    /**
     * 多选
     *
     * @param context
     * @param title
     * @param items
     */
    public static void showMultiChoiceDialog(Context context, String title, String[] items, boolean[] checks, boolean nullable, OnMultiChoiceClickListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Labels in the order they were checked. It starts with the preselected items in array
        // order, and unchecked labels are removed by value.
        final ArrayList<String> selectionTextList = new ArrayList<>();

        View root = LayoutInflater.from(context).inflate(R.layout.common_root_multi_choice_dialog, null);
        //item将要插入的ViewGroup
        LinearLayout common_root_multi_choice_item = root.findViewById(R.id.common_root_multi_choice_item);
        //ScrollView
        ScrollView common_scroll_view_multi_choice_item = root.findViewById(R.id.common_scroll_view_multi_choice_item);
        //标题
        TextView common_tv_multi_choice_title = root.findViewById(R.id.common_tv_multi_choice_title);

        common_tv_multi_choice_title.setText(title);
        //确认和取消按钮
        TextView common_tv_dialog_ok = root.findViewById(R.id.common_tv_dialog_ok);
        TextView common_tv_dialog_cancel = root.findViewById(R.id.common_tv_dialog_cancel);

        for (int i = 0; i < items.length; i++) {
            final int finalI = i;
            View view = LayoutInflater.from(context).inflate(R.layout.common_item_multi_choice_dialog, null);
            TextView common_tv_multi_choice_item = view.findViewById(R.id.common_tv_multi_choice_item);
            AppCompatCheckBox common_check_box_multi_choice_item = view.findViewById(R.id.common_check_box_multi_choice_item);
            common_tv_multi_choice_item.setText(items[i]);
            // checks must be at least as long as items. Setting the box here happens before its
            // listener is attached, so the preselected labels are added once, just below, and not
            // again by the listener.
            common_check_box_multi_choice_item.setChecked(checks[i]);

            if (checks[i]) {
                selectionTextList.add(items[i]);
            }

            if (i == items.length - 1) {
                //最后一个分割线不可见
                View common_tv_multi_choice_divide_line = view.findViewById(R.id.common_tv_multi_choice_divide_line);
                common_tv_multi_choice_divide_line.setVisibility(View.GONE);
            }

            // The box's own change listener keeps checks and the label list in step, whether the
            // box is toggled by the row tap or changed in another way.
            common_check_box_multi_choice_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectionTextList.add(items[finalI]);
                        checks[finalI] = true;
                    } else {
                        // remove(Object) drops the first equal string, so two items with the same
                        // label share one list entry slot.
                        selectionTextList.remove(items[finalI]);
                        checks[finalI] = false;
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (common_check_box_multi_choice_item.isChecked()) {
                        boolean set = true;
                        // When empty selections are not allowed, a checked row may be cleared only
                        // if some other index in checks is still true, so the last checked item
                        // stays checked.
                        if (!nullable) {
                            //不可为空时，仅当还有其他选中项才允许取消
                            set = false;
                            // Scans the whole checks array, so any extra entries past items.length
                            // also count as other selections.
                            for (int i=0;i < checks.length;i++) {
                                if (i != finalI) {
                                    if (checks[i]) {
                                        set = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (set) {
                            common_check_box_multi_choice_item.setChecked(false);
                        }
                    } else {
                        common_check_box_multi_choice_item.setChecked(true);
                    }
                }
            });
            common_root_multi_choice_item.addView(view);
        }

        int maxContentHeight = context.getResources().getDimensionPixelSize(R.dimen.x160);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) common_scroll_view_multi_choice_item.getLayoutParams();
        if (CommonUtils.getGoneViewSize(common_root_multi_choice_item)[1] < maxContentHeight) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = maxContentHeight;
        }
        common_scroll_view_multi_choice_item.setLayoutParams(params);

        final AlertDialog dialog = builder.setView(root).create();
        dialog.show();

        common_tv_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same list and array objects the dialog has been changing, not copies.
                listener.onClickOk(selectionTextList, checks);
                dialog.dismiss();
            }
        });

        common_tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickCancel(selectionTextList, checks);
                dialog.dismiss();
            }
        });
    }

    /**
     * 底部弹窗
     *
     * @param context
     * @param title
     * @param menuContents
     * @param menuImages
     * @param listener
     */
    public static void showBottomDialog(Context context, String title, String[] menuContents, Drawable[] menuImages, OnBottomDialogClickListener listener) {
        // A plain Dialog using the design library's bottom-sheet theme. Gravity and animation on
        // its window are set further down to make it slide up from the bottom.
        final Dialog dialog = new Dialog(context, R.style.Theme_Design_BottomSheetDialog);
        //dialog最外层容器，全屏
        FrameLayout root = new FrameLayout(context);
        //菜单外层容器
        LinearLayout menuRoot = new LinearLayout(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(context.getResources().getColor(R.color.colorBgControl));
        drawable.setCornerRadius(32);
        menuRoot.setBackground(drawable);
        root.addView(menuRoot);
        //设置菜单外层容器属性
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) menuRoot.getLayoutParams();
        params.setMargins(
                context.getResources().getDimensionPixelSize(R.dimen.bottom_dialog_margin_horizontal), 0,
                context.getResources().getDimensionPixelSize(R.dimen.bottom_dialog_margin_horizontal),
                context.getResources().getDimensionPixelSize(R.dimen.bottom_dialog_margin_vertical));
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        menuRoot.setLayoutParams(params);
        menuRoot.setGravity(Gravity.CENTER);

        int padding = context.getResources().getDimensionPixelSize(R.dimen.bottom_dialog_padding);

        menuRoot.setPadding(padding, padding, padding, padding);
        menuRoot.setOrientation(LinearLayout.VERTICAL);

        //标题
        if (!title.isEmpty()) {
            TextView tv_title = new TextView(context);
            tv_title.setTextColor(context.getResources().getColor(R.color.colorText));
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_middle));
            tv_title.setText(title);
            tv_title.setTypeface(ResourcesCompat.getFont(context, R.font.normal));
            tv_title.setIncludeFontPadding(false);
            menuRoot.addView(tv_title);
            // As with menuRoot, the params exist only after the view has been added, and here they
            // are LinearLayout.LayoutParams from menuRoot.
            LinearLayout.LayoutParams paramsTitle = (LinearLayout.LayoutParams) tv_title.getLayoutParams();
            paramsTitle.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            paramsTitle.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            tv_title.setLayoutParams(paramsTitle);
        }

        //菜单，水平
        LinearLayout menuListRoot = new LinearLayout(context);
        menuListRoot.setGravity(Gravity.CENTER);
        menuRoot.addView(menuListRoot);
        //菜单水平容器属性设置
        LinearLayout.LayoutParams paramsMenuListRoot = (LinearLayout.LayoutParams) menuListRoot.getLayoutParams();
        paramsMenuListRoot.width = ViewGroup.LayoutParams.MATCH_PARENT;
        paramsMenuListRoot.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The top gap reuses the horizontal margin dimension.
        paramsMenuListRoot.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.bottom_dialog_margin_horizontal), 0, 0);
        menuListRoot.setLayoutParams(paramsMenuListRoot);

        // Items are built only when both arrays are non-empty and of equal length. Otherwise the
        // sheet shows just its background and title, and nothing in it can be tapped.
        if (menuContents.length > 0 && menuImages.length > 0 && (menuContents.length == menuImages.length)) {
            for (int i = 0; i < menuContents.length; i++) {
                final int finalI = i;
                //菜单item容器
                LinearLayout itemRoot = new LinearLayout(context);
                itemRoot.setOrientation(LinearLayout.VERTICAL);
                menuListRoot.addView(itemRoot);

                //设置菜单item容器属性
                LinearLayout.LayoutParams paramsItemRoot = (LinearLayout.LayoutParams) itemRoot.getLayoutParams();
                // Zero width with weight 1 gives each item an equal share of the row; for example,
                // three items each take a third.
                paramsItemRoot.weight = 1;
                paramsItemRoot.width = 0;
                paramsItemRoot.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemRoot.setLayoutParams(paramsItemRoot);

                //菜单图标
                ImageView image = new ImageView(context);
                image.setImageDrawable(menuImages[i]);
                itemRoot.addView(image);
                //设置图标属性
                LinearLayout.LayoutParams paramsImage = (LinearLayout.LayoutParams) image.getLayoutParams();
                paramsImage.width = context.getResources().getDimensionPixelSize(R.dimen.bottom_dialog_image_size);
                paramsImage.height = context.getResources().getDimensionPixelSize(R.dimen.bottom_dialog_image_size);
                paramsImage.setMargins(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.bottom_dialog_margin_item));
                image.setLayoutParams(paramsImage);
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                //菜单内容
                TextView text = new TextView(context);
                text.setText(menuContents[i]);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.bottom_dialog_text_size));
                text.setTextColor(context.getResources().getColor(R.color.colorText));
                text.setGravity(Gravity.CENTER);
                text.setTypeface(ResourcesCompat.getFont(context, R.font.normal));
                text.setIncludeFontPadding(false);
                itemRoot.addView(text);
                //设置内容属性
                LinearLayout.LayoutParams paramsText = (LinearLayout.LayoutParams) text.getLayoutParams();
                paramsText.width = ViewGroup.LayoutParams.MATCH_PARENT;
                paramsText.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                text.setLayoutParams(paramsText);

                itemRoot.setGravity(Gravity.CENTER);
                itemRoot.setClickable(true);
                //按下时改变文字颜色
                itemRoot.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            text.setTextColor(context.getResources().getColor(R.color.colorNote));
                        }
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            text.setTextColor(context.getResources().getColor(R.color.colorBlack));
                        }
                        return false;
                    }
                });

                itemRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is called with the item's index before the sheet is
                        // dismissed.
                        listener.onBottomMenuClick(finalI);
                        dialog.dismiss();
                    }
                });
            }
        }

        // setContentView must come first, because root gets layout params only once the dialog
        // window has attached it.
        dialog.setContentView(root);
        //设置最外层容器属性，全屏
        ViewGroup.LayoutParams paramsRoot = root.getLayoutParams();
        // Uses the full display width in pixels, so the sheet spans the screen; menuRoot's margins
        // then inset the rounded panel.
        paramsRoot.width = context.getResources().getDisplayMetrics().widthPixels;
        paramsRoot.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        root.setLayoutParams(paramsRoot);

        // Anchors the window at the bottom of the screen and applies the slide animation before
        // show().
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.Animation_Design_BottomSheetDialog);

        dialog.show();
    }
}
