/*
 * Chooses one of seven visual themes and maps the chosen index to the matching lock switch view,
 * accent colour and drawables. applyRandomTheme sets AppState.themeIndex and themeStyle. The other
 * methods only read themeIndex, so they return the theme-0 resources until a theme has been
 * chosen.
 */
package com.norrarix.applock.main;

import android.content.Context;
import android.view.View;

import com.kyleduo.switchbutton.SwitchButton;
import com.norrarix.applock.R;
import com.norrarix.applock.activity.LockMainActivity;

import java.util.Random;

public class AppBootstrap {


    public static void applyRandomTheme(){

        // A theme is picked only when LockMainActivity.currentTheme is -1. Otherwise themeIndex
        // and themeStyle keep their current values.
        if (LockMainActivity.currentTheme == -1) {
            Random random = new Random();
            // pick one of the seven theme variants
            AppState.themeIndex = random.nextInt(7);
            switch (AppState.themeIndex) {
                case 1:
                    AppState.themeStyle = R.style.MyMaterialTheme1;
                    break;
                case 2:
                    AppState.themeStyle = R.style.MyMaterialTheme2;
                    break;
                case 3:
                    AppState.themeStyle = R.style.MyMaterialTheme3;
                    break;
                case 4:
                    AppState.themeStyle = R.style.MyMaterialTheme4;
                    break;
                case 5:
                    AppState.themeStyle = R.style.MyMaterialTheme5;
                    break;
                case 6:
                    AppState.themeStyle = R.style.MyMaterialTheme6;
                    break;
                case 0:
                default:
                    AppState.themeStyle = R.style.MyMaterialTheme;
                    break;
            }
        }
    }

    /**
     * Each theme's layout gives its switch its own id, so the id must match the theme that was
     * inflated. Index 0 and out-of-range values use sw_app_lock.
     */
    public static SwitchButton findLockSwitch(View root){
        SwitchButton toggle;
        switch (AppState.themeIndex) {
            case 0:
                toggle = (SwitchButton) root.findViewById(R.id.sw_app_lock);
                break;
            case 1:
                toggle = (SwitchButton) root.findViewById(R.id.sw_app_lock1);
                break;
            case 2:
                toggle = (SwitchButton) root.findViewById(R.id.sw_app_lock2);
                break;
            case 3:
                toggle = (SwitchButton) root.findViewById(R.id.sw_app_lock3);
                break;
            case 4:
                toggle = (SwitchButton) root.findViewById(R.id.sw_app_lock4);
                break;
            case 5:
                toggle = (SwitchButton) root.findViewById(R.id.sw_app_lock5);
                break;
            case 6:
                toggle = (SwitchButton) root.findViewById(R.id.sw_app_lock6);
                break;
            default:
                toggle = (SwitchButton) root.findViewById(R.id.sw_app_lock);
                break;
        }
        return toggle;
    }

    /**
     * Returns a resolved colour value, not a resource id. Indexes outside 0–6 fall back to
     * colorAccent.
     */
    public static int getAccentColor(Context context){
        int accentColor;
        switch (AppState.themeIndex) {
            case 0:
                accentColor = context.getResources().getColor(R.color.colorAccent);
                break;
            case 1:
                accentColor = context.getResources().getColor(R.color.colorAccent1);
                break;
            case 2:
                accentColor = context.getResources().getColor(R.color.colorAccent2);
                break;
            case 3:
                accentColor = context.getResources().getColor(R.color.colorAccent3);
                break;
            case 4:
                accentColor = context.getResources().getColor(R.color.colorAccent4);
                break;
            case 5:
                accentColor = context.getResources().getColor(R.color.colorAccent5);
                break;
            case 6:
                accentColor = context.getResources().getColor(R.color.colorAccent6);
                break;
            default:
                accentColor = context.getResources().getColor(R.color.colorAccent);
                break;
        }
        return accentColor;
    }

    public static int getFakeLockIndicatorRes(){
        int indicatorRes;
        switch (AppState.themeIndex) {
            case 0:
                indicatorRes = R.drawable.indicator_fake_lock_enable;
                break;
            case 1:
                indicatorRes = R.drawable.indicator_fake_lock_enable1;
                break;
            case 2:
                indicatorRes = R.drawable.indicator_fake_lock_enable2;
                break;
            case 3:
                indicatorRes = R.drawable.indicator_fake_lock_enable3;
                break;
            case 4:
                indicatorRes =R.drawable.indicator_fake_lock_enable4;
                break;
            case 5:
                indicatorRes = R.drawable.indicator_fake_lock_enable5;
                break;
            case 6:
                indicatorRes = R.drawable.indicator_fake_lock_enable6;
                break;
            // Out-of-range indexes get the plain PIN dot, not a fake-lock indicator.
            default:
                indicatorRes = R.drawable.pin_code_round_full;
                break;
        }
        return indicatorRes;
    }

    /**
     * Starts from the theme-0 dot, so index 0 and any value outside 1–6 both return
     * pin_code_round_full.
     */
    public static int getPinDotRes(){
        int pinDot = R.drawable.pin_code_round_full;
        switch (AppState.themeIndex) {
            case 1:
                pinDot = R.drawable.pin_code_round_full1;
                break;
            case 2:
                pinDot = R.drawable.pin_code_round_full2;
                break;
            case 3:
                pinDot = R.drawable.pin_code_round_full3;
                break;
            case 4:
                pinDot = R.drawable.pin_code_round_full4;
                break;
            case 5:
                pinDot = R.drawable.pin_code_round_full5;
                break;
            case 6:
                pinDot = R.drawable.pin_code_round_full6;
                break;
        }
        return pinDot;
    }

}
