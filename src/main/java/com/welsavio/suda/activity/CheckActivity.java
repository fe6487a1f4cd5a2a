/*
 * Shows a master list and a paged detail list of check records. onCreate fixes the orientation
 * with bTablet, reads the active program from preferences, wires the program toggle, logout and
 * prev/next buttons, and then starts both requests. The requests are asynchronous Retrofit calls,
 * and each response sets the same title, so whichever arrives last wins. A ViewSwitcher acts as
 * the loading indicator: child 1 while requests run, child 0 once the detail request ends. iStep
 * and mUserNo carry the detail query between calls, so the page buttons and showDetail reissue it
 * with the current offset and user.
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.welsavio.suda.BackPressCloseHandler;
import com.welsavio.suda.R;
import com.welsavio.suda.client.ApiClient;
import com.welsavio.suda.client.ApiService;
import com.welsavio.suda.dialogs.LogoutDialogFragment;
import com.welsavio.suda.managers.PrefManager;
import com.welsavio.suda.models.Check;
import com.welsavio.suda.models.CheckResponse;
import com.welsavio.suda.widget.CheckAdapter;
import com.welsavio.suda.widget.CheckDetailAdapter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 학습현황 - MASTER
 */
public class CheckActivity extends BaseActivity {

    private static final String TAG = CheckActivity.class.getSimpleName();
    private static final String API_KEY = "11111";

    PrefManager prefMan;
    Context context;

    TextView title;
    ImageButton mToggle;
    ImageButton mLogout;
    ImageButton mPrev;
    ImageButton mNext;
    ViewSwitcher mViewSwitcher;

    public static final String EXTRA_NAME = "TITLE";
    private BackPressCloseHandler backPressCloseHandler;

    /**
     * Page offset sent with each detail request. It starts at 0; Prev subtracts one and Next adds
     * one with no bounds, so it can go below zero. It is not reset when showDetail switches user.
     */
    private int iStep = 0;
    /**
     * User number of the last detail request, which Prev and Next reuse. onCreate sets it before
     * any click can arrive, because onDetail stores it synchronously.
     */
    private String mUserNo = null;
    /**
     * Last adapter set on the detail list. It is kept so that an empty result can clear the rows
     * still shown.
     */
    CheckDetailAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // bTablet needs only display metrics, so the orientation is requested before the layout is
        // set.
        if (bTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);        //세로 화면 고정
        }

        setContentView(R.layout.activity_check);
        backPressCloseHandler = new BackPressCloseHandler(this);
        prefMan = new PrefManager(this);
        // Replaces the base default with the stored program. Every request below sends this value.
        mainp = prefMan.getMainP();
        title = (TextView) findViewById(R.id.today);

        mToggle = (ImageButton) findViewById(R.id.btnAcademy);
        // The toggle is hidden for "Life". Otherwise it is shown only when the main program is
        // "Academy", and there it flips the active program between "Academy" and "School".
        if(mainp.equals("Life")) {
            mToggle.setVisibility(View.GONE);
        } else {
            if(prefMan.getMainProgram().equals("Academy")) {
                mToggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Only one branch runs per click. Only the stored preference changes, not
                        // mainp, so the second test still sees the old value. With any other value
                        // the click does nothing.
                        if(mainp.equals("Academy")) {
                            prefMan.setMainP("School");
                            onReLoad();
                        }

                        if(mainp.equals("School")) {
                            prefMan.setMainP("Academy");
                            onReLoad();
                        }
                    }
                });

                // The icon shows the program a click switches to, not the current one.
                if(mainp.equals("Academy")) {
                    mToggle.setImageResource(R.drawable.topbut_school);
                } else {
                    mToggle.setImageResource(R.drawable.topbut_academy);
                }
            } else {
                mToggle.setVisibility(View.GONE);
            }
        }

        mLogout = (ImageButton) findViewById(R.id.btnClose);
        mLogout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v) {
                showlogoutDialog();
            }
        });

        // ViewSwitcher
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);

        // Page Prev/Next Button
        mPrev = (ImageButton) findViewById(R.id.btnPrev);
        mNext = (ImageButton) findViewById(R.id.btnNext);

        mPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The offset changes before onDetail reads it, so the request asks for the new
                // page; Kind is always "all" here.
                iStep = iStep - 1;
                onDetail("all", mUserNo);       //call API
            }
        });

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                iStep = iStep + 1;
                onDetail("all", mUserNo);       //call API
            }
        });

        // Both requests start together and may complete in either order.
        onMaster();     //call API
        onDetail("all", prefMan.getUserNo());     //call API
    }

    /**
     * Restarts the screen instead of refreshing in place. The new instance rereads the preference
     * in onCreate with iStep back at 0, and finishing this one removes it from the back stack.
     */
    private void onReLoad() {
        Intent i =new Intent(this, CheckActivity.class);
        startActivity(i);
        this.finish();
    }

    /**
     * API Call - master list
     */
    private void onMaster() {

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // One column, so the grid works as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        // Child 1 is shown while requests are pending. Only the detail request's answer or failure
        // switches back to child 0.
        if (mViewSwitcher.getDisplayedChild() == 0) {
            mViewSwitcher.showNext();
        }

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // Sends the program, the fixed kind "master", and the stored teacher and user number.
        Call<CheckResponse> call = apiService.getCheckMst(mainp,"master", prefMan.getTeacher(), prefMan.getUserNo());

        call.enqueue(new Callback<CheckResponse>() {
            @Override
            public void onResponse(Call<CheckResponse> call, Response<CheckResponse> response) {
                int statusCode = response.code();
                Log.d(TAG, String.valueOf(statusCode));
                // A response without a body, such as one with a non-2xx status, shows the code and
                // returns. The loading child stays until the detail request switches it back.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "에러발생 에러코드 : " + statusCode, Toast.LENGTH_SHORT).show();
                    return;
                }

                List<Check> checks = response.body().getResults();
                String TitleName = response.body().getToday();
                title.setText(TitleName);
                recyclerView.setAdapter(new CheckAdapter(checks, R.layout.check_mst, CheckActivity.this));
            }

            // A failure is only logged: no message is shown, and the switcher is left to the
            // detail request.
            @Override
            public void onFailure(Call<CheckResponse> call, Throwable t) {
                Log.e(TAG, t.toString());
            }
        });
    }

    /**
     * API Call - detail list
     */
    private void onDetail(String Kind, String UserNo) {
        // Kind is "all" from onCreate and the page buttons, and empty from showDetail.
        RecyclerView detailview = (RecyclerView) findViewById(R.id.detailview);
        detailview.setLayoutManager(new GridLayoutManager(this, 1));
        // Stored before the request so that later page clicks query the same user.
        mUserNo = UserNo;

        if (mViewSwitcher.getDisplayedChild() == 0) {
            mViewSwitcher.showNext();
        }

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // iStep is read when the call is built, so each click while a request runs starts another
        // request with the newer offset.
        Call<CheckResponse> call = apiService.getCheckDetail(mainp, "detail", Kind, prefMan.getTeacher(), mUserNo, iStep);

        call.enqueue(new Callback<CheckResponse>() {
            @Override
            public void onResponse(Call<CheckResponse> call, Response<CheckResponse> response) {
                int statusCode = response.code();
                Log.d(TAG, String.valueOf(statusCode));
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "에러발생 에러코드 : " + statusCode, Toast.LENGTH_SHORT).show();
                    if (mViewSwitcher.getDisplayedChild() == 1) {
                        mViewSwitcher.showPrevious();
                    }
                    return;
                }

                List<Check> checks = response.body().getResults();
                String TitleName = response.body().getToday();
                title.setText(TitleName);

                // Zero results keep the old adapter but empty it, so rows from a previous page or
                // user disappear. Before any adapter exists, the list just stays empty.
                if (response.body().getTotalResults() > 0) {
                    adapter = new CheckDetailAdapter(checks, R.layout.check_mst_detail, CheckActivity.this);
                    detailview.setAdapter(adapter);
                } else {
                    Toast.makeText(getApplicationContext(), "학습 자료가 없습니다.", Toast.LENGTH_SHORT).show();
                    if (adapter != null) { adapter.clearData(); }

                }

                // Restores child 0 after every response that has a body, including the empty case.
                if (mViewSwitcher.getDisplayedChild() == 1) {
                    mViewSwitcher.showPrevious();
                }

            }

            @Override
            public void onFailure(Call<CheckResponse> call, Throwable t) {
                Log.e(TAG, t.toString());
                // Every failure is reported as a connection problem, whatever its cause.
                Toast.makeText(getApplicationContext(), "에러발생 : 인터넷이 연결되어있는지 확인하세요.", Toast.LENGTH_SHORT).show();
                if (mViewSwitcher.getDisplayedChild() == 1) {
                    mViewSwitcher.showPrevious();
                }
            }
        });
    }

    private void showlogoutDialog() {

        // Shows the logout dialog fragment under the tag "logout-dialog".
        LogoutDialogFragment logoutDialogFragment = new LogoutDialogFragment();
        logoutDialogFragment.show(getSupportFragmentManager(), "logout-dialog");
    }

    /**
     * Public entry for loading one user's detail. It passes an empty Kind and keeps the current
     * iStep.
     */
    public void showDetail(String UserNo) {

        //상세내용 보기
        onDetail("", UserNo);       //call API

    }
}
