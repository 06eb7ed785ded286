/*
 * Shows one animation from the "animation" intent extra: its display name, its lookup key as the
 * type, and an animated view whose image AnimeImageLoadTask loads. The setting button shows a
 * progress dialog and runs AnimeContactTask with the animation's sort key. When a result with
 * request code 11113 and a list of selected contacts arrives, their display names are joined with
 * "~" and, if the network is connected, sent with the sort key through AnimeSettingTask. Tapping
 * the animation switches between showing the play overlay while advancing a frame and clearing the
 * overlay.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.ContactInfo;
import com.jallarex.android.pumpkin.util.NotificationHelper;
import com.jallarex.android.pumpkin.view.GifView;

import java.util.Iterator;
import java.util.List;

public class AnimeDetailActivity extends BaseActivity implements android.view.View.OnClickListener
{

    /**
     * Taken from the launching intent in onCreate. Its sort key is the id passed to both
     * background tasks.
     */
    ContactInfo animation;

    private TextView backButton, nameText, typeText;

    private Button settingButton;

    GifView flashView;

    private ImageView playImage;

    private String name, type;

    Context context;

    ProgressDialog progressDialog;

    /**
     * Static value written only through setAnimeName, so every instance shares it.
     */
    public static String animeName;

    /**
     * Display names of the selected contacts, joined with "~". It is reset to "" on each matching
     * result before being rebuilt.
     */
    private String selectedNumbers = "";

    public static void setAnimeName(String animeName)
    {
        AnimeDetailActivity.animeName = animeName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only an OK result with request code 11113 is handled; any other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 11113)
        {
            List selectedContacts = (List)data.getSerializableExtra("selected_contacts");
            selectedNumbers = "";
            if (selectedContacts != null && selectedContacts.size() > 0)
            {
                // Appends "~" after each display name, and the trailing separator is removed
                // afterwards. Contacts "A" and "B" give "A~B~" and then "A~B".
                for (Iterator ite = selectedContacts.iterator(); ite.hasNext();)
                {
                    Contact contact = (Contact)ite.next();
                    selectedNumbers += contact.getDisplayName() + "~";
                }
                if (selectedNumbers.endsWith("~"))
                {
                    selectedNumbers = selectedNumbers.substring(0, selectedNumbers.lastIndexOf("~"));
                }
                // 提交设置请求
                if (!"".equals(selectedNumbers))
                {
                    // The request is sent only when a network connection exists. Otherwise a short
                    // toast is shown and the selection is dropped.
                    if (NotificationHelper.isNetworkConnected(context))
                    {
                        new AnimeSettingTask(AnimeDetailActivity.this).execute(new String[] { selectedNumbers,
                                animation.getSortKey() });
                    } else
                    {
                        Toast.makeText(context, R.string.network_close_setanime, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == settingButton)
        {
            // A new progress dialog is created and stored on every tap. The task is started right
            // after it is shown.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在处理中，请稍候...");
            progressDialog.show();
            new AnimeContactTask(AnimeDetailActivity.this).execute(new String[] { animation.getSortKey() });
        } else if (v == flashView)
        {
            // Each tap flips between two states. When a frame is ready, the overlay is removed and
            // the ready flag is cleared; otherwise the play image is shown and the view advances
            // one frame.
            if (flashView.isFrameReady())
            {
                playImage.setBackgroundDrawable(null);
                flashView.clearFrameReady();
            } else
            {
                playImage.setBackgroundResource(R.drawable.play_img);
                flashView.advanceFrame();
            }
        } else if (v == backButton)
        {
            AnimeDetailActivity.this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anime_detail);
        context = this;
        // The "animation" extra is required: name, type and both tasks all read from this object.
        animation = (ContactInfo)this.getIntent().getSerializableExtra("animation");
        name = animation.getDisplayName();
        type = animation.getLookupKey();

        backButton = (TextView)this.findViewById(R.id.common_title_back);
        backButton.setText(R.string.back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        TextView titleText = (TextView)this.findViewById(R.id.setting_title_id);
        titleText.setText(R.string.anime_detail);
        nameText = (TextView)this.findViewById(R.id.anime_detail_name);
        typeText = (TextView)this.findViewById(R.id.anime_detail_type);
        settingButton = (Button)this.findViewById(R.id.anime_setting);
        flashView = (GifView)this.findViewById(R.id.anime_flash);
        flashView.setOnClickListener(this);
        playImage = (ImageView)this.findViewById(R.id.play_img_id);

        // 设置动画信息
        nameText.setText(name);
        typeText.setText(type);
        settingButton.setOnClickListener(this);

        // 异步加载动画
        new AnimeImageLoadTask(this).execute();
    }
}
