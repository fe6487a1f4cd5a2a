/*
 * Gathers this lesson's recorded audio files from the recording folder and posts them in one
 * multipart request, then writes the server's message into the info text. onCreate sets the
 * orientation, binds the views and loads mainp from PrefManager. Only then does it call onUpload,
 * because the file prefix that onUpload builds needs mainp and the stored user, program and lesson
 * numbers. The list button just closes the screen. The request runs asynchronously, and its
 * callback touches txtInfo only on a 200 answer; other codes and failures are only logged.
 */
package com.welsavio.suda.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavio.suda.R;
import com.welsavio.suda.client.ApiClient;
import com.welsavio.suda.client.ApiService;
import com.welsavio.suda.managers.PrefManager;
import com.welsavio.suda.models.SaveData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 녹음파일 업로드 - sends this user's recordings of the current lesson in one request and shows
 * the server's answer.
 */
public class FileUpload extends BaseActivity {

    private static final String TAG = FileUpload.class.getSimpleName();

    ImageButton mList;
    TextView txtInfo;
    PrefManager prefMan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (bTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_upload);

        prefMan = new PrefManager(this);
        // mainp must be loaded before onUpload runs, because it is part of the file name prefix.
        mainp = prefMan.getMainP();

        mList = (ImageButton)findViewById(R.id.btnList);
        mList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtInfo = (TextView)findViewById(R.id.txtInfo);

        onUpload();
    }

    /**
     * Picks the recordings named as Voca4 names them (UserNo-mainp-ProgramNo-LessonNo-...), so
     * other lessons' files stay behind. With none there is a toast and no request.
     */
    private void onUpload() {
        // With user 12, mainp School, program 3 and lesson 5, the prefix is "12-School-3-5-". The
        // trailing dash keeps lesson 5 from also matching a file of lesson 50,
        // "12-School-3-50-...".
        final String prefix = prefMan.getUserNo() + "-" + mainp + "-" + prefMan.getProgramNo() + "-" + prefMan.getLessonNo() + "-";
        List<MultipartBody.Part> parts = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable. The null check then
        // leaves parts empty, so the toast path is taken.
        File[] files = new File(StudyActivity.RECORDED_FILE).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(prefix)) {
                    // Every part uses the same form field name files[], so the server receives
                    // them as one array. Each part keeps its own file name and is sent as
                    // audio/mpeg.
                    parts.add(MultipartBody.Part.createFormData("files[]", file.getName(),
                            RequestBody.create(MediaType.parse("audio/mpeg"), file)));
                }
            }
        }
        if (parts.isEmpty()) {
            Toast.makeText(getApplicationContext(), "녹음파일이 없습니다. 먼저 녹음을 하세요.", Toast.LENGTH_LONG).show();
            return;
        }

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<SaveData> call = apiService.setUpload(parts);
        // Retrofit runs the request off the main thread and delivers the callbacks on the main
        // thread, so txtInfo can be set directly in onResponse.
        call.enqueue(new Callback<SaveData>() {
            @Override
            public void onResponse(Call<SaveData> call, Response<SaveData> response) {
                int statusCode = response.code();
                // Only a 200 answer reaches the view. Any other status leaves txtInfo as the
                // layout set it.
                if (statusCode == 200) {
                    // e.g. "2 files uploaded"
                    txtInfo.setText(response.body().getMessage());
                } else {
                    Log.d(TAG, "##############Upload ERROR: " + statusCode);
                }
            }

            @Override
            public void onFailure(Call<SaveData> call, Throwable t) {
                // A network failure is only logged, and the screen shows no message.
                Log.e(TAG, t.toString());
            }
        });
    }
}
