/*
 * Runs a code-scanning screen on top of CaptureActivity. It adds a title bar whose back button
 * closes the screen and registers itself as the scan listener. On a successful scan it returns the
 * scanned text with RESULT_OK, together with the "erweima" extra it was started with.
 */
package com.taldatec.ele_android.erScan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.taldatec.ele_android.R;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.ScanSuccessListener;

/**
 * 扫描二维码
 */
public class ErScanActivity extends CaptureActivity implements ScanSuccessListener {
    private String erweima;
    private ImageView back;

    public void initView() {
        View titleView = getLayoutInflater().inflate(R.layout.title, null);
        setLayoutTitleTopContent(titleView);
        setTitleLayoutVisible();
        // Kept so scanSuccess can return it unchanged next to the scanned text.
        erweima = getIntent().getStringExtra("erweima");
        back = (ImageView)titleView.findViewById(R.id.scan_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        setSuccListen(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only on the first start.
        setContinueScan();
    }

    @Override
    public void scanSuccess(String content) {
        Intent intent = new Intent();
        intent.putExtra("result", content);
        intent.putExtra("erweima", erweima);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A failed scan does nothing, so the screen stays open.
     */
    @Override
    public void scanFailed() {
    }
}
