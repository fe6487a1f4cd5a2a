/*
 * Shows the book list for the learner stored in PrefManager. onCreate sets the orientation and
 * loads mainp, then onBooks requests the books for that main program, the user number and the
 * stored book tab. When the answer arrives, the books go into a single-column grid. They use
 * BooksSchoolAdapter when mainp is "School" and BooksAdapter otherwise. The check button opens
 * CheckActivity on top of this screen, and the close button opens the logout dialog.
 */
package com.welsavio.suda.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.welsavio.suda.R;
import com.welsavio.suda.client.ApiClient;
import com.welsavio.suda.client.ApiService;
import com.welsavio.suda.dialogs.LogoutDialogFragment;
import com.welsavio.suda.managers.PrefManager;
import com.welsavio.suda.models.Book;
import com.welsavio.suda.models.BooksResponse;
import com.welsavio.suda.widget.BooksAdapter;
import com.welsavio.suda.widget.BooksSchoolAdapter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 교재 목록 - the books of the stored main program. A row opens its lesson table.
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    PrefManager prefMan;
    ImageButton mCheck, mLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (bTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);        //세로 화면 고정
        }
        setContentView(R.layout.activity_main);
        prefMan = new PrefManager(this);
        // mainp is read before onBooks runs, because onBooks both sends it in the request and uses
        // it to pick the adapter.
        mainp = prefMan.getMainP();

        // 학습현황
        mCheck = (ImageButton) findViewById(R.id.btnCheck);
        mCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CheckActivity.class));
            }
        });

        mLogout = (ImageButton) findViewById(R.id.btnClose);
        mLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showlogoutDialog();
            }
        });

        onBooks();     //call API
    }

    /**
     * API Call - book list
     */
    private void onBooks() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // A grid with a span count of 1 lays the rows out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // The book tab comes from PrefManager, so the list depends on the value stored there
        // before this screen opened.
        Call<BooksResponse> call = apiService.getBooksList(mainp, prefMan.getUserNo(), prefMan.getBookTab());

        call.enqueue(new Callback<BooksResponse>() {
            @Override
            public void onResponse(Call<BooksResponse> call, Response<BooksResponse> response) {
                int statusCode = response.code();
                // A null body means a failed status or an empty answer. The toast shows the status
                // code, no adapter is set and the screen stays open.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "에러발생 에러코드 : " + statusCode, Toast.LENGTH_SHORT).show();
                    return;
                }
                List<Book> books = response.body().getResults();
                // equals is called on mainp, so mainp must not be null here. The match is exact
                // and case-sensitive.
                if (mainp.equals("School")) {
                    // Both adapters get the same row layout, and this activity as their context.
                    recyclerView.setAdapter(new BooksSchoolAdapter(books, R.layout.list_book, MainActivity.this));
                } else {
                    recyclerView.setAdapter(new BooksAdapter(books, R.layout.list_book, MainActivity.this));
                }
            }

            @Override
            public void onFailure(Call<BooksResponse> call, Throwable t) {
                // Failures are only logged, and the list stays empty with no message.
                Log.e(TAG, t.toString());
            }
        });
    }

    private void showlogoutDialog() {

        LogoutDialogFragment logoutDialogFragment = new LogoutDialogFragment();
        logoutDialogFragment.show(getSupportFragmentManager(), "logout-dialog");
    }
}
