/*
 * Binds a list of Book objects to RecyclerView rows in the same way as BooksAdapter, but takes
 * covers from the st-prefixed drawables for codes T1 to T54. It reports zero items for a null or
 * empty list. Each row shows the program title. Rows with a ProgramNo above zero also get a cover
 * and a click that opens TableActivity with the title, program number and book number.
 * onCreateViewHolder inflates the caller's row layout into a DataViewHolder, and onBindViewHolder
 * fills it per position. bTablet estimates screen size from the stored Context.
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

public class BooksSchoolAdapter extends RecyclerView.Adapter<BooksSchoolAdapter.DataViewHolder> {
    /**
     * Row layout resource; binding needs a view with id title in it, because setText is called on
     * that view without a null check.
     */
    private int rowLayout;
    /**
     * Shared with the caller by reference; the adapter never copies or changes it, so the caller
     * must notify the adapter after editing it.
     */
    private List<Book> books;

    /**
     * Used only to read display metrics in bTablet.
     */
    private Context context;
    public BooksSchoolAdapter(List<Book> books, int rowLayout, Context context) {
        this.books = books;
        this.rowLayout = rowLayout;
        this.context = context;
    }

    /**
     * Holds the row's root view, title text and cover image, found once per inflated row and
     * reused as rows are recycled.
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
         * Title of the book currently bound, set on every bind before the click listener can read
         * it.
         */
        public String mBoundString;
    }



    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attaching is left to RecyclerView, which throws
        // if the row already has a parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataViewHolder holder, final int position) {
        // The title is written on every bind, so a recycled row never keeps the previous book's
        // text.
        holder.mBoundString =  books.get(position).getProgram();
        holder.title.setText(books.get(position).getProgram());
        // Only books with a ProgramNo above zero get a click listener and a cover image. Rows with
        // zero or less get only the title. A recycled holder's old listener and image go first.
        holder.mView.setOnClickListener(null);
        // Cancels any image request still running for this holder, so a slow load from an earlier
        // book cannot overwrite this row.
        Glide.clear(holder.mImageView);
        if (books.get(position).getProgramNo()>0){
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taken from the clicked view, so the activity starts from the context that
                    // hosts the list.
                    Context context = v.getContext();

                    Intent intent = new Intent(context, TableActivity.class);
                    intent.putExtra("TITLE", holder.mBoundString);
                    // Reads the book at the position bound earlier; if the list has changed since
                    // then without a rebind, this may pick another book or go out of range.
                    intent.putExtra("PROGRAM_NO", books.get(position).getProgramNo());
                    // BOOK_TAB carries the book number alongside the program number.
                    intent.putExtra("BOOK_TAB",books.get(position).getBookNo());
                    context.startActivity(intent);
                }
            });
            // Must not be null, since equals is called on it below; codes are matched exactly and
            // are case-sensitive.
            final String PicNo = books.get(position).getPicFileNo();
            final boolean is_tablet = bTablet();
            if (is_tablet){
            }
            // Each check stands alone, yet at most one can match because the codes differ. Code Tn
            // loads drawable stn for n from 1 to 54; for example, "T40" loads st40. Anything else,
            // such as "T55" or "T07", loads nothing and leaves the image cleared.
            if(PicNo.equals("T1")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st1).into(holder.mImageView);
            }
            if(PicNo.equals("T2")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st2).into(holder.mImageView);
            }
            if(PicNo.equals("T3")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st3).into(holder.mImageView);
            }

            if(PicNo.equals("T4")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st4).into(holder.mImageView);
            }
            if(PicNo.equals("T5")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st5).into(holder.mImageView);
            }
            if(PicNo.equals("T6")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st6).into(holder.mImageView);
            }
            if(PicNo.equals("T7")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st7).into(holder.mImageView);
            }
            if(PicNo.equals("T8")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st8).into(holder.mImageView);
            }
            if(PicNo.equals("T9")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st9).into(holder.mImageView);
            }
            if(PicNo.equals("T10")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st10).into(holder.mImageView);
            }
            if(PicNo.equals("T11")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st11).into(holder.mImageView);
            }
            if(PicNo.equals("T12")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st12).into(holder.mImageView);
            }
            if(PicNo.equals("T13")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st13).into(holder.mImageView);
            }
            if(PicNo.equals("T14")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st14).into(holder.mImageView);
            }

            if(PicNo.equals("T15")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st15).into(holder.mImageView);
            }
            if(PicNo.equals("T16")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st16).into(holder.mImageView);
            }
            if(PicNo.equals("T17")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st17).into(holder.mImageView);
            }
            if(PicNo.equals("T18")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st18).into(holder.mImageView);
            }
            if(PicNo.equals("T19")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st19).into(holder.mImageView);
            }
            if(PicNo.equals("T20")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st20).into(holder.mImageView);
            }

            if(PicNo.equals("T21")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st21).into(holder.mImageView);
            }
            if(PicNo.equals("T22")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st22).into(holder.mImageView);
            }
            if(PicNo.equals("T23")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st23).into(holder.mImageView);
            }
            if(PicNo.equals("T24")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st24).into(holder.mImageView);
            }
            if(PicNo.equals("T25")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st25).into(holder.mImageView);
            }
            if(PicNo.equals("T26")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st26).into(holder.mImageView);
            }
            if(PicNo.equals("T27")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st27).into(holder.mImageView);
            }
            if(PicNo.equals("T28")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st28).into(holder.mImageView);
            }
            if(PicNo.equals("T29")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st29).into(holder.mImageView);
            }
            if(PicNo.equals("T30")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st30).into(holder.mImageView);
            }

            if(PicNo.equals("T31")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st31).into(holder.mImageView);
            }
            if(PicNo.equals("T32")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st32).into(holder.mImageView);
            }
            if(PicNo.equals("T33")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st33).into(holder.mImageView);
            }
            if(PicNo.equals("T34")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st34).into(holder.mImageView);
            }
            if(PicNo.equals("T35")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st35).into(holder.mImageView);
            }
            if(PicNo.equals("T36")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st36).into(holder.mImageView);
            }
            if(PicNo.equals("T37")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st37).into(holder.mImageView);
            }
            if(PicNo.equals("T38")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st38).into(holder.mImageView);
            }
            if(PicNo.equals("T39")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st39).into(holder.mImageView);
            }
            if(PicNo.equals("T40")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st40).into(holder.mImageView);
            }
            if(PicNo.equals("T41")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st41).into(holder.mImageView);
            }
            if(PicNo.equals("T42")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st42).into(holder.mImageView);
            }
            if(PicNo.equals("T43")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st43).into(holder.mImageView);
            }
            if(PicNo.equals("T44")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st44).into(holder.mImageView);
            }
            if(PicNo.equals("T45")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st45).into(holder.mImageView);
            }
            if(PicNo.equals("T46")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st46).into(holder.mImageView);
            }
            if(PicNo.equals("T47")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st47).into(holder.mImageView);
            }
            if(PicNo.equals("T48")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st48).into(holder.mImageView);
            }
            if(PicNo.equals("T49")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st49).into(holder.mImageView);
            }
            if(PicNo.equals("T50")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st50).into(holder.mImageView);
            }
            if(PicNo.equals("T51")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st51).into(holder.mImageView);
            }
            if(PicNo.equals("T52")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st52).into(holder.mImageView);
            }
            if(PicNo.equals("T53")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st53).into(holder.mImageView);
            }
            if(PicNo.equals("T54")){
                Glide.with(holder.mImageView.getContext()).load(R.drawable.st54).into(holder.mImageView);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null, so a RecyclerView can show this adapter before any
        // books are supplied; binding then never runs.
        return books != null && !books.isEmpty() ? books.size() : 0;
    }





    /**
     * Returns true when the shorter screen side is more than 2 whole inches, measured the same way
     * in portrait and landscape.
     */
    private boolean bTablet(){
        // check if the device is tablet
        int portrait_width_pixel = Math.min(
                context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);

        // Display density in dots per inch, the divisor that turns pixels into inches.
        int dots_per_virtual_inch=context.getResources().getDisplayMetrics().densityDpi;

        // Integer division happens before the float assignment, so the inches are truncated: 900
        // px at 320 dpi gives 2, not 2.8125, while 1600 px at 320 dpi gives 5.
        float portrait_width_inches = portrait_width_pixel
                / dots_per_virtual_inch;

        // The test is strictly greater than 2, so a truncated width of exactly 2 inches returns
        // false.
        if ( portrait_width_inches > 2 ) {
            return true;
        } else {
            return false;
        }
    }


}
