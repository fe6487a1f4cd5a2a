/*
 * Binds a list of Book objects to RecyclerView rows built from a layout the caller supplies. Every
 * row shows the book's program title. Rows whose ProgramNo is above zero also get a cover drawable
 * chosen by the PicFileNo code, and a click that opens TableActivity with the title, program
 * number and book number as extras. onCreateViewHolder inflates a row and caches its views in
 * DataViewHolder. onBindViewHolder then fills those views for each position the RecyclerView
 * requests. bTablet sizes the screen from the stored Context's display metrics.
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

import com.bumptech.glide.Glide;
import com.welsavio.suda.R;
import com.welsavio.suda.activity.TableActivity;
import com.welsavio.suda.models.Book;

import java.util.List;

public class BooksAdapter extends RecyclerView.Adapter<BooksAdapter.DataViewHolder> {
    /**
     * Layout resource inflated for every row; binding calls setText on the view with id title, so
     * the layout needs one.
     */
    private int rowLayout;
    /**
     * Kept by reference, not copied, so getItemCount and every bind read the caller's list as it
     * is now; RecyclerView shows changes only after the adapter is notified of them.
     */
    private List<Book> books;

    /**
     * Read only by bTablet for display metrics; the click handler takes its Context from the
     * clicked view instead.
     */
    private Context context;
    public BooksAdapter(List<Book> books, int rowLayout, Context context) {
        this.books = books;
        this.rowLayout = rowLayout;
        this.context = context;
    }

    /**
     * Caches the row's root view, title and image so binding does not repeat findViewById lookups.
     */
    public static class DataViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView title;
        ImageView mImageView;

        public DataViewHolder(View v) {
            super(v);
            mView = v;
            title = (TextView) v.findViewById(R.id.title);
            mImageView = (ImageView) v.findViewById(R.id.book_image);
        }

        /**
         * Program title of the book last bound to this holder; the click listener reads it for the
         * TITLE extra.
         */
        public String mBoundString;
    }



    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataViewHolder holder, final int position) {
        holder.mBoundString =  books.get(position).getProgram();
        holder.title.setText(books.get(position).getProgram());
        // Only books with a ProgramNo above zero get a click listener and a cover image. Rows with
        // zero or less get only the title. A recycled holder's old listener and image go first.
        holder.mView.setOnClickListener(null);
        // Cancelling a pending Glide request stops an image loaded for this holder's previous book
        // from landing on the new row after a scroll.
        Glide.clear(holder.mImageView);
        if (books.get(position).getProgramNo()>0){
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Intent is built from the clicked view's Context, not from the adapter's
                    // field.
                    Context context = v.getContext();

                    Intent intent = new Intent(context, TableActivity.class);
                    intent.putExtra("TITLE", holder.mBoundString);
                    // The book is looked up again at click time, using the position captured when
                    // this row was bound, so that index must still be valid in the list.
                    intent.putExtra("PROGRAM_NO", books.get(position).getProgramNo());
                    intent.putExtra("BOOK_TAB",books.get(position).getBookNo());
                    context.startActivity(intent);
                }
            });
            // A null PicFileNo throws NullPointerException at the first equals call below; an
            // empty string simply matches no branch.
            final String PicNo = books.get(position).getPicFileNo();
            final boolean is_tablet = bTablet();
            if (is_tablet){
            }
            // These are separate ifs, not else-ifs, but each compares an exact, case-sensitive
            // code, so at most one load runs. A matched code Tn loads drawable tn with the same
            // number. For example, "T12" loads t12, while "t12" or "T12 " match nothing and leave
            // the image cleared.
            if(PicNo.equals("T1")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t1).into(holder.mImageView);
            }
            if(PicNo.equals("T2")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t2).into(holder.mImageView);
            }
            if(PicNo.equals("T3")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t3).into(holder.mImageView);
            }

            if(PicNo.equals("T4")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t4).into(holder.mImageView);
            }
            if(PicNo.equals("T5")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t5).into(holder.mImageView);
            }
            if(PicNo.equals("T6")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t6).into(holder.mImageView);
            }
            if(PicNo.equals("T7")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t7).into(holder.mImageView);
            }
            if(PicNo.equals("T9")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t9).into(holder.mImageView);
            }
            if(PicNo.equals("T10")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t10).into(holder.mImageView);
            }
            if(PicNo.equals("T11")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t11).into(holder.mImageView);
            }
            if(PicNo.equals("T12")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t12).into(holder.mImageView);
            }
            if(PicNo.equals("T13")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t13).into(holder.mImageView);
            }
            if(PicNo.equals("T14")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t14).into(holder.mImageView);
            }

            if(PicNo.equals("T15")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t15).into(holder.mImageView);
            }
            if(PicNo.equals("T16")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t16).into(holder.mImageView);
            }
            if(PicNo.equals("T17")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t17).into(holder.mImageView);
            }
            if(PicNo.equals("T18")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t18).into(holder.mImageView);
            }
            if(PicNo.equals("T19")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t19).into(holder.mImageView);
            }
            if(PicNo.equals("T20")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t20).into(holder.mImageView);
            }

            if(PicNo.equals("T21")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t21).into(holder.mImageView);
            }
            if(PicNo.equals("T22")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t22).into(holder.mImageView);
            }
            if(PicNo.equals("T23")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t23).into(holder.mImageView);
            }
            if(PicNo.equals("T24")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t24).into(holder.mImageView);
            }
            if(PicNo.equals("T25")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t25).into(holder.mImageView);
            }
            if(PicNo.equals("T26")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t26).into(holder.mImageView);
            }
            if(PicNo.equals("T27")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t27).into(holder.mImageView);
            }
            if(PicNo.equals("T28")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t28).into(holder.mImageView);
            }
            if(PicNo.equals("T29")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t29).into(holder.mImageView);
            }
            if(PicNo.equals("T30")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t30).into(holder.mImageView);
            }

            if(PicNo.equals("T31")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t31).into(holder.mImageView);
            }
            if(PicNo.equals("T32")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t32).into(holder.mImageView);
            }
            if(PicNo.equals("T33")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t33).into(holder.mImageView);
            }

            if(PicNo.equals("T35")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.t35).into(holder.mImageView);
            }
        }

    }

    /**
     * Calls size() directly, so the constructor must not receive a null list.
     */
    @Override
    public int getItemCount() {
        return books.size();
    }





    /**
     * Treats the device as a tablet when its shorter screen side is over 2 inches; taking the
     * smaller of width and height keeps the answer the same in either orientation.
     */
    private boolean bTablet(){
        // check if the device is tablet
        int portrait_width_pixel = Math.min(
                context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);

        // Density in dots per inch, used as the pixels-per-inch divisor.
        int dots_per_virtual_inch=context.getResources().getDisplayMetrics().densityDpi;

        // Both operands are int, so the division truncates before the value becomes a float. For
        // example, 1080 px at 480 dpi gives 2, not 2.25, and 2 > 2 is false; 1200 px at 320 dpi
        // gives 3 and returns true.
        float portrait_width_inches = portrait_width_pixel
                / dots_per_virtual_inch;

        if ( portrait_width_inches > 2 ) {
            return true;
        } else {
            return false;
        }
    }


}
