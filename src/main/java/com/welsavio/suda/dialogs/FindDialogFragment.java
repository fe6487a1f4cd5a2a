/*
 * Looks up a user by e-mail. The find button sends the address to join.php with mode "find", then
 * writes the server's reply message, an HTTP status code, or the failure text into the userid
 * label. The close button only dismisses the dialog.
 */
package com.welsavio.suda.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavio.suda.R;
import com.welsavio.suda.client.ApiClient;
import com.welsavio.suda.client.ApiService;
import com.welsavio.suda.managers.PrefManager;
import com.welsavio.suda.models.Login;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindDialogFragment extends DialogFragment {

    Context context;
    PrefManager prefMan;

    EditText mEmail;
    ImageButton mOk, mFind;
    private TextView txtUserid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        prefMan = new PrefManager(context);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The title bar is removed before the dialog gets its content view, as requestFeature
        // requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_find, null);


        mEmail = (EditText) v.findViewById(R.id.email);
        txtUserid = (TextView) v.findViewById(R.id.userid);

        mFind = (ImageButton) v.findViewById(R.id.btnFind);
        mOk = (ImageButton) v.findViewById(R.id.btnClose);

        mFind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty field stops here with a toast and sends no request. Whitespace-only
                // text is not empty, so it is sent as is.
                if (TextUtils.isEmpty(mEmail.getText().toString())) {
                    Toast.makeText(context, "Please enter your user E-mail.", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // A fresh service proxy is created from the shared client on each click. The
                    // call is enqueued, so the click handler returns at once and the label updates
                    // later in the callback.
                    ApiService apiService = ApiClient.getClient().create(ApiService.class);

                    Call<Login> call = apiService.getFindUser("find", mEmail.getText().toString());
                    call.enqueue(new Callback<Login>() {
                        @Override
                        public void onResponse(Call<Login> call, Response<Login> response) {
                            int statusCode = response.code();
                            // Only an exact 200 counts as success. Any other status, including
                            // other 2xx codes, shows just the number; for example, 404 puts "404"
                            // in the label.
                            if (statusCode == 200) {
                                String msg = response.body().getMessage();

                                txtUserid.setText(msg);
                            } else {
                                Log.d("", "##############Number of user ERROR: " + statusCode);
                                txtUserid.setText(String.valueOf(statusCode));
                            }
                        }

                        @Override
                        public void onFailure(Call<Login> call, Throwable t) {
                            // Network errors and unreadable bodies arrive here, and the
                            // throwable's toString (class name plus message) becomes the label
                            // text.
                            txtUserid.setText(t.toString());
                        }
                    });
                }
            }

        });

        mOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        return v;

    }

}
