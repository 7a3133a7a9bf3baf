// Stand-in for the axhive utilities (not served here): a toast that stays hidden while driving.
package com.axhive.utils;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

    public interface CarModeInformationProvider {
        boolean isInCarMode();
    }

    public static CarModeInformationProvider carModeInformationProvider;

    public static void showToast(Context context, String text) {
        if (carModeInformationProvider == null || !carModeInformationProvider.isInCarMode()) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }
}
