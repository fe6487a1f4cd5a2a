/*
 * Shows the score passed in through the arguments and lets the learner either move on or repeat,
 * choosing the next screen from the step number PrefManager holds. As the cancel mapping shows,
 * steps 1 to 5 belong to Voca1–5 and steps 6 to 9 to Sentence1–4. OK starts the activity for the
 * following step, and cancel restarts the current one. Either button then finishes the hosting
 * activity and dismisses the dialog, so the learner does not return to the finished screen.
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
import android.widget.TextView;

import com.welsavio.suda.R;
import com.welsavio.suda.activity.Sentence1Activity;
import com.welsavio.suda.activity.Sentence2Activity;
import com.welsavio.suda.activity.Sentence3Activity;
import com.welsavio.suda.activity.Sentence4Activity;
import com.welsavio.suda.activity.Voca1Activity;
import com.welsavio.suda.activity.Voca2Activity;
import com.welsavio.suda.activity.Voca3Activity;
import com.welsavio.suda.activity.Voca4Activity;
import com.welsavio.suda.activity.Voca5Activity;
import com.welsavio.suda.managers.PrefManager;

public class EndDialogFragment extends DialogFragment {

    Context context;
    PrefManager prefMan;

    private TextView txt2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the host activity as context, and builds PrefManager from it once so that both
        // button handlers can read it later.
        context = getActivity();
        prefMan = new PrefManager(context);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Drops the title bar. requestFeature must run before the dialog receives its content,
        // which DialogFragment adds after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_end, null);

        Bundle mArgs = getArguments();
        // Arguments must be set with an int "score"; Bundle.getInt yields 0 when the key is
        // absent.
        int score = mArgs.getInt("score");

        txt2 = (TextView) v.findViewById(R.id.text2);
        // The Korean text reads "the learner's score is N points, continue to the next lesson?"; a
        // score of 85 produces "…85점…".
        txt2.setText("학습자의 점수는 " + String.valueOf(score) + "점입니다. 다음 학습으로 진행하시겠습니까?");

        Button mOk = (Button) v.findViewById(R.id.button1);
        Button mCancel = (Button) v.findViewById(R.id.button2);

        mOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Advances one step, so step 5 (Voca5) opens Sentence1Activity. For step 9 or any
                // value outside 1–8, no activity starts, yet the host still finishes below.
                switch (prefMan.getCurrentStep()) {
                    case 1:
                        startActivity(new Intent(getActivity(), Voca2Activity.class));
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), Voca3Activity.class));
                        break;
                    case 3:
                        startActivity(new Intent(getActivity(), Voca4Activity.class));
                        break;
                    case 4:
                        startActivity(new Intent(getActivity(), Voca5Activity.class));
                        break;
                    case 5:
                        startActivity(new Intent(getActivity(), Sentence1Activity.class));
                        break;
                    case 6:
                        startActivity(new Intent(getActivity(), Sentence2Activity.class));
                        break;
                    case 7:
                        startActivity(new Intent(getActivity(), Sentence3Activity.class));
                        break;
                    case 8:
                        startActivity(new Intent(getActivity(), Sentence4Activity.class));
                        break;
                }
                // Finishing after startActivity closes the current lesson screen so that Back does
                // not return to it, and dismiss then removes the dialog.
                getActivity().finish();
                dismiss();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Repeats the current step: step 5 reopens Voca5Activity and step 9 reopens
                // Sentence4Activity. Values outside 1–9 start nothing.
                switch (prefMan.getCurrentStep()) {
                    case 1:
                        startActivity(new Intent(getActivity(), Voca1Activity.class));
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), Voca2Activity.class));
                        break;
                    case 3:
                        startActivity(new Intent(getActivity(), Voca3Activity.class));
                        break;
                    case 4:
                        startActivity(new Intent(getActivity(), Voca4Activity.class));
                        break;
                    case 5:
                        startActivity(new Intent(getActivity(), Voca5Activity.class));
                        break;
                    case 6:
                        startActivity(new Intent(getActivity(), Sentence1Activity.class));
                        break;
                    case 7:
                        startActivity(new Intent(getActivity(), Sentence2Activity.class));
                        break;
                    case 8:
                        startActivity(new Intent(getActivity(), Sentence3Activity.class));
                        break;
                    case 9:
                        startActivity(new Intent(getActivity(), Sentence4Activity.class));
                        break;
                }

                getActivity().finish();
                dismiss();
            }
        });

        return v;

    }

}
