package com.welsavio.suda.dialogs;

import android.support.v4.app.DialogFragment;

public class LogoutDialogFragment extends DialogFragment {
}
