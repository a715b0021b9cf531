package ru.al.exiftool;

import android.content.DialogInterface;
import android.content.Intent;

import ru.al.exiftool.util.LocaleHelper;

final class RestartConfirmListener implements DialogInterface.OnClickListener {

    final SettingsRestartListener parent;

    RestartConfirmListener(SettingsRestartListener restartListener) {
        parent = restartListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Applies the saved language to the application, then starts the main screen on a new
        // task, so every screen is created again in that language.
        dialog.dismiss();
        LocaleHelper.applyLanguage(parent.settings.getApplicationContext());
        Intent intent = new Intent(parent.settings, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        parent.settings.startActivity(intent);
    }

}
