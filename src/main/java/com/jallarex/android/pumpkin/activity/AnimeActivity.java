/*
 * Lists the stored animations read from FlashDao and starts a background image loader whose
 * results come back through onImageLoaded. After the list is shown, the sort keys of all
 * animations are joined into one string and passed to AnimeQueryTask. Each downloaded image that
 * matches an animation's sort key is stored on that item, shown through the adapter and submitted
 * with ServiceHelper. Drag-to-refresh and item clicks are handled by listener objects built with
 * this activity.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.adapter.AnimeAdapter;
import com.jallarex.android.pumpkin.model.ContactInfo;
import com.jallarex.android.pumpkin.service.dao.FlashDao;
import com.jallarex.android.pumpkin.util.ImageDownloadThread;
import com.jallarex.android.pumpkin.util.ImageLoadCallback;
import com.jallarex.android.pumpkin.util.ServiceHelper;
import com.jallarex.android.pumpkin.view.AnimDragListView;
import com.jallarex.android.pumpkin.view.ItemCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 动画列表页面
 * 
 */
public class AnimeActivity extends BaseActivity implements ImageLoadCallback
{
    /** 从数据库读取的动画列表 */
    public List animations = new ArrayList();

    Context context;

    AnimeAdapter adapter;

    /**
     * Static list shared across instances and replaced only through setAnimeList. It is not the
     * same list as animations.
     */
    public static List animationList = new ArrayList();

    private ItemCallback dragListener = new AnimeRefreshListener(this);

    private String animeIds;

    private ImageDownloadThread animeLoader;

    ProgressDialog progressDialog;

    AnimDragListView listView;

    /**
     * Joins each animation's sort key with the separator "~ng~" and then cuts off the trailing
     * separator. For keys "a" and "b", the loop gives "a~ng~b~ng~" and the result is "a~ng~b". An
     * empty or null list gives "".
     */
    final String joinAnimeNames()
    {
        String value = "";
        if (animations != null && animations.size() > 0)
        {
            for (Iterator ite = animations.iterator(); ite.hasNext();)
            {
                ContactInfo animation = (ContactInfo)ite.next();
                value = value + animation.getSortKey() + "~ng~";
            }
        }
        // The check is needed because the string is empty when nothing was appended, so
        // lastIndexOf would return -1 and substring(0, -1) would throw.
        if (!"".equals(value))
        {
            value = value.substring(0, value.lastIndexOf("~ng~"));
        }
        return value;
    }

    public static void setAnimeList(List animeList)
    {
        animationList = animeList;
    }

    @Override
    public final void onImageLoaded(byte[] bytePhoto, String imageId, String dalbumType, int key)
    {
        // An image is accepted only when the bytes are present, the type is "downloadPhoto" and
        // key is 0. The key > 10 test lets nothing through that the key != 0 test would not also
        // reject.
        if (bytePhoto == null)
            return;
        if (key > 10)
            return;
        if (!dalbumType.equals("downloadPhoto"))
            return;
        if (key != 0)
            return;
        Iterator ite = animations.iterator();
        ContactInfo contactInfo = null;
        // The loop does not stop at the first match, so every animation whose sort key equals
        // imageId gets the photo, and the list is refreshed and the record submitted once per
        // match.
        while (ite.hasNext())
        {
            contactInfo = (ContactInfo)ite.next();
            if (imageId.equals(contactInfo.getSortKey()))
            {
                contactInfo.setPhoto(bytePhoto);
                adapter.setList(animations);
                adapter.notifyDataSetChanged();
                ServiceHelper.submitRecord(context, contactInfo);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anime_layout);
        context = this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getText(R.string.downloading_animation));
        TextView titleText = (TextView)this.findViewById(R.id.setting_title_id);
        titleText.setText(R.string.animation);
        adapter = new AnimeAdapter(context);

        listView = (AnimDragListView)this.findViewById(R.id.anime_list_view);
        // A transparent cache color hint stops the list from painting a solid color behind its
        // rows while it scrolls.
        listView.setCacheColorHint(0x00000000);
        listView.setOnRefreshListener(dragListener);

        // 读数据库
        FlashDao flashDao = new FlashDao(context);
        List flashList = flashDao.findAllFlashes();
        flashDao.close();
        animations = flashList;
        adapter.setList(animations);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AnimeItemClickListener(this));

        // The loader thread is started with this activity as its callback, so onImageLoaded runs
        // with results from that thread.
        animeLoader = new ImageDownloadThread();
        animeLoader.setCallback(this);
        animeLoader.start();
        // The joined sort keys are computed only after animations holds the database rows; before
        // that they would be joined from the initial empty list.
        animeIds = joinAnimeNames();
        // 再进行查询
        new AnimeQueryTask(AnimeActivity.this).execute(new String[] { animeIds });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The key goes to super first, but false is returned in every case, so the event is never
        // reported as consumed.
        super.onKeyDown(keyCode, event);
        return false;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.show();
    }

}
