/*
 * Builds an item list dialog whose click starts another screen with the fragment's arguments
 * passed on: item 0 passes them unchanged to ChangePassActivity, and any other item passes a copy
 * to LoginActivity with "groupid" removed and the "addacount" flag set.
 */
package com.solvilia.apps.clickvui.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.solvilia.apps.clickvui.R;
import com.solvilia.apps.clickvui.view.activity.ChangePassActivity;
import com.solvilia.apps.clickvui.view.activity.LoginActivity;

/**
 * Settings dialog of MainActivity, given its extras: change the password, or add an account.
 */
public class SettingFragment extends DialogFragment {
    /**
     * The position in this array is the index onClick receives as which, so reordering it swaps
     * the two actions.
     */
    private final String[] ITEMS = { "Đổi mật khẩu", "Thêm tài khoản" };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Cài đặt");
        builder.setItems(ITEMS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent intent;
                if (which == 0) {
                    intent = new Intent(getActivity(), ChangePassActivity.class);
                    intent.putExtras(getArguments());
                } else {
                    // Without "groupid", which LoginActivity reads as "open that saved account".
                    intent = new Intent(getActivity(), LoginActivity.class);
                    // Copies the arguments so removing "groupid" leaves the fragment's own Bundle
                    // whole for the change password item.
                    Bundle extras = new Bundle(getArguments());
                    extras.remove("groupid");
                    // Key spelled as written; MainTest expects a form opened this way to stay on
                    // screen with its login button and a back action.
                    extras.putBoolean("addacount", true);
                    intent.putExtras(extras);
                }
                startActivity(intent);
            }
        });
        // With a null listener the button only dismisses the dialog.
        builder.setNegativeButton(R.string.close, null);
        return builder.create();
    }

}
