/*
 * Shows a page in an embedded WebView with JavaScript enabled, using one of two layouts chosen by
 * the "key_flag" intent extra. Mode 1, the default, hides head1 and wires a url bar with go,
 * refresh, back and forward controls. Mode 0 hides head2 and the url bar and shows a back button
 * labelled with the title. onClick maps control ids to WebView navigation or to closing.
 * updateNavigationState switches the back and forward icons between enabled and dimmed drawables
 * according to the history. Page events, progress and downloads go to separate callback objects
 * that are given this activity.
 */
package cn.elvetro.manga.hd.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvetro.manga.hd.R;

public class HDActivityWebView extends BukaHDBaseActivity implements View.OnClickListener {
	ProgressBar progressBar;
	
	private WebView webView;
	private TextView urlText;
	private ImageView backButton;
	private ImageView forwardButton;

	private String title;
	private String url;
	
	// mode=0:不带地址栏的样式
	// mode=1:带地址栏样式
	private int mode=1;
	
	final void updateNavigationState() {
		// Only mode 1 assigns the buttons and url text in onCreate; in mode 0 they stay null, and
		// this guard keeps them from being used.
		if (mode == 1) {
			backButton.setImageResource(webView.canGoBack()
					? R.drawable.hd_btn_back
					: R.drawable.hd_btn_back_n);
			
			forwardButton.setImageResource(webView.canGoForward() 
					? R.drawable.hd_btn_forward
					: R.drawable.hd_btn_forward_n);
            
			urlText.setText(webView.getUrl());
		}
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		
		switch (id) {
			case R.id.back: {
				if(webView.canGoBack()) {
					webView.goBack();
				}
			}break;
	
	        case R.id.forward: {
	        	if(webView.canGoForward()) {
	        		webView.goForward();
	        	}
	        }break;
	        
			// The go button and btnClose2 both close the activity; neither one loads the typed
			// address.
			case R.id.go:
			case R.id.btnClose2: {
				finish();
			}break;
	
	        case R.id.refresh: {
	            webView.reload();
	        }break;
	        
	        default:break;
		}// end switch(id)
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.hd_activity_webbrowser);
        
        title=this.getIntent().getStringExtra("key_title");
        url=this.getIntent().getStringExtra("key_url");
        mode=this.getIntent().getIntExtra("key_flag", 1);
        
        if(mode==1) {
        	((RelativeLayout)this.findViewById(R.id.head1)).setVisibility(View.GONE);
	        
	        urlText = (TextView) findViewById(R.id.url);
	        urlText.setText(url);
	        
	        Button go = (Button) findViewById(R.id.go);
	        go.setOnClickListener(this);
	        
	        ImageView refreshButton = (ImageView) findViewById(R.id.refresh);
	        refreshButton.setOnClickListener(this);
	
	        backButton = (ImageView) findViewById(R.id.back);
	        backButton.setOnClickListener(this);
	        forwardButton = (ImageView) findViewById(R.id.forward);
	        forwardButton.setOnClickListener(this);
        } else if(mode==0) {
        	((RelativeLayout)this.findViewById(R.id.head2)).setVisibility(View.GONE);
        	((LinearLayout)this.findViewById(R.id.urlLayout)).setVisibility(View.GONE);
        	
        	Button button=(Button) findViewById(R.id.btnBack);
        	button.setText(title);
        	button.setOnClickListener(new BackClickListener(this));
        }
        
        progressBar=(ProgressBar)findViewById(R.id.webProgress);
        
        webView=(WebView)findViewById(R.id.web_view);
        WebSettings settings=webView.getSettings();
        settings.setJavaScriptEnabled(true);
        
        webView.setWebViewClient(new WebViewCallback(this));
        webView.setWebChromeClient(new WebProgressCallback(this));
        webView.setDownloadListener(new HDDownloadListener(this));
        webView.loadUrl(url);
        
        // Runs right after loadUrl, when there is no history yet, so both arrows start in their
        // dimmed drawables.
        updateNavigationState();
    }
}
