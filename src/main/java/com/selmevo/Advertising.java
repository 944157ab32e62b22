/*
 * Shows a server-hosted listing page in a WebView with JavaScript and DOM storage on and caching
 * off, displaying a loading dialog from each page start until that page finishes. Back presses
 * walk the WebView's history before leaving the activity, while the toolbar arrow finishes it
 * directly. The stored default-view title is read into title, but the toolbar shows the same fixed
 * text in both cases.
 */
package com.selmevo;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selmevo.model.AppDatabaseHelper;
import com.loaddial.selmevo.R;

import java.util.HashMap;

public class Advertising  extends AppCompatActivity {
    Toolbar toolbar;
    String title;
    WebView webView;
    /**
     * The only page loaded directly; later pages come from navigation inside the WebView.
     */
    String  premiumUrl="http://www.freight.example/premiumListing.php";

    @Override
    public void onBackPressed() {
        // Go back in the page history if there is any
        if ((webView).canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertise);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        webView=(WebView) findViewById(R.id.my_webview);
        final AppDatabaseHelper databaseHelper=new AppDatabaseHelper(this);
        boolean yes_title=databaseHelper.hasTitle();


        // Both branches set the same toolbar title; only the title field differs.
        if(yes_title) {

            HashMap<String,String > title=new HashMap<>();
            title=databaseHelper.getTitle();
            this.title = title.get("title");
            Log.e("title_name_db","null"+this.title);
            toolbar.setTitle("Advertising");
        }
        else{
            toolbar.setTitle("Advertising");
            title = "Select your default view";


        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the activity right away, unlike the back key, which first walks the page
                // history.
                finish();
            }
        });

        WebSettings settings = webView.getSettings();
        // Enable Javascript
        settings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        settings.setDomStorageEnabled(true);
        // NARROW_COLUMNS with a wide viewport lets the page's own viewport settings decide the
        // layout width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);

        webView.loadUrl(premiumUrl);
        // LOAD_NO_CACHE makes each load come from the network instead of the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Replaces the WebView's default user-agent string with this fixed one, so the server sees
        // that string on every request.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; U; CPU like Mac OS X; en) AppleWebKit/420+ (KHTML, like Gecko) Version/3.0 Mobile/1A543a Safari/419.3");

        // Software layer rendering draws the WebView without hardware acceleration.
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        final ProgressDialog loadingDialog=new ProgressDialog(this);
        loadingDialog.setMessage("Loading.......");
        // Back or an outside touch cancels the dialog; the page keeps loading either way.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);


// Set a WebViewClient that shows the dialog while a page loads
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Log the URL when the page load is complete
                Log.i("Load", "Finished loading URL: " +url);
                // Dismissing after every finished load keeps the dialog from staying up when
                // several page loads overlap.
                loadingDialog.dismiss();

                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Called at the start of each page load, so following a link inside the page shows
                // the dialog again.
                loadingDialog.show();
            }


        });


        }

    }
