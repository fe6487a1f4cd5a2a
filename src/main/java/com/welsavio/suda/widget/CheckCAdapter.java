/*
 * Shows Check records as rows with title, lesson number and the two score strings vscore and
 * sscore, read from the list reference passed in. Each created row gets the app font once, and
 * each bind rewrites all four fields so a recycled row shows only the current record's values.
 */
package com.welsavio.suda.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsavio.suda.R;
import com.welsavio.suda.models.Check;
import com.welsavio.suda.utils.Fonts;

import java.util.List;

public class CheckCAdapter extends RecyclerView.Adapter<CheckCAdapter.DataViewHolder> {
    private List<Check> tables;
    private int rowLayout;
    private Context context;

    public static class DataViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView title;
        TextView lesson;
        TextView vscore;
        TextView sscore;
        public String mBoundString;


        /**
         * The row layout must contain the title, lesson, vscore and sscore ids; a missing id
         * leaves that field null and binding then throws.
         */
        public DataViewHolder(View v) {
            super(v);
            mView = v;
            title = (TextView) v.findViewById(R.id.title);
            lesson = (TextView) v.findViewById(R.id.lesson);
            vscore = (TextView) v.findViewById(R.id.vscore);
            sscore = (TextView) v.findViewById(R.id.sscore);

        }
    }

    public CheckCAdapter(List<Check> tables, int rowLayout, Context context) {
        this.tables = tables;
        this.rowLayout = rowLayout;
        this.context = context;
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The font is applied here, once per created row, rather than on every bind.
        View v = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        Fonts.setGlobalFont(v);
        return new DataViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final DataViewHolder holder, final int position) {
        final String title = tables.get(position).getVTitle();
        final int lesson = tables.get(position).getLessonNo();
        final String vscore = tables.get(position).getVscore();
        final String sscore = tables.get(position).getSscore();

        holder.title.setText(title);
        // getLessonNo is an int, and TextView.setText(int) would treat it as a string resource id,
        // so it is converted first; lesson 7 shows as "7".
        holder.lesson.setText(String.valueOf(lesson));
        holder.vscore.setText(vscore);
        holder.sscore.setText(sscore);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return tables.size();
    }

}
