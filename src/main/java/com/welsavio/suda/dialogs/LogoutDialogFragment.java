/*
 * Asks the user to confirm logout: OK clears the stored login through PrefManager.logout and opens
 * LoginActivity on a new task, while Cancel only closes the dialog. prefMan is built in onCreate,
 * before onCreateView wires the buttons that use it.
 */
package com.welsavio.suda.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.welsavio.suda.R;
import com.welsavio.suda.activity.LoginActivity;
import com.welsavio.suda.managers.PrefManager;

public class LogoutDialogFragment extends DialogFragment {

    Context context;
    PrefManager prefMan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is already attached in onCreate, so getActivity is available here.
        context = getActivity();
        prefMan = new PrefManager(context);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // This runs before the fragment's view is put into the dialog, which is the point by which
        // requestFeature must be called.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so layout params on the layout's root view are not applied.
        View v = inflater.inflate(R.layout.dialog_logout, null);

        Button mOk = (Button) v.findViewById(R.id.button1);
        Button mCancel = (Button) v.findViewById(R.id.button2);

        mOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prefMan.logout();
                // The login screen alone is left on a new task.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // The clear-task flag also ends the screen that opened this dialog, so Back cannot
                // return to it after logout.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                dismiss();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return v;

    }

}
