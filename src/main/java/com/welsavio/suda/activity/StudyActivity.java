/*
 * Shows a lesson's study menu. onCreate fixes the screen orientation, asks for audio-recording and
 * external-storage permissions, and stores the lesson number from the launching intent in
 * PrefManager. It then wires one image button per exercise screen, and each button starts its
 * activity with the intent's title under the same "TITLE" key, so every exercise receives the same
 * heading. onCreate finally creates the recording folder on external storage. onSelect works on
 * its own: it fetches a table list over Retrofit into a one-column RecyclerView and flips the
 * ViewSwitcher while the request runs.
 */
package com.welsavio.suda.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.welsavio.suda.R;
import com.welsavio.suda.client.ApiClient;
import com.welsavio.suda.client.ApiService;
import com.welsavio.suda.managers.PrefManager;
import com.welsavio.suda.models.Table;
import com.welsavio.suda.models.TablesResponse;
import com.welsavio.suda.widget.TablesAdapter;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudyActivity extends BaseActivity {

    /**
     * Passed as the first argument of the table-list request in onSelect; TableActivity sends a
     * value read from PrefManager in that position instead.
     */
    private final static String API_KEY = "11111";
    private static final String TAG = StudyActivity.class.getSimpleName();
    private ImageButton mBack, mUpload;
    Context context;
    TextView title;
    private ImageButton btnVoca1, btnVoca2, btnVoca3, btnVoca4, btnVoca5,
            btnSentence1, btnSentence2, btnSentence3, btnSentence4,
            btnListen, btnSpeak;
    public static final String EXTRA_NAME = "TITLE";
    /**
     * Computed once, when the class is initialised, from the device's external storage root plus a
     * fixed folder name; onCreate makes sure this folder exists.
     */
    static final String RECORDED_FILE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/whitney";

    ViewSwitcher mViewSwitcher;
    PrefManager prefMan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bTablet is inherited; when it returns true the screen is locked to landscape, otherwise
        // to portrait, and this happens before the layout is inflated.
        if (bTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_main_study);

        // Runs on every onCreate. permissionlistener is already non-null here because field
        // initialisers run during construction, before onCreate. setDeniedMessage supplies the
        // text shown on refusal, and the listener additionally toasts the refused permission
        // names.
        new TedPermission(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();

        Intent intent = getIntent();
        // getStringExtra yields null when the launcher set no title; that null is passed to
        // setText and forwarded unchanged to every exercise screen.
        final String TitleName = intent.getStringExtra(EXTRA_NAME);
        // A missing LESSON_NO extra falls back to lesson 1, and that value is written to
        // PrefManager right away, before any button exists.
        final int LessonNo = intent.getIntExtra("LESSON_NO", 1);
        prefMan = new PrefManager(this);
        prefMan.setLessonNo(LessonNo);

        title = (TextView)findViewById(R.id.title);
        title.setText(TitleName);

        mBack = (ImageButton)findViewById(R.id.btnBack);
        // Back only finishes this activity; nothing is saved at that point because the lesson
        // number was already stored above.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mUpload = (ImageButton)findViewById(R.id.btnUpload);
        mUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upload screen is started without extras, unlike the exercise screens below.
                Intent intent = new Intent(getApplicationContext(), FileUpload.class);
                startActivity(intent);
            }
        });

        // Every button from here down follows one pattern: a click starts a single exercise
        // activity and passes TitleName under "TITLE", the same key as EXTRA_NAME. TitleName is
        // final so the anonymous listeners can capture it.
        btnVoca1 = (ImageButton)findViewById(R.id.btnVoca1);
        btnVoca1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Voca1Activity.class);
                intent.putExtra("TITLE", TitleName);
                startActivity(intent);
            }
        });

        btnVoca2 = (ImageButton)findViewById(R.id.btnVoca2);
        btnVoca2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Voca2Activity.class);
                intent.putExtra("TITLE", TitleName);
                startActivity(intent);
            }
        });

        btnVoca3 = (ImageButton)findViewById(R.id.btnVoca3);
        btnVoca3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Voca3Activity.class);
                intent.putExtra("TITLE", TitleName);
                startActivity(intent);
            }
        });

        btnVoca4 = (ImageButton)findViewById(R.id.btnVoca4);
        btnVoca4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Voca4Activity.class);
                intent.putExtra("TITLE", TitleName);
                startActivity(intent);
            }
        });

        btnVoca5 = (ImageButton)findViewById(R.id.btnVoca5);
        btnVoca5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Voca5Activity.class);
                intent.putExtra("TITLE", TitleName);
                startActivity(intent);
            }
        });

        btnSentence1 = (ImageButton)findViewById(R.id.btnSentence1);
        btnSentence1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Sentence1Activity.class);
                intent.putExtra("TITLE", TitleName);
                startActivity(intent);
            }
        });

        btnSentence2 = (ImageButton)findViewById(R.id.btnSentence2);
        btnSentence2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Sentence2Activity.class);
                intent.putExtra("TITLE", TitleName);
                startActivity(intent);
            }
        });

        btnSentence3 = (ImageButton)findViewById(R.id.btnSentence3);
        btnSentence3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Sentence3Activity.class);
                intent.putExtra("TITLE", TitleName);
                startActivity(intent);
            }
        });

        btnSentence4 = (ImageButton)findViewById(R.id.btnSentence4);
        btnSentence4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Sentence4Activity.class);
                intent.putExtra("TITLE", TitleName);
                startActivity(intent);
            }
        });

        btnListen = (ImageButton)findViewById(R.id.btnListen);
        btnListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SentenceListening.class);
                intent.putExtra("TITLE", TitleName);
                startActivity(intent);
            }
        });

        btnSpeak = (ImageButton)findViewById(R.id.btnSpeak);
        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), SentenceSpeaking.class);
                i.putExtra("TITLE", TitleName);
                startActivity(i);
            }
        });

        // mkdirs also creates missing parent folders and returns false when the folder already
        // exists or cannot be made; the result is ignored, so an existing folder raises no error.
        File file=new File(RECORDED_FILE);
        file.mkdirs();

        // onSelect reads this field, so onSelect must not run before onCreate has reached this
        // line.
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
    }

    /**
     * Each call sets a fresh single-column grid (span count 1) on the RecyclerView and sends one
     * request for program 1, book 1 with an empty user value.
     */
    public void onSelect(int TypeNo) {
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        // Child 1 of the switcher is shown while the request runs, and child 0 once a response
        // arrives or the request fails. The index checks keep repeated calls from stepping past
        // either end. An error status or a failure is toasted and leaves the old list shown.
        if (mViewSwitcher.getDisplayedChild() == 0)
            mViewSwitcher.showNext();

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<TablesResponse> call = apiService.getTablesList(API_KEY, 1, 1, "");

        // enqueue returns at once. On Android, Retrofit delivers both callbacks on the main
        // thread, which is why they can touch views and show toasts directly.
        call.enqueue(new Callback<TablesResponse>() {
            @Override
            public void onResponse(Call<TablesResponse> call, Response<TablesResponse> response) {
                int statusCode = response.code();
                // Retrofit leaves the body null for a non-2xx status such as 500. The toast then
                // carries that code, and the method returns before any adapter is set.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "에러발생 에러코드 : " + statusCode, Toast.LENGTH_SHORT).show();
                    if (mViewSwitcher.getDisplayedChild() == 1)
                        mViewSwitcher.showPrevious();
                    return;
                }
                List<Table> tables = response.body().getResults();

                // A new adapter replaces the previous one on every successful response, so results
                // from repeated calls never pile up.
                recyclerView.setAdapter(new TablesAdapter(tables, R.layout.list_table, StudyActivity.this));

                if (mViewSwitcher.getDisplayedChild() == 1)
                    mViewSwitcher.showPrevious();
            }

            @Override
            public void onFailure(Call<TablesResponse>call, Throwable t) {
                // Log error here since request failed
                Log.e(TAG, t.toString());
                // Reached on network errors or when the response cannot be converted. The
                // throwable is logged above, and a fixed message is toasted here.
                Toast.makeText(getApplicationContext(), "에러발생 : 인터넷이 연결되어있는지 확인하세요.", Toast.LENGTH_SHORT).show();
                if (mViewSwitcher.getDisplayedChild() == 1)
                    mViewSwitcher.showPrevious();
            }
        });
    }

    private void showFileDialog() {
    }

    /**
     * Created during construction. A grant needs no action here, while a refusal toasts the
     * refused permission names.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            // ArrayList.toString renders the names as a bracketed list, e.g.
            // "[android.permission.RECORD_AUDIO]".
            Toast.makeText(StudyActivity.this,"Permission Denied"+ deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
        }
    };
}
