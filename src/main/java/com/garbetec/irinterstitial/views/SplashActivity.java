/*
 * Shows a splash screen with an optional logo, starts Firebase and begins loading ads through a
 * shared ads manager. onCreate obtains that manager, and it has to run before onResume and onStop,
 * which write fixed values into the manager's state field. The back key closes the screen.
 */
package com.garbetec.irinterstitial.views;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.firebase.FirebaseApp;
import com.ixtevik.mobillsedu.R;

import java.util.HashMap;

import unnamed.AdsManager;
import unnamed.SplashAdsLoader;
import unnamed.SplashConfig;
import unnamed.SplashViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class SplashActivity extends AppCompatActivity {
    public AdsManager adsInstance;
    /**
     * Maps view ids to the views found by findCachedView; it is created on first use.
     */
    public HashMap viewCache;

    // Looks a view up by id once and keeps it for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_splash);
        // A logo resource of zero or less means there is no logo, so the image view is removed
        // from the layout instead of being given an image.
        if (SplashConfig.logoRes > 0) {
            ((AppCompatImageView)this.findCachedView(SplashViewIds.logo)).setImageResource(SplashConfig.logoRes);
        } else {
            ((AppCompatImageView)this.findCachedView(SplashViewIds.logo)).setVisibility(View.GONE);
        }
        // Firebase is initialized here, before the ads manager is fetched and the splash load
        // starts.
        FirebaseApp.initializeApp(this);
        this.adsInstance = AdsManager.getInstance(this);
        AdsManager ads = this.adsInstance;
        if (ads == null) {
            // Throws if getInstance returned null, so the loader never receives a null manager.
            Intrinsics.throwUninitializedPropertyAccessException("adsInstance");
            throw null;
        }
        (new SplashAdsLoader(ads)).load(true, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        AdsManager ads = this.adsInstance;
        if (ads == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adsInstance");
            throw null;
        }
        // Sets the manager's state to 967 each time the screen comes to the front; onStop replaces
        // it with 910.
        ads.state = 967;
    }

    @Override
    public void onStop() {
        super.onStop();
        AdsManager ads = this.adsInstance;
        if (ads == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adsInstance");
            throw null;
        }
        ads.state = 910;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back closes the splash at once and reports the key as handled; every other key goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }
}
