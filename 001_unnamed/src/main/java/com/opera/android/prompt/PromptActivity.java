package com.opera.android.prompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.PromptInfo;
import unnamed.UpdatePromptManager;

/**
 * Shows the saved update prompt as a dialog over whatever is on screen; either button closes it.
 */
public class PromptActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, PromptActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PromptInfo info = new UpdatePromptManager(null).getState().info;
        new AlertDialog.Builder(this)
                .setTitle(info.title)
                .setMessage(info.description)
                .setPositiveButton(info.positiveButton, null)
                .setNegativeButton(info.negativeButton, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
