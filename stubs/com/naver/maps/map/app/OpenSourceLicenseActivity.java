// Stand-in for the Naver map SDK's open-source license screen.
package com.naver.maps.map.app;

import android.app.Activity;
import android.os.Bundle;

import app.dispatch.DispatchTask;

import java.lang.ref.WeakReference;

import org.garvitia.mobile.R;

public class OpenSourceLicenseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_source_license);
        new Thread(new DispatchTask(this, new WeakReference<>(this), 15)).start();
    }
}
