/*
 * Hosts a WebView for linking a third-party microblog account by OAuth 1.0a. onCreate reads the
 * source extras and, for sina_weibo, builds a Signpost consumer and provider whose endpoints hang
 * off the pumpkin.server system property, then posts AuthorizeUrlLoadRunnable to run after 100 ms.
 * Once a verifier is available, bindThirdPartyAccount trades it for an access token, stores it
 * through AccreditDao and moves to the screen chosen by thrid_from and share.
 */
package com.jallarex.android.pumpkin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.net.ProfileInfo;
import com.jallarex.android.pumpkin.service.dao.AccreditDao;

import java.util.SortedSet;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

public class WebViewActivity extends BaseActivity{
    public OAuthConsumer consumer;
    public OAuthProvider provider;
    private String thirdWeiboType;
    WebView webView;
    private Handler handler;
    private int shareType;
    /**
     * Only the value 1 picks a next screen in bindThirdPartyAccount; it stays 0 when the extra is
     * absent.
     */
    private int thirdFrom = 0;
    private String halveContent;
    String shareContent;
    String extraText = "";
    int extraCount = 0;
    private Context context;
    Runnable webTask = new WebViewTask(this);
    @Override
    protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.share_webview);
        context = this;
		webView = (WebView) findViewById(R.id.webView);
		handler = new Handler();
		Intent intent = getIntent();
		this.thirdWeiboType = intent.getStringExtra("thrid_weibo");
        this.halveContent = intent.getStringExtra("HalveContent");
        this.thirdFrom = intent.getIntExtra("thrid_from", 0);
        this.shareType = intent.getIntExtra("share", 0);
        /**
         * 判断来源
         */
        if (this.thirdWeiboType != null && this.thirdWeiboType.equals("sina_weibo")) {
        	//新浪微博
        	consumer = new CommonsHttpOAuthConsumer("YOUR_APP_KEY", "YOUR_APP_SECRET");
            // The property overrides the endpoint base; the three paths are appended directly, so
            // the base must end with a slash.
            String sina = System.getProperty("pumpkin.server", "http://api.t.sina.com.cn/");
            provider = new CommonsHttpOAuthProvider(sina + "oauth/request_token",
                    sina + "oauth/access_token",
                    sina + "oauth/authorize");
            // The delayed post runs after onCreate returns, so the settings and clients set below
            // are in place before AuthorizeUrlLoadRunnable runs.
            handler.postDelayed(new AuthorizeUrlLoadRunnable(this), 100);
		}
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        
        webView.setWebChromeClient(new WebProgressChromeClient(this));
        // Before API 17 a page's script could reach any Java method through the object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        	webView.addJavascriptInterface(new WebViewActivityHolder(this), "Methods");
        }
        webView.setWebViewClient(new OAuthRedirectWebViewClient(this));
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back walks the WebView history first and only closes the page normally when there is no
        // history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
        	webView.goBack();// 返回前一个页面
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 绑定新浪微博后保存
     * @param oauthVerifier
     */
	public final void bindThirdPartyAccount(String oauthVerifier) {
		String token = "";
        String tokenSecret = "";
        String userId = "";
        try {
            // For tencent_weibo no token request is made and empty strings are stored; otherwise
            // the consumer must already hold the request token from the authorization step, and
            // any failure closes the page without saving.
            if (!thirdWeiboType.equals("tencent_weibo")) {
            	provider.isOAuth10a();
                provider.retrieveAccessToken(consumer, oauthVerifier);
                // user_id is taken from the access-token response; when the response lacks it an
                // empty id is stored.
                SortedSet sortedSet = provider.getResponseParameters().get("user_id");
                userId = sortedSet != null ? (String)sortedSet.first() : "";
                token = consumer.getToken();
                tokenSecret = consumer.getTokenSecret();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        // ProfileInfo fields carry the credentials: nickname holds the token, city the secret,
        // company the user id and birthday the account type, so reads through AccreditDao must use
        // the same mapping.
        ProfileInfo account = new ProfileInfo();
        account.setNickname(token);
        account.setCity(tokenSecret);
        account.setCompany(userId);
        account.setBirthday(thirdWeiboType);
        AccreditDao accreditDao = new AccreditDao(context);
        accreditDao.saveAccredit(account);
        accreditDao.close();
        //根据intent判断，从当前页面的来源
        Intent intent = new Intent();
        // With thirdFrom 1, share 2 goes to HalveListActivity with the HalveContent text passed
        // on, and any other share value goes to AccountBindActivity.
        if (thirdFrom == 1) {
        	if (shareType == 2) {
        		intent.putExtra("HalveContent", halveContent);
            	intent.setClass(getApplicationContext(), HalveListActivity.class);
            }else{
            	intent.setClass(getApplicationContext(), AccountBindActivity.class);
            }
		}
        startActivity(intent);
        finish();
	}

	
}
