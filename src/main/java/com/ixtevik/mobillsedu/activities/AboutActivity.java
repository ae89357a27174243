/*
 * Shows the about screen. It colors the status bar and installs a toolbar whose white back arrow
 * closes the screen. It also makes two text views open fixed web addresses through
 * LinkClickListener, chosen by index 0 and 1.
 */
package com.ixtevik.mobillsedu.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.ixtevik.mobillsedu.R;

import java.util.HashMap;

import unnamed.AppUtils;
import unnamed.BaseActivity;

public final class AboutActivity extends BaseActivity {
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
        // Setting the status bar color needs API 21 or later; older devices keep the theme's
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryOrBackground));
        }

        this.setContentView(R.layout.activity_about);
        // The toolbar must be set as the support action bar before getSupportActionBar can return
        // it.
        this.setSupportActionBar((MaterialToolbar)this.findCachedView(R.id.aboutToolbar));
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            Drawable backArrow = ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_arrow_back, this.getTheme());
            // The tint is applied only when the drawable loaded; a null drawable is still passed
            // on as the indicator.
            if (backArrow != null) {
                AppUtils.applyTint(backArrow, Color.WHITE);
            }
            actionBar.setHomeAsUpIndicator(backArrow);
        }

        ((AppCompatTextView)this.findCachedView(R.id.aboutInstaMobills)).setOnClickListener(new LinkClickListener(0, this));
        ((AppCompatTextView)this.findCachedView(R.id.aboutInstaMobillsEdu)).setOnClickListener(new LinkClickListener(1, this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and closes the screen; the item is
        // still passed to the default handling.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
