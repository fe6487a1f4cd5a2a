/*
 * Shows a list of Check records as rows that display only each record's title, and hands a tapped
 * row's user number to the hosting CheckActivity. RecyclerView calls onCreateViewHolder to inflate
 * the row layout given at construction, onBindViewHolder to fill it, and getItemCount to size the
 * list from the caller's list reference.
 */
package com.welsavio.suda.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsavio.suda.R;
import com.welsavio.suda.activity.CheckActivity;
import com.welsavio.suda.models.Check;
import com.welsavio.suda.utils.Fonts;

import java.util.List;

public class CheckAdapter extends RecyclerView.Adapter<CheckAdapter.DataViewHolder> {
    private List<Check> tables;
    private int rowLayout;
    private Context context;

    public static class DataViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView title;
        TextView vdate;
        public String mBoundString;


        public DataViewHolder(View v) {
            super(v);
            mView = v;
            title = (TextView) v.findViewById(R.id.title);
            vdate = (TextView) v.findViewById(R.id.vdate);

        }
    }

    public CheckAdapter(List<Check> tables, int rowLayout, Context context) {
        this.tables = tables;
        this.rowLayout = rowLayout;
        this.context = context;
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params are resolved against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        Fonts.setGlobalFont(v);
        return new DataViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final DataViewHolder holder, final int position) {
        final String title = tables.get(position).getVTitle();

        holder.title.setText(title);

        // The tap casts the stored context to CheckActivity, so the adapter must be built with
        // that activity as context or a tap throws ClassCastException.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckActivity) context ).showDetail(tables.get(position).getUserNo());
            }
        });
    }

    @Override
    public int getItemCount() {
        return tables.size();
    }
}
