/*
 * Hosts two fragments, an equalizer and an effects screen, that share one PlaybackController,
 * PurchaseManager and ActivityHelper built in onCreate. Both fragments are added hidden to one
 * container and the equalizer is then shown, while a bottom navigation listener handles switching.
 * The equalizer fragment's audio-session receiver, which listens for the session id broadcast by
 * AudioframeworkService, is registered in onResume and unregistered in onPause. Purchases are
 * queried on each resume until the billing helper reports a purchase.
 */
package com.google.oboe.samples.liveEffect;

import androidx.core.app.ActivityCompat;
import core.PlaybackController;

import app.helper.ActivityHelper;

import app.equalizer.AudioSessionReceiver;
import app.equalizer.BackPressCallback;
import app.equalizer.EffectFragment;
import app.equalizer.EqualizerFragment;
import app.equalizer.NavigationListener;
import app.equalizer.PurchaseManager;

import androidx.core.content.ContextCompat;

import androidx.core.view.ViewCompat;

import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import ui.BaseFragment;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.appcompat.app.AppCompatActivity;

import insets.InsetsListener;

import util.StringUtils;

public class HomeActivity extends AppCompatActivity {
    /**
     * Passed to both fragments under different field names, and checked in onResume.
     */
    public PurchaseManager billingHelper;
    public EqualizerFragment equalizerFragment;
    public EffectFragment effectFragment;
    public BaseFragment currentFragment;
    public PlaybackController playbackController;
    public ActivityHelper activityHelper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The window feature and system bar flags are set before super.onCreate and
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setNavigationBarColor(getColor(R.color.colorStatusBar));
        getWindow().setStatusBarColor(getColor(R.color.ColorBack));
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        WindowCompat.setDecorFitsSystemWindows(getWindow(),true);
        // The screens are built and wired below on every create, so the framework's restored
        // copies, which nothing wires, are not wanted.
        super.onCreate(null);
        // Volume keys control the music stream, the same stream AudioframeworkService plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_main);
        View mainView = (View)findViewById(R.id.main);
        ViewCompat.setOnApplyWindowInsetsListener(mainView, new InsetsListener(2));
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 0));
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // Its activity and context are both set to this before initialize() runs at the end of
        // onCreate.
        playbackController = new PlaybackController(2);
        playbackController.callback = null;
        playbackController.activity = this;
        playbackController.context = this;
        // Entries that need a newer API level are replaced with INTERNET, so the array keeps a
        // fixed length on every version; 6 is the request code.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.BROADCAST_STICKY,
                Manifest.permission.BLUETOOTH ,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_CONNECT : Manifest.permission.INTERNET,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.WAKE_LOCK,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Manifest.permission.FOREGROUND_SERVICE : Manifest.permission.INTERNET,
                Build.VERSION.SDK_INT >= 34 ? Manifest.permission.FOREGROUND_SERVICE_MICROPHONE : Manifest.permission.INTERNET,
                Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS},6);
        // The activity is passed both as context and as the second argument.
        billingHelper = new PurchaseManager(this, this);
        activityHelper = new ActivityHelper(4);
        activityHelper.activity = this;
        equalizerFragment = new EqualizerFragment();
        effectFragment = new EffectFragment();
        // Both fragments receive the same controller and helpers, so state set through one is seen
        // by the other.
        equalizerFragment.playbackController = playbackController;
        equalizerFragment.pendingTask = billingHelper;
        equalizerFragment.activityHelper = activityHelper;
        effectFragment.playbackController = playbackController;
        effectFragment.permissionHelper = billingHelper;
        effectFragment.activityHelper = activityHelper;
        currentFragment = equalizerFragment;
        // Both fragments are added to the same container and hidden. Only equalizerFragment is then
        // shown, and currentFragment ends as equalizerFragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragmentContainer, equalizerFragment,  null);
        transaction.hide(equalizerFragment);
        transaction.commit();
        currentFragment = effectFragment;
        FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
        transaction2.add(R.id.fragmentContainer, effectFragment,  null);
        transaction2.hide(effectFragment);
        transaction2.commit();
        currentFragment = equalizerFragment;
        showFragment(equalizerFragment);
        ((BottomNavigationView) findViewById(R.id.main_menu)).setOnItemSelectedListener(new NavigationListener(0, this));
        playbackController.initialize();
    }

    /**
     * Only shows the given fragment and hides nothing, so any fragment that is already visible
     * stays visible.
     */
    public final void showFragment(BaseFragment fragment) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // show() itself throws for a fragment attached to a different FragmentManager.
        transaction.show(fragment);
        transaction.commit();
    }

    /**
     * Both fragments stop listening before the activity is destroyed.
     */
    @Override
    public final void onDestroy() {
        equalizerFragment.stopListening();
        effectFragment.stopListening();
        super.onDestroy();
    }

    /**
     * Unregisters only when onResume has created the receiver. The field is not cleared, so the
     * next onResume registers the same object again.
     */
    @Override
    public final void onPause() {
        if(equalizerFragment.receiver != null) {
            equalizerFragment.requireContext().unregisterReceiver(equalizerFragment.receiver);
        }
        super.onPause();
    }

    /**
     * Registration pairs with the unregister in onPause, so the receiver is registered only while
     * the activity is resumed.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if(!billingHelper.purchased){
            billingHelper.queryProducts("subs");
            billingHelper.queryProducts("inapp");
        }
        // The filter and receiver are created once and then reused across later resumes.
        if(equalizerFragment.receiver == null) {
            equalizerFragment.intentFilter = new IntentFilter("ACTION_AUDIO_SESSION");
            equalizerFragment.intentFilter.addAction("RECEIVER_NOT_EXPORTED");
            equalizerFragment.receiver = new AudioSessionReceiver(0, equalizerFragment);
        }
        Context context = equalizerFragment.requireContext();
        // From API 33 the RECEIVER_NOT_EXPORTED flag keeps other apps from delivering to the
        // receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(equalizerFragment.receiver, equalizerFragment.intentFilter, null, null, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before API 33 the receiver is protected by a package-specific permission
            String permission = context.getApplicationContext().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
            // 0 is PERMISSION_GRANTED. If the permission named after the package is not held, the
            // op package name is tried from API 29, and an exception is thrown if neither is held.
            if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                boolean granted = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    permission = context.getOpPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
                    granted = ContextCompat.checkSelfPermission(context, permission) == 0;
                }
                if (!granted) {
                    throw new RuntimeException(StringUtils.concat("Permission ", permission,
                            " is required by your application to receive broadcasts, please add it to your manifest"));
                }
            }
            // The permission is passed as broadcastPermission, so only senders that hold it reach
            // the receiver.
            context.registerReceiver(equalizerFragment.receiver, equalizerFragment.intentFilter, permission, null);
        }
        if(!billingHelper.purchased){
            billingHelper.queryProducts("subs");
            billingHelper.queryProducts("inapp");
        }
    }
}
