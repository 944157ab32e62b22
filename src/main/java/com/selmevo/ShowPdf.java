/*
 * Shows a document from the path extra in a WebView inside the web layout, with a close icon that
 * finishes the screen. A non-empty path makes the layout visible and goes to loadDocument; an
 * empty one only shows a toast. PdfWebViewClient works with loadDocument's progress dialog,
 * showing it on each navigation and dismissing it when a page finishes.
 */
package com.selmevo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loaddial.selmevo.R;

public class ShowPdf extends android.support.v7.app.AppCompatActivity {
    ImageView closeButton;
    WebView webView;
    RelativeLayout webLayout;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_pdf_layout);
        closeButton = (ImageView) findViewById(R.id.close);
        webLayout = (RelativeLayout) findViewById(R.id.webLayout);
        webView = (WebView) findViewById(R.id.webview);
        Intent intent = getIntent();
        String path = intent.getStringExtra("path");

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        if ((path.length() > 0)) {
            webLayout.setVisibility(View.VISIBLE);
            loadDocument(path, webView);

        } else {
            Toast.makeText(ShowPdf.this, "No Document Uploaded", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The progress dialog cannot be cancelled, so it stays up until onPageFinished dismisses it.
     */
    private void loadDocument(String url, WebView webView) {
        webView.setWebViewClient(new PdfWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // PDF and Word documents are shown through the online document viewer.
        if (url.contains(".pdf") || url.contains(".doc")) {
            // Matching is by substring, so a path ending in report.docx also goes through the
            // viewer.
            webView.loadUrl("https://docs.google.com/viewer?url=" + url);
        } else {
            webView.loadUrl(url);
        }
    }

    public class PdfWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loadUrl keeps every link inside this WebView and re-shows the
            // same dialog for the new page.
            progressDialog.show();
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressDialog.dismiss();
        }
    }
}
