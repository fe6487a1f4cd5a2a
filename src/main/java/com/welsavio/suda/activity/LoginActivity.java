/*
 * Starts the app. If PrefManager says a login is already stored, it forwards at once to
 * MainActivity without showing any view. Otherwise it shows the login form, with the saved id
 * filled in when id saving is on. The login button checks that both fields have text and calls
 * onLogin, which sends the credentials asynchronously. Only when the answer's message is exactly
 * "success" does it store the user's values in PrefManager, clear the first-launch flag and move
 * on to the book list. The find button opens FindDialogFragment over the form.
 */
package com.welsavio.suda.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.welsavio.suda.R;
import com.welsavio.suda.client.ApiClient;
import com.welsavio.suda.client.ApiService;
import com.welsavio.suda.dialogs.FindDialogFragment;
import com.welsavio.suda.managers.PrefManager;
import com.welsavio.suda.models.Login;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 로그인 - the launcher. A learner already logged in goes straight to the book list.
 */
public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Passed unchanged as the first argument of every getLogin call.
     */
    private static final String API_KEY = "11111";

    PrefManager prefMan;

    EditText mId, mPassword;
    CheckBox mIdSave;
    Button mLogin, mFind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefMan = new PrefManager(this);

        // Logged in before and not logged out since.
        if (!prefMan.isFirstLaunch()) {
            // onMain finishes this activity. The return keeps the rest of onCreate, including
            // setContentView, from running for a screen that is already closing.
            onMain();
            return;
        }

        if (bTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);        //세로 화면 고정
        }
        setContentView(R.layout.activity_login);

        mId = (EditText) findViewById(R.id.loginid);
        mPassword = (EditText) findViewById(R.id.password);
        mIdSave = (CheckBox) findViewById(R.id.idsave);

        // 아이디 저장: the id of the last login is filled in.
        if (prefMan.isIdSave()) {
            mId.setText(prefMan.getUserId());
            mIdSave.setChecked(true);
        }

        mLogin = (Button) findViewById(R.id.btnLogin);
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only checks for null or zero length, so input made only of
                // spaces passes and is sent to the server.
                if (TextUtils.isEmpty(mId.getText().toString()) || TextUtils.isEmpty(mPassword.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Please enter your user ID and password.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The texts are read again here rather than reused from the check above, so both
                // reads see the same field contents at the moment of the tap.
                onLogin(mId.getText().toString(), mPassword.getText().toString());     //call API
            }
        });

        mFind = (Button) findViewById(R.id.btnFind);
        mFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindDialogFragment mFindDialog = new FindDialogFragment();
                mFindDialog.show(getSupportFragmentManager(), "find-dialog");
            }
        });
    }

    /**
     * API Call - login. A failure answers its reason in message and no UserNo.
     */
    private void onLogin(final String userId, String userPw) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<Login> call = apiService.getLogin(API_KEY, userId, userPw);

        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                int statusCode = response.code();
                // Retrofit leaves the body null for a non-2xx status or an empty answer, so only
                // the status code can be shown.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "에러발생 에러코드 : " + statusCode, Toast.LENGTH_SHORT).show();
                    return;
                }
                Login login = response.body();
                // Comparing from the literal side keeps a null message from throwing. Any message
                // other than exactly "success" is shown to the user as the reason.
                if (!"success".equals(login.getMessage())) {
                    Toast.makeText(getApplicationContext(), login.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                prefMan.setUserNo(login.getUserNo());
                prefMan.setUserId(userId);
                prefMan.setTeacher(login.getTeacher());
                // The main program is stored twice: as MainP, which the other screens read into
                // mainp, and as MainProgram.
                prefMan.setMainP(login.getMainProgram());
                prefMan.setMainProgram(login.getMainProgram());
                // The checkbox state is saved so that a later showing of this form knows whether
                // to fill in the id from getUserId.
                prefMan.setIdSave(mIdSave.isChecked());
                // This flag is set last, after every other value is stored, because it is what
                // makes the next launch skip the form and rely on those values.
                prefMan.setFirstLaunch(false);
                onMain();
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                // A failure is only logged. The form stays as it is, and the user can tap login
                // again.
                Log.e(TAG, t.toString());
            }
        });
    }

    private void onMain() {
        // finish removes the login screen, so pressing back from the book list does not return to
        // it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
