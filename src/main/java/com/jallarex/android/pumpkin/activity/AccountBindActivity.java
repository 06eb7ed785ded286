/*
 * Shows and changes which Sina, Tencent (including the QQ zone row) and Kaixin accounts are bound,
 * reading each binding from AccreditDao through refreshBindState in onCreate and again in
 * onNewIntent. Tapping a bound row opens a confirmation dialog whose positive button is a
 * LogoutClickListener given the binding type and the icon to reset. Tapping an unbound row starts
 * that platform's authorization in its own way: Sina opens WebViewActivity, Tencent and QQ zone
 * post a delayed runnable, and Kaixin calls RequestManager with kaixinListener. A broadcast
 * receiver for Tencent auth results is registered the first time a Tencent or QQ zone row is
 * tapped and unregistered in onDestroy.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tauth.TAuthView;
import com.thirdparty.kaixin.RequestManager;
import com.thirdparty.kaixin.listener.KaixinAuthListener;
import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.net.ProfileInfo;
import com.jallarex.android.pumpkin.service.dao.AccreditDao;

public class AccountBindActivity extends BaseActivity implements View.OnClickListener
{

    /** 标题栏右侧按钮 */
    private TextView editText;

    /** 标题栏标题 */
    private TextView titleText;

    /** 标题栏返回按钮 */
    private TextView backText;

    // 第三方微博信息实体
    private ProfileInfo sinaInfo = new ProfileInfo();

    /**
     * Last Tencent binding loaded by refreshBindState; the Tencent and QQ zone rows both read its
     * title to decide between unbinding and authorizing.
     */
    ProfileInfo tencentInfo = new ProfileInfo();

    ProfileInfo kaixinInfo = new ProfileInfo();

    /**
     * Row containers for the four platforms; onCreate sets this activity as the click listener on
     * each of them.
     */
    private RelativeLayout sinaLayout, tencentLayout, kaixinLayout, qqzoneLayout;

    /**
     * Status icons that refreshBindState switches to the bound image; each one is also handed to
     * the unbind dialog for the row it belongs to.
     */
    private ImageView sinaImage, tencentImage, kaixinImage, qqzoneImage;

    Context context;

    /**
     * The "share" int extra of the launching intent, 0 when the extra is absent.
     */
    int shareMode;

    /**
     * The "HalveContent" extra of the launching intent, passed on unchanged to WebViewActivity
     * when Sina authorization starts; null if the launching intent had none.
     */
    String halveContent;

    /**
     * Created in onCreate; used only to post the Tencent and QQ zone authorization runnables 100
     * ms after the click.
     */
    private Handler handler;

    private AuthReceiver authReceiver;

    /**
     * Makes registration lazy and one-time: the Tencent and QQ zone clicks check it before
     * registering, and onDestroy unregisters only when it is true, because unregistering a
     * receiver that was never registered throws.
     */
    private boolean receiverRegistered = false;

    /**
     * Set to true just before the Tencent or QQ zone unbind dialog is shown; nothing in this class
     * reads it or sets it back.
     */
    boolean authorizing = false;

    /**
     * Both objects are built with a reference to this activity during field initialization, so
     * each exists before onCreate runs.
     */
    Handler refreshHandler = new AccountBindHandler(this);
    KaixinAuthListener kaixinListener = new AccountBindAuthListener(this);

    /**
     * 腾讯授权的权限范围
     */
    String authScopes = "get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album,add_t";

    /**
     * Public so that code outside this class can read the Tencent client id.
     */
    public String tencentAppId = "YOUR_TENCENT_APP_ID";

    public String userName;

    /**
     * 打开腾讯授权页面
     */
    static void startTencentAuth(AccountBindActivity activity, String clientId, String target)
    {
        // Opens the Tencent authorization screen, passing the client id, the scope list held in
        // authScopes and the target as extras.
        Intent intent = new Intent(activity, TAuthView.class);
        intent.putExtra("client_id", clientId);
        intent.putExtra("scope", activity.authScopes);
        intent.putExtra("target", target);
        activity.startActivity(intent);
    }

    /**
     * 弹出取消绑定的确认框
     */
    private void showUnbindDialog(String type, final ImageView imageView)
    {
        // Uses the context field, so this must run only after onCreate has set it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage("确定取消绑定吗？");
        builder.setTitle("提示");
        // The positive button receives the binding type and the icon so the listener knows which
        // record to remove and which row to reset. The negative button only gets the activity.
        builder.setPositiveButton("确认", new LogoutClickListener(this, type, imageView));
        builder.setNegativeButton("取消", new AccountBindCancelListener(this));
        builder.create().show();
    }

    private void registerShareReceiver()
    {
        // Listens only for the "com.tencent.auth.BROWSER" action. The receiver is kept in a field
        // so onDestroy can unregister the same instance.
        authReceiver = new AuthReceiver(this);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tencent.auth.BROWSER");
        this.registerReceiver(authReceiver, intentFilter);
        receiverRegistered = true;
    }

    /**
     * Reloads all three bindings from the database. A binding counts as present when its key field
     * is non-empty: nickname for Sina, title for Tencent and Kaixin. Icons are only ever switched to the
     * bound image here, never reset. The unbind dialog is handed the icon it has to reset.
     */
    public final void refreshBindState()
    {
        // All three lookups share one DAO, which is closed only after the last one. A lookup after
        // close() would run on a closed DAO.
        AccreditDao accreditDao = new AccreditDao(this.getApplicationContext());
        sinaInfo = accreditDao.findAccredit("sina_weibo");
        if (sinaInfo.getNickname() != null && sinaInfo.getNickname().length() > 0)
        {
            sinaImage.setBackgroundResource(R.drawable.share_success);
        }
        tencentInfo = accreditDao.findAccredit("tencent_weibo");
        if (tencentInfo.getTitle() != null && tencentInfo.getTitle().length() > 0)
        {
            tencentImage.setBackgroundResource(R.drawable.share_success);
            qqzoneImage.setBackgroundResource(R.drawable.share_success);
        }
        kaixinInfo = accreditDao.findAccredit("kaixin_weibo");
        if (kaixinInfo.getTitle() != null && kaixinInfo.getTitle().length() > 0)
        {
            kaixinImage.setBackgroundResource(R.drawable.share_success);
        }
        accreditDao.close();
    }

    @Override
    public void onClick(View v)
    {
        // Unlike the Tencent and QQ zone rows, the Sina and Kaixin rows never register the Tencent
        // auth receiver.
        switch (v.getId())
        {// ---------------
            case R.id.common_title_back:
            {
                // Does what the back key does in onKeyDown: it starts MainTabActivity with
                // backFromWeibo set to 3, then finishes this screen.
                Intent intent = new Intent();
                intent.putExtra("backFromWeibo", 3);
                intent.setClass(AccountBindActivity.this.context, MainTabActivity.class);
                startActivity(intent);
                AccountBindActivity.this.finish();
            }
                break;
            // ---------------
            case R.id.accountbind_sina:
            {
                // A Sina binding counts as present when its nickname is non-empty. The other
                // platforms are checked by title.
                if (sinaInfo.getNickname() != null && sinaInfo.getNickname().length() > 0)
                {
                    // 已绑定时提示取消绑定
                    showUnbindDialog("sina_weibo", sinaImage);
                } else
                {
                    // Sina authorization runs in WebViewActivity, which gets "sina_weibo" as the
                    // platform, the int extras thrid_from and share both set to 1, and the share
                    // content received by this screen.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(this.getApplicationContext(), WebViewActivity.class);
                    intent.putExtras(bundle);
                    intent.putExtra("thrid_weibo", "sina_weibo");
                    intent.putExtra("thrid_from", 1);
                    intent.putExtra("share", 1);
                    intent.putExtra("HalveContent", halveContent);
                    startActivity(intent);
                }
            }
                break;
            case R.id.accountbind_tencent:
            {
                // The receiver is registered before either branch runs, so a Tencent auth
                // broadcast that arrives after a later authorization can still be received.
                if(!receiverRegistered){
                    registerShareReceiver();
                }
                if (tencentInfo.getTitle() != null && tencentInfo.getTitle().length() > 0)
                {
                    authorizing = true;
                    showUnbindDialog("tencent_weibo", tencentImage);
                } else
                {
                    // Starts Tencent authorization 100 ms later on the main thread instead of
                    // straight from the click.
                    handler.postDelayed(new AccountBindRunnable(AccountBindActivity.this), 100);
                }
            }
                break;
            case R.id.accountbind_qqzone:
            {
                if(!receiverRegistered){
                    registerShareReceiver();
                }
                // QQ zone has no record of its own. It goes by the Tencent binding, and confirming
                // here unbinds "tencent_weibo" but passes the QQ zone icon to the dialog.
                if (tencentInfo.getTitle() != null && tencentInfo.getTitle().length() > 0)
                {
                    authorizing = true;
                    showUnbindDialog("tencent_weibo", qqzoneImage);

                } else
                {
                    handler.postDelayed(new QqZoneAuthRunnable(AccountBindActivity.this), 100);
                }
            }
                break;
            case R.id.accountbind_kaixin:
            {
                if (kaixinInfo.getTitle() != null && kaixinInfo.getTitle().length() > 0)
                {
                    showUnbindDialog("kaixin_weibo", kaixinImage);
                } else
                {
                    // Unbound Kaixin asks for the "basic" and "create_records" permissions. The
                    // result goes to kaixinListener, which holds a reference to this activity.
                    RequestManager.getInstance().kaixinAuth(AccountBindActivity.this, new String[] { "basic", "create_records" }, kaixinListener);
                }
            }
                break;
            // ---------------
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature must be called before any content is set, which is why it comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_accountbind);
        context = this;

        handler = new Handler();
        Intent shareIntent = getIntent();
        // Both extras are read once here and kept for the whole life of the activity.
        shareMode = shareIntent.getIntExtra("share", 0);
        halveContent = shareIntent.getStringExtra("HalveContent");

        sinaLayout = (RelativeLayout)this.findViewById(R.id.accountbind_sina);
        sinaLayout.setOnClickListener(this);
        kaixinLayout = (RelativeLayout)this.findViewById(R.id.accountbind_kaixin);
        kaixinLayout.setVisibility(View.VISIBLE);
        kaixinLayout.setOnClickListener(this);
        tencentLayout = (RelativeLayout)this.findViewById(R.id.accountbind_tencent);
        tencentLayout.setVisibility(View.VISIBLE);
        tencentLayout.setOnClickListener(this);
        qqzoneLayout = (RelativeLayout)this.findViewById(R.id.accountbind_qqzone);
        qqzoneLayout.setOnClickListener(this);

        titleText = (TextView)this.findViewById(R.id.setting_title_id);
        titleText.setText(R.string.setting_bind_account);

        backText = (TextView)this.findViewById(R.id.common_title_back);
        backText.setVisibility(View.VISIBLE);
        backText.setText(R.string.back);
        backText.setOnClickListener(this);

        editText = (TextView)this.findViewById(R.id.common_title_edit);
        editText.setVisibility(View.GONE);
        // 图片
        tencentImage = (ImageView)this.findViewById(R.id.tencent_imageview);
        qqzoneImage = (ImageView)this.findViewById(R.id.tencent_zone_imageview);
        sinaImage = (ImageView)this.findViewById(R.id.sina_imageview);
        kaixinImage = (ImageView)this.findViewById(R.id.kaixin_imageview);
        // 刷新绑定状态
        refreshBindState();
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Only dialog id 0 builds a dialog, a progress dialog with a "please wait" message; any
        // other id returns null.
        ProgressDialog dialog = null;
        switch (id)
        {
        case 0:
            dialog = new ProgressDialog(this);
            dialog.setMessage("请求中,请稍等...");
            break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Unregisters only a receiver that this instance registered, so a screen closed before any
        // Tencent or QQ zone tap does not throw.
        if (receiverRegistered)
        {
            unregisterReceiver(authReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The back key opens MainTabActivity and finishes here, but the event is still passed
            // on to super.onKeyDown afterwards.
            Intent intent = new Intent();
            intent.putExtra("backFromWeibo", 3);
            intent.setClass(AccountBindActivity.this.context, MainTabActivity.class);
            startActivity(intent);
            AccountBindActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Reloads the bindings when the activity is brought back with a new intent, so icons
        // change for accounts bound while it was in the background.
        refreshBindState();
        super.onNewIntent(intent);
    }
}
