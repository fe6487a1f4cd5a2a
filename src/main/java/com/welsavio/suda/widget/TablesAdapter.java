/*
 * Shows lesson Table records as rows with a numbered title, a date and seven score slots, and
 * opens either a movie or a study screen when a row is tapped. Each slot shows a star image for a
 * score of exactly "100" and the score text otherwise, clearing the other view in both cases so
 * recycled rows keep no stale star or number. The tap checks the record's movie file value to
 * choose MovieActivity or StudyActivity and passes the title built during binding.
 */
package com.welsavio.suda.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavio.suda.R;
import com.welsavio.suda.activity.MovieActivity;
import com.welsavio.suda.activity.StudyActivity;
import com.welsavio.suda.models.Table;
import com.welsavio.suda.utils.Fonts;

import java.util.List;

public class TablesAdapter extends RecyclerView.Adapter<TablesAdapter.DataViewHolder> {
    private List<Table> tables;
    private int rowLayout;
    private Context context;

    public static class DataViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView title;
        TextView vdate;
        ImageView mImageView;
        public String mBoundString;
        TextView s1;
        ImageView s1img;
        TextView s2;
        ImageView s2img;
        TextView s3;
        ImageView s3img;
        TextView s4;
        ImageView s4img;
        TextView s5;
        ImageView s5img;
        TextView s6;
        ImageView s6img;
        TextView s7;
        ImageView s7img;


        /**
         * The row layout must supply s1 to s7 and s1img to s7img as well as title, vdate and
         * photo.
         */
        public DataViewHolder(View v) {
            super(v);
            mView = v;
            title = (TextView) v.findViewById(R.id.title);
            vdate = (TextView) v.findViewById(R.id.vdate);
            mImageView = (ImageView) v.findViewById(R.id.photo);
            s1 = (TextView) v.findViewById(R.id.s1);
            s1img = (ImageView) v.findViewById(R.id.s1img);
            s2 = (TextView) v.findViewById(R.id.s2);
            s2img = (ImageView) v.findViewById(R.id.s2img);
            s3 = (TextView) v.findViewById(R.id.s3);
            s3img = (ImageView) v.findViewById(R.id.s3img);
            s4 = (TextView) v.findViewById(R.id.s4);
            s4img = (ImageView) v.findViewById(R.id.s4img);
            s5 = (TextView) v.findViewById(R.id.s5);
            s5img = (ImageView) v.findViewById(R.id.s5img);
            s6 = (TextView) v.findViewById(R.id.s6);
            s6img = (ImageView) v.findViewById(R.id.s6img);
            s7 = (TextView) v.findViewById(R.id.s7);
            s7img = (ImageView) v.findViewById(R.id.s7img);
        }
    }

    public TablesAdapter(List<Table> tables, int rowLayout, Context context) {
        this.tables = tables;
        this.rowLayout = rowLayout;
        this.context = context;
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, as RecyclerView requires, and given the font once per
        // created row.
        View v = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        Fonts.setGlobalFont(v);
        return new DataViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final DataViewHolder holder, final int position) {
        // Lesson 3 with title "Greetings" becomes "3. Greetings"; the holder keeps it for the
        // TITLE extra sent on tap.
        holder.mBoundString = tables.get(position).getLessonNo() + ". " + tables.get(position).getVTitle();
        final String title = tables.get(position).getLessonNo() + ". " + tables.get(position).getVTitle();

        holder.title.setText(title);
        holder.vdate.setText(tables.get(position).getVDate());

        // A full score of "100" is shown as a star instead of the number
        if (tables.get(position).getS1().equals("100")) {
            // equals is called on the score string, so a null score throws NullPointerException,
            // and a value such as "100.0" does not match and is shown as text.
            holder.s1img.setImageResource(R.drawable.table_star);
            holder.s1.setText("");
        } else {
            // Resource id 0 removes any star left by an earlier bind of this recycled holder.
            holder.s1img.setImageResource(0);
            holder.s1.setText(tables.get(position).getS1());
        }

        if (tables.get(position).getS2().equals("100")) {
            holder.s2img.setImageResource(R.drawable.table_star);
            holder.s2.setText("");
        } else {
            holder.s2img.setImageResource(0);
            holder.s2.setText(tables.get(position).getS2());
        }

        if (tables.get(position).getS3().equals("100")) {
            holder.s3img.setImageResource(R.drawable.table_star);
            holder.s3.setText("");
        } else {
            holder.s3img.setImageResource(0);
            holder.s3.setText(tables.get(position).getS3());
        }

        // From here the slots no longer match the getter numbers: the fourth slot shows getS5, the
        // fifth getS6, the sixth getS7 and the seventh getS9, while getS4 and getS8 are not
        // displayed.
        if (tables.get(position).getS5().equals("100")) {
            holder.s4img.setImageResource(R.drawable.table_star);
            holder.s4.setText("");
        } else {
            holder.s4img.setImageResource(0);
            holder.s4.setText(tables.get(position).getS5());
        }

        if (tables.get(position).getS6().equals("100")) {
            holder.s5img.setImageResource(R.drawable.table_star);
            holder.s5.setText("");
        } else {
            holder.s5img.setImageResource(0);
            holder.s5.setText(tables.get(position).getS6());
        }

        if (tables.get(position).getS7().equals("100")) {
            holder.s6img.setImageResource(R.drawable.table_star);
            holder.s6.setText("");
        } else {
            holder.s6img.setImageResource(0);
            holder.s6.setText(tables.get(position).getS7());
        }

        if (tables.get(position).getS9().equals("100")) {
            holder.s7img.setImageResource(R.drawable.table_star);
            holder.s7.setText("");
        } else {
            holder.s7img.setImageResource(0);
            holder.s7.setText(tables.get(position).getS9());
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Uses the tapped view's context to start the activity, so no cast of the
                // adapter's field is needed.
                Context context = v.getContext();
                // Lessons without a movie open the study screen directly
                if (tables.get(position).getMovie_File().equals("None")) {

                    Intent intent = new Intent(context, StudyActivity.class);
                    // Both branches send the title and lesson number read from the bind-time
                    // position.
                    intent.putExtra("TITLE", holder.mBoundString);
                    intent.putExtra("LESSON_NO", tables.get(position).getLessonNo());
                    context.startActivity(intent);
                } else {

                    // Any other movie file value, compared case-sensitively, opens MovieActivity
                    // with that value passed as MOVIE_FILE alongside the title and lesson number.
                    Intent intent = new Intent(context, MovieActivity.class);
                    intent.putExtra("TITLE", holder.mBoundString);
                    intent.putExtra("LESSON_NO", tables.get(position).getLessonNo());
                    intent.putExtra("MOVIE_FILE", tables.get(position).getMovie_File());
                    context.startActivity(intent);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return tables.size();
    }

}
