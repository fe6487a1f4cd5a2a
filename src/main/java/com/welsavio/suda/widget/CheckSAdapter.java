/*
 * Shows Check records as rows with the title and date in two text fields, and a button that passes
 * the record's vscore string to the hosting CheckSActivity's beginPlay. Rows are inflated from the
 * layout id given at construction and bound from the list reference the caller keeps.
 */
package com.welsavio.suda.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welsavio.suda.R;
import com.welsavio.suda.activity.CheckSActivity;
import com.welsavio.suda.models.Check;
import com.welsavio.suda.utils.Fonts;

import java.util.List;

public class CheckSAdapter extends RecyclerView.Adapter<CheckSAdapter.DataViewHolder> {
    private List<Check> tables;
    private int rowLayout;
    private Context context;

    public static class DataViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView title1;
        TextView title2;
        ImageButton mVoca;
        public String mBoundString;


        /**
         * Only title1, title2 and btnVoca are looked up here, so the row layout must provide those
         * ids.
         */
        public DataViewHolder(View v) {
            super(v);
            mView = v;
            title1 = (TextView) v.findViewById(R.id.title1);
            title2 = (TextView) v.findViewById(R.id.title2);
            mVoca = (ImageButton) v.findViewById(R.id.btnVoca);
        }
    }

    public CheckSAdapter(List<Check> tables, int rowLayout, Context context) {
        this.tables = tables;
        this.rowLayout = rowLayout;
        this.context = context;
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        Fonts.setGlobalFont(v);
        return new DataViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final DataViewHolder holder, final int position) {
        final String title1 = tables.get(position).getVTitle();
        final String title2 = tables.get(position).getVDate();
        final String vscore = tables.get(position).getVscore();
        final String sscore = tables.get(position).getSscore();

        // title2 receives the record's date from getVDate, not a second title.
        holder.title1.setText(title1);
        holder.title2.setText(title2);

        // The stored context is cast to CheckSActivity on each tap, so the adapter must be built
        // with that activity or the tap throws ClassCastException; the value sent is read from the
        // item at the bind-time position.
        holder.mVoca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckSActivity) context).beginPlay(tables.get(position).getVscore());
            }
        });
    }

    @Override
    public int getItemCount() {
        return tables.size();
    }

}
