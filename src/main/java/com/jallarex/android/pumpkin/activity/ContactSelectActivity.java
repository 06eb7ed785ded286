/*
 * Lists contacts for the user to pick. onCreate reads a mode from the "type" extra and two
 * "~"-separated number strings, loads contacts from dataManager for that mode, marks preselected
 * rows, and gives the list to ContactAdapter. The letter ruler, search box, buttons and item
 * clicks are handled by separate listener classes that each receive this activity and work on its
 * package-visible fields. searchState and noneSearchState switch between the ruler and the search
 * box. The back key and onBackPressed return results to the caller.
 */
package com.jallarex.android.pumpkin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.adapter.ContactAdapter;
import com.jallarex.android.pumpkin.cache.SettingsManager;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.PhoneNumber;
import com.jallarex.android.pumpkin.helper.ListRulerBinder;
import com.jallarex.android.pumpkin.util.ContactComparator;
import com.jallarex.android.pumpkin.util.ItemSearch;
import com.jallarex.android.pumpkin.view.RulerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ContactSelectActivity extends BaseActivity {
   String keyword;
   private EditText searchEdit;
   private ImageView deleteButton;
   /**
    * Rows shown in the list; ContactAdapter receives this same list.
    */
   List contacts;
   ContactAdapter adapter;
   private ListView contactList;
   private LinearLayout searchLayout;
   private LinearLayout searchButton;
   private LinearLayout allButton;
   private LinearLayout reverseButton;
   RulerView ruler;
   Context context;
   ItemSearch contactHelper;
   /**
    * Contacts built from the "openList" extra, one per number; they are used only in mode 11111.
    */
   private List preselectedOpen = new ArrayList();
   /**
    * Contacts built from the "animes" extra; they are used only in mode 11113.
    */
   private List preselectedAnimes = new ArrayList();
   /**
    * Request mode from the "type" extra, or -1 when the extra is absent; it picks the data source
    * and the back-key behaviour.
    */
   int selectType;
   /**
    * Comes from dataManager, or from the "sysGroupId" extra (default 0) for modes 10001 and 10008.
    */
   private int groupId;

   /**
    * Every listener is created with this activity during field initialization, before onCreate has
    * found any view.
    */
   private OnClickListener okListener = new ContactSelectDoneListener(this);

   private OnClickListener searchListener = new ContactSelectToggleListener(this);

   private OnClickListener allListener = new ContactSelectAllListener(this);

   private OnClickListener reverseListener = new ContactSelectNoneListener(this);

   private OnClickListener backListener = new ContactSelectCancelListener(this);

   private OnClickListener clearListener = new ContactSelectClearListener(this);

   private OnTouchListener rulerTouchListener = new ContactSelectTouchListener(this);

    /**
     * Enters search mode: hides the search button and letter ruler, shows the search box, scrolls
     * the list to the top and raises the keyboard.
     */
    final void searchState()
    {
        this.searchButton.setVisibility(View.GONE);
        this.ruler.setVisibility(View.GONE);
        this.searchLayout.setVisibility(View.VISIBLE);
        // Scrolls the list back to the first row.
        this.contactList.setSelection(0);
        this.searchEdit.requestFocus();
        ((InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.searchEdit, 0);
    }
    /**
     * Leaves search mode: clears the query, hides the box, brings back the ruler and hides the
     * keyboard.
     */
    final void noneSearchState()
    {
        this.searchButton.setVisibility(View.VISIBLE);
        // Clearing the text also notifies the watcher registered in onCreate.
        this.searchEdit.getText().delete(0, this.searchEdit.getText().length());
        this.searchLayout.setVisibility(View.GONE);
        this.ruler.setVisibility(View.VISIBLE);
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    /**
     * A cancel is reported as RESULT_OK with "canceled" set to true, not as RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
    	Intent _intent=new Intent();
		_intent.putExtra("canceled", true);
		setResult(Activity.RESULT_OK,_intent);
    	super.onBackPressed();
	}
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean needsAdapter = false;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.choose_contact_list);
        context = this;
        Intent it=getIntent();
        
        selectType = it.getIntExtra("type",-1);
        String openListContacts=it.getStringExtra("openList");
        if(null!=openListContacts&&!"".equals(openListContacts))
        {
        	// Each "~"-separated entry becomes a Contact whose full name, display name and only
        	// phone number all hold that text. The phone type is the entry's position, so
        	// "111~222" gives types 0 and 1.
        	String[] results=openListContacts.split("~");
        	for(int j=0; j<results.length;j++){
                Contact cont=new Contact();
                List list=new ArrayList();
                PhoneNumber number=new PhoneNumber();
                number.setType(j);
                number.setNumber(results[j]);
                list.add(number);
                cont.setPhones(list);
                cont.setFullName(results[j]);
                cont.setDisplayName(results[j]);
                preselectedOpen.add( cont);
        	}
        	
        }
        String animesContacts=it.getStringExtra("animes");
        if(null!=animesContacts&&!"".equals(animesContacts))
        {
        	// Built the same way as the "openList" contacts above.
        	String[] results=animesContacts.split("~");
        	for(int j=0; j<results.length;j++){
                Contact cont=new Contact();
                List list=new ArrayList();
                PhoneNumber number=new PhoneNumber();
                number.setType(j);
                number.setNumber(results[j]);
                list.add(number);
                cont.setPhones(list);
                cont.setDisplayName(results[j]);
                cont.setFullName(results[j]);
                preselectedAnimes.add(cont);
        	}
        	
        }
        
        searchEdit = (EditText)findViewById(R.id.search_edit);
        deleteButton = (ImageView)findViewById(R.id.delete_layout);
        searchEdit.requestFocus();
        searchEdit.setText(keyword);
        searchEdit.setFocusable(true);
        contactHelper = new ItemSearch();
        // Puts the cursor after any existing text in the search box.
        Selection.setSelection(searchEdit.getText(), searchEdit.getText().length());
        searchEdit.addTextChangedListener(new ContactSearchWatcher(this));
        groupId = dataManager.getAllGroupId();
        if(selectType==10001 || selectType==10008)
        {
    		groupId=this.getIntent().getIntExtra("sysGroupId",0);
        }
        TextView title=((TextView)findViewById(R.id.setting_title_id));
        title.setText(R.string.please_select_contactd);
        TextView titleBack=(TextView)findViewById(R.id.common_title_back);
        titleBack.setVisibility(View.VISIBLE);
        titleBack.setText(R.string.back);
        titleBack.setOnClickListener(backListener);
        TextView rightTitle=(TextView)findViewById(R.id.common_title_edit);
        rightTitle.setVisibility(View.VISIBLE);
        rightTitle.setText(android.R.string.ok);
        rightTitle.setOnClickListener(okListener);

        contactList = (ListView)findViewById(R.id.choose_contact_list);
        searchLayout = (LinearLayout)findViewById(R.id.search_layout);
        deleteButton = (ImageView)findViewById(R.id.delete_layout);
        deleteButton.setOnClickListener(clearListener);
        
        contactList.setDivider(context.getResources().getDrawable(R.drawable.divider_default));
        final View layout = findViewById(R.id.search_view_id);
        layout.setBackgroundResource(R.drawable.search_edit_bg_default);
        searchEdit.setTextColor(Color.BLACK);
        ruler = (RulerView)findViewById(R.id.choose_ruler);
        // selectType chooses the source. 10005/10007 load the current group, 10003/10004 load all
        // contacts, 11111 to 11113 give one row per phone number, and anything else loads the
        // group in groupId.
        if (selectType == 10005 || selectType == 10007)
        {
            contacts = dataManager.getCurrentGroupContacts();//获取偏好设置的联系人信息
            needsAdapter = true;
        } 
        else if(selectType == 10003 || selectType == 10004)
        {
        	contacts = dataManager.getContacts();//获取所有联系人数据
            needsAdapter = true;
        }
        else if(selectType==11111 || selectType==11112 || selectType==11113)
        {
        	// Each phone number becomes its own row. The row copies the source contact's id,
        	// names, photo, sort text and website, and uses the number as its display name. A
        	// contact with two numbers gives two rows, and one with a null phone list gives none.
        	List tempContacts = dataManager.getContacts();//取得所有联系人,数据库里面
        	contacts = new ArrayList();
        	// 每个号码拆成一条联系人记录
        	for( Iterator it1 = tempContacts.iterator(); it1.hasNext(); )
        	{
        		Contact cont = (Contact)it1.next();
        		if(cont.getPhones() != null)
        		{
        			for(Iterator it2 = cont.getPhones().iterator(); it2.hasNext();)
        			{
        				PhoneNumber pn = (PhoneNumber)it2.next();
        				Contact tt = new Contact();
                		tt.setAbId(cont.getAbId());
                		tt.setFullName(cont.getFullName());
                		tt.setDisplayName(pn.getNumber());
                		List listpn = new ArrayList();
                		listpn.add(pn);
                		tt.setPhones(listpn);
                		tt.setPhoto(cont.getPhoto());
                		tt.setSortNameText(cont.getSortNameValue());
                		tt.setFamilyName(cont.getFamilyName());
                		tt.setMiddleName(cont.getMiddleName());
                		tt.setWebsite(cont.getWebsite());
                		contacts.add(tt);
        				
        			}
        		}
        	}
        	if(selectType == 11111 && preselectedOpen != null && preselectedOpen.size() > 0)
        	{
        		// 已在列表中的号码直接选中，不在列表中的作为新联系人加入
        		List list = new ArrayList();
        		for( Iterator it1 = preselectedOpen.iterator(); it1.hasNext();)
                {
        			Contact item = (Contact)it1.next();
            		// Counts how many rows match this preselected number by display name; zero
            		// means the number is not among the loaded contacts.
            		int i = 0;
            		for( Iterator it2 = contacts.iterator(); it2.hasNext(); )
                    {
        				Contact existing = (Contact)it2.next();
                          if(item.getDisplayName().equals(existing.getDisplayName()))
                          {
                            existing.markDirty();
                            ++i;
                          }
                    }

            		if(i==0)
                    {
            			// An unmatched number has its full name split by SettingsManager, is
            			// marked, and is queued as an extra row.
            			SettingsManager.splitFullName(item);
            			item.markDirty();
                      list.add(item);
                    }
                }
                // Extra rows are added only after both loops finish, because adding to contacts
                // while iterating it would throw ConcurrentModificationException. The sort then
                // moves them into their ordered places.
                contacts.addAll(list);
                Collections.sort(contacts, new ContactComparator());
        		
        	}
        	if(selectType == 11113)
        	{
        		for( Iterator it1 = preselectedAnimes.iterator(); it1.hasNext(); )
                {
        			Contact item=(Contact)it1.next();
         	       for( Iterator it2 = contacts.iterator(); it2.hasNext(); )
                    {
         	    	   Contact los=(Contact)it2.next();
         	    	   // Matching rows come checked, and numbers with no matching row are ignored.
         	    	   if(item.getDisplayName().equals(los.getDisplayName()))
                           {
         	    		   	los.markDirty();
                           }
                    }
                }
        	}
            // The per-number modes use the two-argument adapter constructor; every other mode uses
            // the three-argument one with true.
            adapter = new ContactAdapter(this , contacts);//联系人列表操作
        }
        else
        {
        	contacts = dataManager.getContactsInGroup(groupId);//根据类型进行获取联系人信息
            needsAdapter = true;
        }
        // Only the per-number modes leave this false, because they built their adapter above.
        if(needsAdapter == true)
        {
        	// If dataManager returns null, no adapter is created and the list gets the adapter
        	// field as it stands.
        	if(contacts != null)
            {
        		adapter = new ContactAdapter(this, contacts, true);
            }
        }
        contactList.setAdapter(adapter);
        contactList.setOnItemClickListener(new ContactSelectItemClickListener(this));
        // Must come after the adapter is set, because the binder is given the adapter and the list
        // to connect to the ruler's letters.
        ruler.setLetterListener(new ListRulerBinder(adapter, contactList, this).listener); //RulerView监听
        ruler.setOnTouchListener(rulerTouchListener);
        allButton = (LinearLayout)findViewById(R.id.choose_contact_all);
        ImageView imageView = (ImageView) findViewById(R.id.selected_all_id);
        imageView.setImageResource(R.drawable.all_icon);
        reverseButton = (LinearLayout)findViewById(R.id.choose_contact_reverse);
        imageView = (ImageView) findViewById(R.id.selected_reverse_id);
        imageView.setImageResource(R.drawable.reverse_icon);
        searchButton = (LinearLayout)findViewById(R.id.choose_contact_search);
        imageView = (ImageView) findViewById(R.id.selected_search_id);
        imageView.setImageResource(R.drawable.search_icon);
        searchButton.setOnClickListener(searchListener);
        allButton.setOnClickListener(allListener);
        reverseButton.setOnClickListener(reverseListener);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

    	// The search key opens the search box and then falls through to return false.
    	if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            searchState();
        }else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while the search box is open only closes it and consumes the key.
            if (searchLayout.getVisibility() != View.GONE) {
                noneSearchState();
                return true;
            } 
            else{
		        // In mode 11111, back returns RESULT_OK with "back" true and finishes the
		        // activity, then still passes the key to super.
		        if(selectType==11111)
		        {
			       	Intent _intent =new Intent();
			       	_intent.putExtra("back",true);
			       	setResult(Activity.RESULT_OK, _intent);
			        finish();
				}
		        return super.onKeyDown(keyCode, event);
	    	}
        }
        // Any key other than back returns false without calling super.
        return false;
    }
    
    
    @Override
    public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, boolean globalSearch) {
        // Instead of opening the system search UI, focuses the in-page box and shows the keyboard.
        // The arguments are ignored, and the box's visibility is not changed here.
        searchEdit.requestFocus();
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchEdit,
                0);

    }
}
