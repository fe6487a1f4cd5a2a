/*
 * Lists Check records as rows with title and date and a play button, handing the tapped record's
 * vscore string to CheckVActivity's beginPlay. RecyclerView creates and fonts each row once, then
 * binds text and a click listener on every display.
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
import com.welsavio.suda.activity.CheckVActivity;
import com.welsavio.suda.models.Check;
import com.welsavio.suda.utils.Fonts;

import java.util.List;

public class CheckVAdapter extends RecyclerView.Adapter<CheckVAdapter.DataViewHolder> {
    private List<Check> tables;
    private int rowLayout;
    private Context context;

    public static class DataViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView title1;
        TextView title2;
        ImageButton mVoca;
        public String mBoundString;
        TextView vscore;
        TextView sscore;


        /**
         * Views are found once per holder, so each later bind only sets text and a listener.
         */
        public DataViewHolder(View v) {
            super(v);
            mView = v;
            title1 = (TextView) v.findViewById(R.id.title1);
            title2 = (TextView) v.findViewById(R.id.title2);
            mVoca = (ImageButton) v.findViewById(R.id.btnVoca);


        }
    }

    public CheckVAdapter(List<Check> tables, int rowLayout, Context context) {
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

        // title1 receives the title and title2 the date; both are set on every bind so a recycled
        // row shows the current record.
        holder.title1.setText(title1);
        holder.title2.setText(title2);

        // A new listener replaces the old one on each bind, so a recycled button plays the record
        // now shown; the cast requires the adapter's context to be a CheckVActivity.
        holder.mVoca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckVActivity) context).beginPlay(tables.get(position).getVscore());
            }
        });
    }

    @Override
    public int getItemCount() {
        return tables.size();
    }

}
