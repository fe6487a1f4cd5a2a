/*
 * Lists the tables of one book within a program, with a row of five numbered tabs to choose the
 * book. BookTab holds the book count and mPage the zero-based page of tabs. Prev and Next shift
 * every tab label by five, and setTab hides tabs past the last book. Tapping a tab reads its label
 * as the book number, calls onSelect and highlights the tab through setButton. onSelect saves
 * program and book in PrefManager before fetching the list over Retrofit, so reopening the same
 * program restores the last book. The tab labels double as state, so they must always hold
 * integers.
 */
package com.welsavio.suda.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.welsavio.suda.R;
import com.welsavio.suda.client.ApiClient;
import com.welsavio.suda.client.ApiService;
import com.welsavio.suda.dialogs.LogoutDialogFragment;
import com.welsavio.suda.managers.PrefManager;
import com.welsavio.suda.models.Table;
import com.welsavio.suda.models.TablesResponse;
import com.welsavio.suda.widget.TablesAdapter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TableActivity extends BaseActivity {

    private final static String API_KEY = "11111";
    private static final String TAG = TableActivity.class.getSimpleName();
    /**
     * Zero-based index of the visible page of five tabs. Prev and Next change it by one, always
     * together with the labels, and setTab uses it to work out how many tabs to show.
     */
    private int mPage = 0;
    /**
     * Total number of books, from the BOOK_TAB extra (1 when absent). With more than five books,
     * the Prev and Next arrows are shown.
     */
    private int BookTab = 1;

    Context context;
    ImageButton mHome,  mLogout, mPrev, mNext;
    TextView title;
    public static final String EXTRA_NAME = "TITLE";

    ViewSwitcher mViewSwitcher;

    Button mBtn1, mBtn2, mBtn3, mBtn4, mBtn5;
    PrefManager prefMan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (bTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_main_table);

        Intent intent = getIntent();
        final String TitleName = intent.getStringExtra(EXTRA_NAME);
        // Program from the intent, defaulting to 1; compared with the saved program at the end of
        // onCreate to choose which book opens first.
        final int ProgramNo = intent.getIntExtra("PROGRAM_NO", 1);
        BookTab = intent.getIntExtra("BOOK_TAB", 1);

        prefMan = new PrefManager(this);
        // mainp is read once here and sent as the first argument of every onSelect request.
        mainp = prefMan.getMainP();

        mHome = (ImageButton)findViewById(R.id.btnHome);
        mHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title = (TextView)findViewById(R.id.title);
        title.setText(TitleName);

        mViewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);

        mBtn1 = (Button)findViewById(R.id.btn1);
        mBtn2 = (Button)findViewById(R.id.btn2);
        mBtn3 = (Button)findViewById(R.id.btn3);
        mBtn4 = (Button)findViewById(R.id.btn4);
        mBtn5 = (Button)findViewById(R.id.btn5);

        mPrev = (ImageButton)findViewById(R.id.btnPrev);
        mNext = (ImageButton)findViewById(R.id.btnNext);

        // Sets page 0's tab visibility before the first onSelect. Because setTab also resets every
        // background to tab_off, it has to run before setButton highlights the selected tab below,
        // not after it.
        setTab(0);
        // Example: 7 books need two pages (tabs 1–5 and 6–10), so both arrows show. Five or fewer
        // books fit on one page, and the arrows are hidden with INVISIBLE, so they still keep
        // their space.
        if (BookTab > 5) {
            mPrev.setVisibility(View.VISIBLE);
            mNext.setVisibility(View.VISIBLE);
        }
        else {
            mPrev.setVisibility(View.INVISIBLE);
            mNext.setVisibility(View.INVISIBLE);
        }

        mPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The labels are the only record of which books the page shows; Integer.valueOf
                // throws NumberFormatException if a label is not an integer.
                String btn1 = mBtn1.getText().toString();
                int iBtn1 = Integer.valueOf(btn1);
                // A first label above 1 means an earlier page exists. For example, labels 6–10
                // become 1–5 and mPage drops from 1 to 0; on the first page the click does
                // nothing.
                if (iBtn1 > 1) {
                    iBtn1 = iBtn1 - 5;
                    mBtn1.setText(String.valueOf(iBtn1));

                    String btn2 = mBtn2.getText().toString();
                    int iBtn2 = Integer.valueOf(btn2);
                    iBtn2 = iBtn2 - 5;
                    mBtn2.setText(String.valueOf(iBtn2));

                    String btn3 = mBtn3.getText().toString();
                    int iBtn3 = Integer.valueOf(btn3);
                    iBtn3 = iBtn3 - 5;
                    mBtn3.setText(String.valueOf(iBtn3));

                    String btn4 = mBtn4.getText().toString();
                    int iBtn4 = Integer.valueOf(btn4);
                    iBtn4 = iBtn4 - 5;
                    mBtn4.setText(String.valueOf(iBtn4));

                    String btn5 = mBtn5.getText().toString();
                    int iBtn5 = Integer.valueOf(btn5);
                    iBtn5 = iBtn5 - 5;
                    mBtn5.setText(String.valueOf(iBtn5));

                    mPage = mPage - 1;
                    setTab(mPage);
                }
            }
        });

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mBtn5 is read first because its label decides whether any books lie beyond this
                // page.
                String btn5 = mBtn5.getText().toString();
                int iBtn5 = Integer.valueOf(btn5);
                // Example with BookTab 12: labels 1–5 move to 6–10 (page 1), then to 11–15 (page
                // 2), where setTab hides 13–15. A further click finds 12 > 15 false and does
                // nothing.
                if (BookTab > iBtn5) {
                    iBtn5 = iBtn5 + 5;
                    mBtn5.setText(String.valueOf(iBtn5));

                    String btn1 = mBtn1.getText().toString();
                    int iBtn1 = Integer.valueOf(btn1);
                    iBtn1 = iBtn1 + 5;
                    mBtn1.setText(String.valueOf(iBtn1));

                    String btn2 = mBtn2.getText().toString();
                    int iBtn2 = Integer.valueOf(btn2);
                    iBtn2 = iBtn2 + 5;
                    mBtn2.setText(String.valueOf(iBtn2));

                    String btn3 = mBtn3.getText().toString();
                    int iBtn3 = Integer.valueOf(btn3);
                    iBtn3 = iBtn3 + 5;
                    mBtn3.setText(String.valueOf(iBtn3));

                    String btn4 = mBtn4.getText().toString();
                    int iBtn4 = Integer.valueOf(btn4);
                    iBtn4 = iBtn4 + 5;
                    mBtn4.setText(String.valueOf(iBtn4));


                    mPage = mPage + 1;
                    // setTab clears every highlight, so after paging no tab is marked until one is
                    // tapped, even if the selected book sits on the new page.
                    setTab(mPage);
                }
            }
        });

        mBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label, not the tab position, is the book number, so on page 1 the first tab
                // opens book 6. The program comes from PrefManager, which onSelect already updated
                // during start-up.
                String btn = mBtn1.getText().toString();
                int iBtn = Integer.valueOf(btn);
                onSelect(prefMan.getProgramNo(), iBtn, prefMan.getUserNo());
                // setButton takes the tab position 1–5, so the tapped tab is highlighted whatever
                // book number it shows; the other four tabs follow the same steps.
                setButton(1);
            }
        });

        mBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String btn = mBtn2.getText().toString();
                int iBtn = Integer.valueOf(btn);
                onSelect(prefMan.getProgramNo(), iBtn, prefMan.getUserNo());
                setButton(2);
            }
        });

        mBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String btn = mBtn3.getText().toString();
                int iBtn = Integer.valueOf(btn);
                onSelect(prefMan.getProgramNo(), iBtn, prefMan.getUserNo());
                setButton(3);
            }
        });

        mBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String btn = mBtn4.getText().toString();
                int iBtn = Integer.valueOf(btn);
                onSelect(prefMan.getProgramNo(), iBtn, prefMan.getUserNo());
                setButton(4);
            }
        });

        mBtn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String btn = mBtn5.getText().toString();
                int iBtn = Integer.valueOf(btn);
                onSelect(prefMan.getProgramNo(), iBtn, prefMan.getUserNo());
                setButton(5);
            }
        });

        // Returning to the program saved last time reopens its saved book, while any other program
        // starts at book 1. In both cases onSelect then saves the new choice.
        if (ProgramNo == prefMan.getProgramNo()) {
            onSelect(ProgramNo, prefMan.getBookNo(), prefMan.getUserNo());
            // The saved book number is used as a tab position, so it matches the right tab only
            // while the labels read 1–5. For book 6 or higher, setButton changes nothing and no
            // tab is highlighted.
            setButton(prefMan.getBookNo());
        }
        else {
            onSelect(ProgramNo, 1, prefMan.getUserNo());
            setButton(1);
        }

    }

    /**
     * Besides hiding tabs, this resets every highlight. Example: BookTab 12 at page 2 gives disp
     * 2, so tabs 1–2 are visible and tabs 3–5 are invisible; a disp of 5 or more shows all five.
     */
    private void setTab(int page) {
        // number of books left from this page on; only that many tabs are shown
        int disp = BookTab - (page * 5);
        Log.d("===============>",  String.valueOf(disp));

        mBtn1.setBackgroundResource(R.drawable.tab_off);
        mBtn2.setBackgroundResource(R.drawable.tab_off);
        mBtn3.setBackgroundResource(R.drawable.tab_off);
        mBtn4.setBackgroundResource(R.drawable.tab_off);
        mBtn5.setBackgroundResource(R.drawable.tab_off);

        if (disp >= 1)
            mBtn1.setVisibility(View.VISIBLE);
        else
            mBtn1.setVisibility(View.INVISIBLE);

        if (disp >= 2)
            mBtn2.setVisibility(View.VISIBLE);
        else
            mBtn2.setVisibility(View.INVISIBLE);

        if (disp >= 3)
            mBtn3.setVisibility(View.VISIBLE);
        else
            mBtn3.setVisibility(View.INVISIBLE);

        if (disp >= 4)
            mBtn4.setVisibility(View.VISIBLE);
        else
            mBtn4.setVisibility(View.INVISIBLE);

        if (disp >= 5)
            mBtn5.setVisibility(View.VISIBLE);
        else
            mBtn5.setVisibility(View.INVISIBLE);
    }

    /**
     * Marks tab num (1–5) with tab_on and the rest with tab_off. A value outside 1–5 matches no
     * branch and leaves the backgrounds as they were.
     */
    private void setButton(int num) {
        if (num == 1) {
            mBtn1.setBackgroundResource(R.drawable.tab_on);
            mBtn2.setBackgroundResource(R.drawable.tab_off);
            mBtn3.setBackgroundResource(R.drawable.tab_off);
            mBtn4.setBackgroundResource(R.drawable.tab_off);
            mBtn5.setBackgroundResource(R.drawable.tab_off);
        }
        if (num == 2) {
            mBtn1.setBackgroundResource(R.drawable.tab_off);
            mBtn2.setBackgroundResource(R.drawable.tab_on);
            mBtn3.setBackgroundResource(R.drawable.tab_off);
            mBtn4.setBackgroundResource(R.drawable.tab_off);
            mBtn5.setBackgroundResource(R.drawable.tab_off);
        }

        if (num == 3) {
            mBtn1.setBackgroundResource(R.drawable.tab_off);
            mBtn2.setBackgroundResource(R.drawable.tab_off);
            mBtn3.setBackgroundResource(R.drawable.tab_on);
            mBtn4.setBackgroundResource(R.drawable.tab_off);
            mBtn5.setBackgroundResource(R.drawable.tab_off);
        }

        if (num == 4) {
            mBtn1.setBackgroundResource(R.drawable.tab_off);
            mBtn2.setBackgroundResource(R.drawable.tab_off);
            mBtn3.setBackgroundResource(R.drawable.tab_off);
            mBtn4.setBackgroundResource(R.drawable.tab_on);
            mBtn5.setBackgroundResource(R.drawable.tab_off);
        }

        if (num == 5) {
            mBtn1.setBackgroundResource(R.drawable.tab_off);
            mBtn2.setBackgroundResource(R.drawable.tab_off);
            mBtn3.setBackgroundResource(R.drawable.tab_off);
            mBtn4.setBackgroundResource(R.drawable.tab_off);
            mBtn5.setBackgroundResource(R.drawable.tab_on);
        }
    }

    /**
     * Program and book are saved before the request, so they persist even when it fails. The
     * switcher shows child 1 while loading and returns to child 0 when a response arrives or the
     * request fails; an error status or a failure is toasted and leaves the old list shown.
     */
    private void onSelect(int ProgramNo, int BookNo, String UserNo) {
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        prefMan.setProgramNo(ProgramNo);
        prefMan.setBookNo(BookNo);

        if (mViewSwitcher.getDisplayedChild() == 0)
            mViewSwitcher.showNext();

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // Arguments go in the order mainp, program, book, user; Retrofit builds the HTTP request
        // from the ApiService interface declaration.
        Call<TablesResponse> call = apiService.getTablesList(mainp, ProgramNo, BookNo, UserNo);

        // Callbacks run on the main thread, so they update the RecyclerView and ViewSwitcher
        // directly. If several tabs are tapped quickly, each response replaces the adapter in
        // arrival order, so the last one to arrive wins.
        call.enqueue(new Callback<TablesResponse>() {
            @Override
            public void onResponse(Call<TablesResponse> call, Response<TablesResponse> response) {
                int statusCode = response.code();
                Log.d(TAG, String.valueOf(statusCode));
                // Retrofit leaves the body null for non-2xx statuses such as 500, and that null is
                // how the error case is detected here.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "에러발생 에러코드 : " + statusCode, Toast.LENGTH_SHORT).show();
                    if (mViewSwitcher.getDisplayedChild() == 1)
                        mViewSwitcher.showPrevious();
                    return;
                }
                List<Table> tables = response.body().getResults();
                // Each successful response installs a new adapter, with this activity passed as
                // its context.
                recyclerView.setAdapter(new TablesAdapter(tables, R.layout.list_table, TableActivity.this));

                if (mViewSwitcher.getDisplayedChild() == 1)
                    mViewSwitcher.showPrevious();
            }

            @Override
            public void onFailure(Call<TablesResponse>call, Throwable t) {
                // Log error here since request failed
                Log.e(TAG, t.toString());
                Toast.makeText(getApplicationContext(), "에러발생 : 인터넷이 연결되어있는지 확인하세요.", Toast.LENGTH_SHORT).show();
                if (mViewSwitcher.getDisplayedChild() == 1)
                    mViewSwitcher.showPrevious();
            }
        });
    }

    /**
     * Shows LogoutDialogFragment through the support FragmentManager; the tag "logout-dialog" lets
     * the fragment be found again with findFragmentByTag.
     */
    private void showlogoutDialog() {
        android.support.v4.app.DialogFragment logoutDialogFragment = new LogoutDialogFragment();
        logoutDialogFragment.show(getSupportFragmentManager(), "logout-dialog");
    }
}
