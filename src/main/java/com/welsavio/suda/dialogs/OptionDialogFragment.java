/*
 * Edits three study settings stored through PrefManager, each as one radio group: len1 takes 2–5,
 * len2 takes 1–3 and len3 takes 1–2. Each group is first checked from the stored value, then a
 * listener writes every new choice straight back. There is no separate save step, and the close
 * button only dismisses. The "speaking" argument decides whether the section in lLayout is shown.
 */
package com.welsavio.suda.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welsavio.suda.R;
import com.welsavio.suda.managers.PrefManager;

public class OptionDialogFragment extends DialogFragment {

    Context context;
    PrefManager prefMan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        prefMan = new PrefManager(context);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_option, null);

        Bundle mArgs = getArguments();
        // Arguments must be set. Bundle.getInt returns 0 for a missing key, so without a
        // "speaking" entry the lLayout section is hidden.
        int speaking = mArgs.getInt("speaking");

        ViewGroup lLayout = (ViewGroup)v.findViewById(R.id.lLayout);
        // INVISIBLE hides the section but, unlike GONE, keeps its space in the layout.
        if (speaking == 0) lLayout.setVisibility(View.INVISIBLE);

        RadioGroup radio1 = (RadioGroup) v.findViewById(R.id.radiogroup1);
        RadioButton len11 = (RadioButton) v.findViewById(R.id.len11);
        RadioButton len12 = (RadioButton) v.findViewById(R.id.len12);
        RadioButton len13 = (RadioButton) v.findViewById(R.id.len13);
        RadioButton len14 = (RadioButton) v.findViewById(R.id.len14);

        // A stored value outside 2–5, such as 0, leaves no button in this group checked.
        if (prefMan.getLen1() == 2) len11.setChecked(true);
        if (prefMan.getLen1() == 3) len12.setChecked(true);
        if (prefMan.getLen1() == 4) len13.setChecked(true);
        if (prefMan.getLen1() == 5) len14.setChecked(true);

        // The listeners are attached after the initial setChecked calls, so restoring the saved
        // choice does not fire them and write it back.
        radio1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radio1, int checkedId) {
                int len1 = 0;
                // The buttons map as len11→2, len12→3, len13→4 and len14→5, so picking len13
                // stores 4. Any other id, such as -1 when the group is cleared, stores 0.
                switch(checkedId) {
                    case R.id.len11:
                        len1 = 2;
                        break;
                    case R.id.len12:
                        len1 = 3;
                        break;
                    case R.id.len13:
                        len1 = 4;
                        break;
                    case R.id.len14:
                        len1 = 5;
                        break;
                }
                prefMan.setLen1(len1);
            }
        });

        RadioGroup radio2 = (RadioGroup) v.findViewById(R.id.radiogroup2);
        RadioButton len21 = (RadioButton) v.findViewById(R.id.len21);
        RadioButton len22 = (RadioButton) v.findViewById(R.id.len22);
        RadioButton len23 = (RadioButton) v.findViewById(R.id.len23);

        // Uses the same pattern with values 1–3, and a stored value outside that range leaves the
        // group unchecked.
        if (prefMan.getLen2() == 1) len21.setChecked(true);
        if (prefMan.getLen2() == 2) len22.setChecked(true);
        if (prefMan.getLen2() == 3) len23.setChecked(true);

        radio2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radio2, int checkedId) {
                int len2 = 0;
                // Picking len22 stores 2, and an unmatched id stores 0.
                switch(checkedId) {
                    case R.id.len21:
                        len2 = 1;
                        break;
                    case R.id.len22:
                        len2 = 2;
                        break;
                    case R.id.len23:
                        len2 = 3;
                        break;
                }
                prefMan.setLen2(len2);
            }

        });

        RadioGroup radio3 = (RadioGroup) v.findViewById(R.id.radiogroup3);
        RadioButton len31 = (RadioButton) v.findViewById(R.id.len31);
        RadioButton len32 = (RadioButton) v.findViewById(R.id.len32);

        // There are only two choices, 1 or 2, and picking len32 stores 2.
        if (prefMan.getLen3() == 1) len31.setChecked(true);
        if (prefMan.getLen3() == 2) len32.setChecked(true);

        radio3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radio3, int checkedId) {
                int len3 = 0;
                switch(checkedId) {
                    case R.id.len31:
                        len3 = 1;
                        break;
                    case R.id.len32:
                        len3 = 2;
                        break;
                }
                prefMan.setLen3(len3);
            }
        });

        ImageButton mOk = (ImageButton) v.findViewById(R.id.btnClose);

        mOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listeners have already saved the settings, so closing needs nothing beyond
                // dismiss.
                dismiss();
            }
        });

        return v;

    }

}
