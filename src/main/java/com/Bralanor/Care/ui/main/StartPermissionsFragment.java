/*
 * Offers three buttons that send the user to system screens for drawing over other apps, vendor
 * auto-start and battery-optimisation exemption. Paper storage is initialised in onCreate, before
 * any click can write to it. The auto-start button records a flag there. The buttons only open
 * settings screens, and none of them checks whether the user granted anything.
 */
package com.Bralanor.Care.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.Bralanor.Care.R;
import com.judemanutd.autostarter.AutoStartPermissionHelper;

import io.paperdb.Paper;

public class StartPermissionsFragment extends Fragment {

    public StartPermissionsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before Paper.book() is used in the auto-start listener.
        Paper.init(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_start_permissions, container, false);
        AppCompatButton grant_draw = view.findViewById(R.id.grant_draw);
        AppCompatButton grant_auto = view.findViewById(R.id.grant_auto);
        AppCompatButton grant_battery = view.findViewById(R.id.grant_battery);

        grant_draw.setOnClickListener(v -> requestSystemAlertPermission(view.getContext(),requireActivity()));

        grant_auto.setOnClickListener(v -> {
            // The flag is written before the availability check, so it becomes true even on
            // devices with no auto-start screen.
            Paper.book().write("AutoStartEnabled", true);
            if(AutoStartPermissionHelper.getInstance().isAutoStartPermissionAvailable(view.getContext())){
                AutoStartPermissionHelper.getInstance().getAutoStartPermission(view.getContext());
            }
        });



        grant_battery.setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            // resolveActivity skips devices with no matching settings screen, where startActivity
            // would throw ActivityNotFoundException.
            if (view.getContext().getPackageManager().resolveActivity(intent, 0) != null) {
                requireActivity().startActivity(intent);
            }
        });

        return view;
    }


    public static void requestSystemAlertPermission(Context context, Activity activity) {
        // Overlay permission needs no runtime request before API 23, so nothing is opened there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        if (context != null) {
            final String packageName = context.getPackageName();
            final Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));

            // The intent is started on the host Activity with request code 1, so the result goes
            // to that Activity's onActivityResult, not this fragment's.
            activity.startActivityForResult(myIntent, 1);
        }
    }



}
