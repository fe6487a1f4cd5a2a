/*
 * Lists Check records with date, user name, title, lesson and both scores, and gives each row two
 * buttons that open CheckVActivity or CheckSActivity for that record. Both buttons pass the same
 * four extras, the title kept in the holder plus the user, program and lesson numbers, so the
 * opened screen can locate the record. clearData empties the caller's list and reports the removal
 * to RecyclerView with one range notification.
 */
package com.welsavio.suda.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welsavio.suda.R;
import com.welsavio.suda.activity.CheckSActivity;
import com.welsavio.suda.activity.CheckVActivity;
import com.welsavio.suda.models.Check;
import com.welsavio.suda.utils.Fonts;

import java.util.List;

public class CheckDetailAdapter extends RecyclerView.Adapter<CheckDetailAdapter.DataViewHolder> {
    private List<Check> tables;
    private int rowLayout;
    private Context context;


    public static class DataViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView vdate;
        TextView username;
        TextView title;
        TextView lesson;
        TextView vscore;
        TextView sscore;
        ImageButton mVoca;
        ImageButton mSen;

        public String mBoundString;

        public DataViewHolder(View v) {
            super(v);
            mView = v;
            vdate = (TextView) v.findViewById(R.id.vdate);
            username = (TextView) v.findViewById(R.id.username);
            title = (TextView) v.findViewById(R.id.title);
            lesson = (TextView) v.findViewById(R.id.lesson);
            vscore = (TextView) v.findViewById(R.id.vscore);
            sscore = (TextView) v.findViewById(R.id.sscore);
            mVoca = (ImageButton) v.findViewById(R.id.btnVoca);
            mSen = (ImageButton) v.findViewById(R.id.btnSen);
        }
    }

    public CheckDetailAdapter(List<Check> tables, int rowLayout, Context context) {
        this.tables = tables;
        this.rowLayout = rowLayout;
        this.context = context;
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        Fonts.setGlobalFont(v);
        return new DataViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final DataViewHolder holder, final int position) {
        // The title is stored on the holder so both click listeners can send it as the TITLE
        // extra.
        holder.mBoundString = tables.get(position).getVTitle();
        final String vdate = tables.get(position).getVDate();
        final String username = tables.get(position).getUserName();
        final String title = tables.get(position).getVTitle();
        // Prefixes the lesson number, so lesson 12 shows as "No.12"; building a string also keeps
        // setText from treating the number as a resource id.
        final String lesson = "No." + tables.get(position).getLessonNo();
        final String vscore = tables.get(position).getVscore();
        final String sscore = tables.get(position).getSscore();


        holder.vdate.setText(vdate);
        holder.username.setText(username);
        holder.title.setText(title);
        holder.lesson.setText(lesson);
        holder.vscore.setText(vscore);
        holder.sscore.setText(sscore);

        holder.mVoca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // The context comes from the tapped view rather than the adapter's field,
                        // so no cast to a specific activity is needed to start the new screen.
                        Context context = v.getContext();
                        Intent intent = new Intent(context, CheckVActivity.class);
                        intent.putExtra("TITLE", holder.mBoundString);
                        // USER_NO, PROGRAM_NO and LESSON_NO are read from the item at the position
                        // captured when this row was bound.
                        intent.putExtra("USER_NO", tables.get(position).getUserNo());
                        intent.putExtra("PROGRAM_NO", tables.get(position).getProgramNo());
                        intent.putExtra("LESSON_NO", tables.get(position).getLessonNo());
                        context.startActivity(intent);
                    }
        });

        holder.mSen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // Mirrors the first button's extras, so CheckSActivity and CheckVActivity receive
                // the same keys and values.
                Intent intent = new Intent(context, CheckSActivity.class);
                intent.putExtra("TITLE", holder.mBoundString);
                intent.putExtra("USER_NO", tables.get(position).getUserNo());
                intent.putExtra("PROGRAM_NO", tables.get(position).getProgramNo());
                intent.putExtra("LESSON_NO", tables.get(position).getLessonNo());
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return tables.size();
    }

    /**
     * Removes index 0 once per original element, shifting the rest down each time; with three
     * items it removes three times, then reports positions 0 to 2 gone with a single
     * notifyItemRangeRemoved(0, 3).
     */
    public void clearData() {
        int size = tables.size();
        // An empty list sends no notification at all.
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                tables.remove(0);
            }

            this.notifyItemRangeRemoved(0, size);
        }
    }
}
