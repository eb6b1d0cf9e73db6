/*
 * Binds a list of work orders to rows of a RecyclerView, each row showing the subject, the
 * content, a round icon coloured by emergency value and a label for the status. The activity
 * passes itself as both the click listener and the context, and swaps in each newly filtered list
 * through refreshList.
 */
package com.calnovo.sipcall.contract.workorder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.bean.result.WorkOrderListResult;

import java.util.List;

public class WorkOrderAdapter extends RecyclerView.Adapter<WorkOrderAdapter.ViewHolder> {
    private List<WorkOrderListResult.WorkOrder> workOrderList;
    private OnItemClickListener listener;
    private Context context;

    public WorkOrderAdapter(OnItemClickListener listener, Context context, List<WorkOrderListResult.WorkOrder> list) {
        this.listener = listener;
        this.context = context;
        this.workOrderList = list;
    }

    /**
     * Replaces the list reference and rebinds every visible row, since notifyDataSetChanged
     * carries no finer change information.
     */
    void refreshList(List<WorkOrderListResult.WorkOrder> list) {
        workOrderList = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.recycler_item_work_order, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        WorkOrderListResult.WorkOrder workOrder = workOrderList.get(i);
        viewHolder.work_order_tv_item_title.setText(workOrder.getSubject());
        viewHolder.work_order_tv_item_message.setText(workOrder.getContent());
        // The cast requires the row layout to give the icon a shape drawable background. Its
        // colour is set on every bind, so a recycled row never keeps the previous order's colour.
        GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.work_order_view_item_round_icon.getBackground();
        // Emergency and status are compared against resource values, so both must be non-null. Any
        // emergency other than the two listed gets the normal colour, and any status other than
        // done or processing shows the new label.
        if (workOrder.getEmergency().equals(context.getString(R.string.work_order_value_urgent)))
            gradientDrawable.setColor(context.getResources().getColor(R.color.colorUrgent));
        else if (workOrder.getEmergency().equals(context.getString(R.string.work_order_value_emergent)))
            gradientDrawable.setColor(context.getResources().getColor(R.color.colorEmergency));
        else gradientDrawable.setColor(context.getResources().getColor(R.color.colorNormal));
        if (workOrder.getStatus().equals(context.getString(R.string.work_order_value_status_done)))
            viewHolder.work_order_tv_item_status.setText(R.string.work_order_text_status_done);
        else if (workOrder.getStatus().equals(context.getString(R.string.work_order_value_status_processing)))
            viewHolder.work_order_tv_item_status.setText(R.string.work_order_text_status_processing);
        else viewHolder.work_order_tv_item_status.setText(R.string.work_order_text_status_new);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, not captured at bind time, so it
                // follows later moves of the row.
                listener.onItemClick(viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return workOrderList.size();
    }

    interface OnItemClickListener {
        void onItemClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.work_order_view_item_round_icon)
        View work_order_view_item_round_icon;
        @BindView(R.id.work_order_tv_item_title)
        TextView work_order_tv_item_title;
        @BindView(R.id.work_order_tv_item_message)
        TextView work_order_tv_item_message;
        @BindView(R.id.work_order_tv_item_status)
        TextView work_order_tv_item_status;
    }
}
