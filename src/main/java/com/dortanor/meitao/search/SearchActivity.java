/*
 * Runs a search screen that stacks three fragments in one container (default hot/history,
 * suggestions, results) and shows one at a time by hiding the others. Typing updates mOldString
 * and mNewString in the text-watcher callbacks; after a 500 ms quiet period MyHandler opens the
 * suggestion fragment, and an empty box returns to the default fragment. Submitting through the
 * search text, the keyboard action or an EventBus SearchEvent stores the keyword in the history
 * database and shows results, either in the result fragment or, in web-view mode from Settings, in
 * MyWebViewActivity. Visibility flags and the three strings are saved across recreation and
 * restored in onCreate before any fragment is shown. mNeedOpenSuggest lets code that calls setText
 * skip the suggestion message that edit schedules.
 */
package com.dortanor.meitao.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dortanor.core.activity.BaseCoreActivity;
import com.dortanor.core.utils.common.ActivityUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Settings;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.storage.db.autogen.SearchRecord;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.statistic.Statistic;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.dortanor.meitao.webview.MyWebViewActivity;
import com.dortanor.meitao.webview.component.WebViewParams;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The search Activity
 * 
 * 		This Activity have some Fragment
 * 		SearchFragment: Show the hot and history datas
 * 		SearchSuggestFragment: Show the suggest datas
 * 		SearchResultFragment: Show the search result
 */
public class SearchActivity extends BaseCoreActivity implements View.OnClickListener,
																TextView.OnEditorActionListener,TextWatcher{
	
	/**
	 * Message code for the delayed suggestion request; removing messages with this code cancels a
	 * pending suggestion.
	 */
	private static final int HANDLE_SEARCH = 0x10001;	
	/**
	 * Bundle keys that onSaveInstanceState writes and restore reads back.
	 */
	private static final String KEY_IS_SEARCH_SHOW = "keyIsSearchShow";
	private static final String KEY_IS_SUGGEST_SHOW = "keyIsSearchSuggestShow";
	private static final String KEY_IS_RESULT_SHOW = "keyIsSearchResultShow";
	private static final String KEY_SEARCH_STRING = "keySearchString";
	private static final String KEY_OLD_STRING = "keyOldString";
	private static final String KEY_NEW_STRING = "keyNewString";
	/**
	 * Tags given when each fragment is added, so restore can find the instances the
	 * FragmentManager recreated instead of adding new ones.
	 */
	private static final String TAG_SEARCH_FRAGMENT = "tagSearchFragment";
	private static final String TAG_SUGGEST_FRAGMENT = "tagSearchSuggestFragment";
	private static final String TAG_RESULT_FRAGMENT = "tagSearchResultFragment";
	
	/** if open Keyboard when activity start*/
	public static final String KEY_OPEN_KEYBOARD = "keyOpenKeyboard";
	
	/** the EditText*/
	private EditText mSearchEditText = null;
	/** the TextView to confirm the search*/
	private TextView mSearchTextView = null;
	/** the ImageView to close the Activity*/
	private ImageView mReturnImageView = null;
	
	/** open keyboard when the activity show */
	private boolean mOpenSoftKeyboardWhenEnter = false;
	/** is the search default UI show? */
	private boolean mIsSearchFragmentShow = true;
	/** is the search suggest UI show?*/
	private boolean mIsSuggestFragmentShow = false;
	/** is the search result UI show?*/
	private boolean mIsResultFragmentShow = false;
	  
	/** the current search keywords*/
	private String mSearchString = null;
	/** the old keywords*/
	private String mOldString = null;
	/** the new keywords */
	private String mNewString = null;
	
	/** should we open the search suggest when user changed the keywords  */
	private boolean mNeedOpenSuggest = true;	
	
	/**
	 * Set false in onCreate and true in onDestroy; canAddFragment and
	 * canExecuteFragmentTransaction refuse fragment work once it is true.
	 */
	private boolean mIsDestoryed = false;
	
	/** is the activity started by other activity */
	private boolean mForwardPreviousPage = false;
	
	/**
	 * Created lazily by the matching show method or re-bound by restore, so each may be null; the
	 * hide and show helpers accept null.
	 */
	private SearchFragment mSearchFragment;
	private SearchSuggestFragment mSuggestFragment;
	private SearchResultFragment mResultFragment;
	
	/**
	 * Created during construction with the no-argument Handler constructor, so it is bound to the
	 * looper of the thread that builds the activity.
	 */
	private MyHandler mHandler = new MyHandler();
	
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// A false flag suppresses only the message delivered next, because the flag is set
			// back to true whether or not suggestions were shown.
			if (msg.what == HANDLE_SEARCH && mNeedOpenSuggest){
                showSuggestFragment(mOldString,mNewString);
			}
			mNeedOpenSuggest = true;
			super.handleMessage(msg);
		}
	}	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the fragments are shown below, so saved flags and strings decide what
        // reappears; with no saved state only the default fragment is shown.
        restore(savedInstanceState);
        setContentView(R.layout.activity_search);
        
        mIsDestoryed = false;
        
        ViewFinder finder = new ViewFinder(this);
        mSearchEditText = (EditText)finder.find(R.id.searchInput);
        mSearchTextView = (TextView)finder.find(R.id.searchText);
        mReturnImageView = (ImageView)finder.find(R.id.searchTopbarReturn);
        
        mSearchTextView.setOnClickListener(this);
        mReturnImageView.setOnClickListener(this);
	
        mSearchEditText.clearFocus();
        
        if(getIntent() != null){
        	// Only recorded here; the keyboard is opened later in onWindowFocusChanged, once the
        	// window has focus.
        	mOpenSoftKeyboardWhenEnter = getIntent().getBooleanExtra(KEY_OPEN_KEYBOARD, false);
        }
        
        mSearchEditText.setOnEditorActionListener(this);
        mSearchEditText.addTextChangedListener(this);
        mSearchEditText.setOnClickListener(this);
        
        // Normally only one flag is true, because showFragment clears the other two when it shows
        // a fragment; showing the default fragment here also clears the two flags checked next.
        if(mIsSearchFragmentShow){
        	showSearchFragment();
        }
        if(mIsSuggestFragmentShow){
        	showSuggestFragment(mOldString,mNewString);
        }
        if(mIsResultFragmentShow){
        	// On recreation the result fragment is given the default query and the saved keyword
        	// again.
        	showResultFragment(getDefaultSearchQuery(),mSearchString);
        }
        
        // check if we should open the search result directly.
        if(getIntent() != null && getIntent().getExtras() != null){
        	Bundle bundle = getIntent().getExtras();
        	// Optional direct entry into results: both extras must be non-empty, and "query" is
        	// JSON whose "q" field holds a URL-encoded keyword, e.g. a "q" of "red%20dress"
        	// decodes to "red dress"; the raw query JSON, not the default query, goes to the
        	// result fragment.
        	String template = bundle.getString("template");
        	String query = bundle.getString("query");
        	if(!TextUtils.isEmpty(template) && !TextUtils.isEmpty(query)){
        		try {
        			JSONObject jObj = new JSONObject(query);
        			// getString throws when "q" is missing; the catch below logs it, and the
        			// screen stays as set up above.
        			if(jObj != null && !TextUtils.isEmpty(jObj.getString("q"))){
        				String search = URLDecoder.decode(jObj.getString("q"),"UTF-8");
                    	// setText below schedules a suggestion 500 ms later; clearing the flag
                    	// first makes MyHandler skip it.
                    	mNeedOpenSuggest = false;
                    	// Restored state already shows the result after recreation, so text and
                    	// fragment are set only on first creation.
                    	if(savedInstanceState == null){
        				mSearchEditText.setText(search);
                    	showResultFragment(query,search);
                    	}
                    	// Marks a screen opened straight into results, so goBack and a
                    	// switch-to-default event finish the activity instead of showing the
                    	// default fragment.
                    	mForwardPreviousPage = true;
        			}
				} catch (Exception e) {
					DebugLog.i(e.getMessage());
				}
        	}
        	// Sent for any extras, whether or not a result was opened, on the first creation only.
        	if(savedInstanceState == null){
        		Statistic.pushEvent(bundle);
        	}
        }
        
        // Registered last and unregistered in onDestroy; SearchEvents are handled only while the
        // activity is registered.
        EventBus.getDefault().register(this);
    }


	/**
	 * Handles each SearchEvent on the main thread: the switch flag takes priority over any
	 * keyword; an event with neither does nothing.
	 */
	public void onEventMainThread(SearchEvent searchEvent){
		if(searchEvent != null){
			if(searchEvent.isSwitchSearchDefaultUI()){
				if(mForwardPreviousPage){
					super.finish();
				} else {
					showSearchFragment();
				}
			} else if(searchEvent.getSearchString() != null) {
				
				//set string to search EditText
				mSearchString = searchEvent.getSearchString();
				mSearchEditText.setText(mSearchString);
			
				//add to search history
				SearchRecord searchRecord = new SearchRecord();
				searchRecord.setKeyword(searchEvent.getSearchString());
				// The keyword is deleted and then inserted, the same order onClickSearchText uses.
				DBUtils.getInstance(this).deleteSearchRecord(searchEvent.getSearchString());
				DBUtils.getInstance(this).insertSearchRecord(searchRecord);
				
				//show the result
				String filteredString = CuliuUtils.stringFilter(searchEvent.getSearchString()," ");
                // The setText above has already queued a suggestion 500 ms out; setting the flag
                // before it fires makes MyHandler skip it.
                mNeedOpenSuggest = false;
                mSearchString = filteredString;
                showResultFragment(getDefaultSearchQuery(),filteredString);
			}
		}
	} 
	

    @Override
    public void onDestroy() {
    	// Set first, so fragment helpers refuse transactions from here on.
    	mIsDestoryed = true;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_IS_SEARCH_SHOW, mIsSearchFragmentShow);
        outState.putBoolean(KEY_IS_SUGGEST_SHOW, mIsSuggestFragmentShow);
        outState.putBoolean(KEY_IS_RESULT_SHOW, mIsResultFragmentShow);
        outState.putString(KEY_SEARCH_STRING, mSearchString);
        outState.putString(KEY_OLD_STRING, mOldString);
        outState.putString(KEY_NEW_STRING, mNewString);
    	super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	// Same restore that onCreate runs; it reads the bundle again and re-binds fragments found
    	// by tag.
    	restore(savedInstanceState);
    	super.onRestoreInstanceState(savedInstanceState);
    }
    
    /**
     * Missing keys give false or null; a fragment field is overwritten only when a fragment with
     * that tag exists, so recreated instances are reused rather than added a second time.
     */
    private void restore(Bundle savedInstanceState){
        if(savedInstanceState != null){
            mIsSearchFragmentShow = savedInstanceState.getBoolean(KEY_IS_SEARCH_SHOW);
            mIsSuggestFragmentShow = savedInstanceState.getBoolean(KEY_IS_SUGGEST_SHOW);
            mIsResultFragmentShow = savedInstanceState.getBoolean(KEY_IS_RESULT_SHOW);
            mSearchString = savedInstanceState.getString(KEY_SEARCH_STRING);
            mNewString = savedInstanceState.getString(KEY_NEW_STRING);
            mOldString = savedInstanceState.getString(KEY_OLD_STRING);
            FragmentManager manager = getSupportFragmentManager();
            Fragment fragment = manager.findFragmentByTag(TAG_RESULT_FRAGMENT);
            if(fragment != null){
            	mResultFragment = (SearchResultFragment)fragment;
            }
            Fragment searchFragment = manager.findFragmentByTag(TAG_SEARCH_FRAGMENT);
            if(searchFragment != null){
            	mSearchFragment = (SearchFragment)searchFragment;
            }
            Fragment suggestFragment = manager.findFragmentByTag(TAG_SUGGEST_FRAGMENT);
            if(suggestFragment != null){
            	mSuggestFragment = (SearchSuggestFragment)suggestFragment;
            }
        }    	
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	
        // The keyboard is opened once, 1000 ms after the window gains focus, on the application
        // handler; the flag is cleared inside the Runnable.
        if(hasFocus && mOpenSoftKeyboardWhenEnter && mSearchEditText != null){
        	APP.getInstance().getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// performClick also runs onClick, which records the "search_box" statistic.
					mSearchEditText.performClick();
		            mSearchEditText.requestFocus();
		            ActivityUtils.showKeyBoard(mSearchEditText, SearchActivity.this);
					mOpenSoftKeyboardWhenEnter = false;
				}
			}, 1000);
        }
        super.onWindowFocusChanged(hasFocus);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()){		
		case R.id.searchInput:
			UmengStat.onEvent(this, "search_box");
			break;
		case R.id.searchText:
			onClickSearchText();
			UmengStat.onEvent(this, "search_search");
			break;
		case R.id.searchTopbarReturn:
			// goBack returns false when nothing handled the press, and the activity then finishes.
			if(!goBack()){
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	private void onClickSearchText(){
		// Text is trimmed, so a whitespace-only input counts as empty and only shows a toast.
		String input = mSearchEditText.getText().toString().trim();
		if(input.length() == 0){
			ToastUtils.showShort(SearchActivity.this, R.string.search_string_empty);
		} else {
			// Cancels any pending suggestion so it cannot replace the results a moment later.
			mHandler.removeMessages(HANDLE_SEARCH);
			SearchRecord searchRecord = new SearchRecord();
			searchRecord.setKeyword(input);
			DBUtils.getInstance(SearchActivity.this).deleteSearchRecord(input);
			DBUtils.getInstance(SearchActivity.this).insertSearchRecord(searchRecord);
			ActivityUtils.hideSoftInput(mSearchEditText, this);
			mSearchString = input;
            showResultFragment(getDefaultSearchQuery(),mSearchString);
		}
	}
	
	/**
	 * queryString is a JSON request description for the result fragment and searchString is the
	 * keyword. In web-view mode the URL is the search URL plus the UTF-8 URL-encoded keyword ("red
	 * dress" becomes "red+dress"); an empty keyword only shows a toast and returns. If building or
	 * starting the intent throws, useWebView stays false and the result fragment is shown instead.
	 */
	private void showResultFragment(String queryString,String searchString){

		boolean useWebView = false;
		Settings settings = APP.getInstance().getSettings();
		if(settings != null && settings.isSearchModeWebView() && settings.getSearchUrl() != null){
			try {
				if (CuliuUtils.isEmpty(searchString)){
					ToastUtils.showShort(SearchActivity.this, R.string.search_string_empty);
					return;
				}
				Intent intent = new Intent(this,MyWebViewActivity.class);
				WebViewParams p = new WebViewParams();
				p.setUrl(settings.getSearchUrl() + URLEncoder.encode(searchString,"UTF-8"));
				p.setTitle(getString(R.string.search_text));
				intent.putExtra("params",p);
				startActivity(intent);
				useWebView = true;
			} catch(Exception e){
				DebugLog.i(e.getMessage());
			}
		}

		if(!useWebView){
			// A new fragment is added, tagged and committed, and then gets the query and is shown
			// like an existing one; when the activity is finishing or destroyed nothing is shown.
			if(mResultFragment == null){
				if(!canAddFragment()){
					return;
				}
				mResultFragment = new SearchResultFragment();
				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.add(R.id.searchFragmentContainer, mResultFragment, TAG_RESULT_FRAGMENT);
	        	transaction.commitAllowingStateLoss();
			}
			mResultFragment.setQuery(queryString,searchString);
			showFragment(mResultFragment);
			mIsResultFragmentShow = true;
			try{
				// Places the cursor after the last character; any exception is only logged.
				mSearchEditText.setSelection(mSearchEditText.getText().length());
			} catch (Exception e){
				DebugLog.i(e.getMessage());
			}
		}
	}
	
	/**
	 * Builds a JSON object with module "search" and function "keyword"; HashMap gives no fixed key
	 * order, so the order of keys in the string is not fixed.
	 */
	private String getDefaultSearchQuery(){
		HashMap<String,String> map = new HashMap<String,String>();
        map.put("module","search");
        map.put("function","keyword");
        return JSON.toJSONString(map);
	}
	
	private void showSearchFragment(){
		// A newly added fragment loads its data itself when it resumes, so only an existing
		// fragment is told to reload through resetSearchRecord.
		boolean needRcfreshUI = true;
		if(mSearchFragment == null){
			if(!canAddFragment()){
				return;
			}
			needRcfreshUI = false;			
			mSearchFragment = new SearchFragment();
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.add(R.id.searchFragmentContainer, mSearchFragment, TAG_SEARCH_FRAGMENT);
			transaction.commitAllowingStateLoss();
		}
		showFragment(mSearchFragment);	
		if(needRcfreshUI){
			mSearchFragment.resetSearchRecord();
		}
		mIsSearchFragmentShow = true;
	}
	
	/**
	 * The old and new text are passed on every call, including when the fragment already exists.
	 */
	private void showSuggestFragment(String oldString,String currentString){
		if(mSuggestFragment == null){
			if(!canAddFragment()){
				return;
			}
			mSuggestFragment = new SearchSuggestFragment();
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.add(R.id.searchFragmentContainer, mSuggestFragment, TAG_SUGGEST_FRAGMENT);
        	transaction.commitAllowingStateLoss();
		}
		
		mSuggestFragment.onTextChanged(oldString, currentString);
		showFragment(mSuggestFragment);
		mIsSuggestFragmentShow = true;
	}
	
	/**
	 * Nothing happens for a null fragment or a dead activity; otherwise all three fragments, the
	 * target included, are hidden and their flags cleared, then the target is shown, and the
	 * caller sets the target's flag true afterwards.
	 */
	private void showFragment(Fragment fragment){
		if(canExecuteFragmentTransaction(fragment)){
			hideResultFragment();
			hideSearchFragment();
			hideSuggestFragment();
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.show(fragment);
        	transaction.commitAllowingStateLoss();			
		}
	}
	
	private boolean canExecuteFragmentTransaction(Fragment fragment){
		return (fragment != null && !mIsDestoryed && !isFinishing());
	}
	
	private boolean canAddFragment(){
		return (!mIsDestoryed && !isFinishing());
	}
	
	private void hideFragment(Fragment fragment){
		if(canExecuteFragmentTransaction(fragment)){
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.hide(fragment);
        	transaction.commitAllowingStateLoss();
		}
	}
	
	/**
	 * The flag is cleared even when the fragment is null or the transaction is skipped.
	 */
	private void hideSuggestFragment(){
		hideFragment(mSuggestFragment);
		mIsSuggestFragmentShow = false;
	}
	
	private void hideSearchFragment(){
		hideFragment(mSearchFragment);
		mIsSearchFragmentShow = false;
	}
	
	private void hideResultFragment(){
		hideFragment(mResultFragment);
		mIsResultFragmentShow = false;
	}

	
	@Override
	public void finish() {
		// finish, goBack and the return button reach this override and run the animation;
		// onEventMainThread calls super.finish directly and does not.
		super.finish();
		CuliuUtils.runActivityAnim(this, true);
	}
	
	
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The IME search action, or a hardware search or enter key, submits the text and returns
		// true; any other action returns false so the editor handles it.
		boolean consumed = true;
		if (actionId == EditorInfo.IME_ACTION_SEARCH){
			onClickSearchText();
		} else if(event != null){
			int keyCode = event.getKeyCode();
			if (KeyEvent.KEYCODE_SEARCH == keyCode) {
            	onClickSearchText();
            } else if(KeyEvent.KEYCODE_ENTER == keyCode){
            	onClickSearchText();
            } else {
            	consumed = false;
            }
		} else {
			consumed = false;
		}
		return consumed;
	}
	
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Records the trimmed text before each edit; it becomes the old string passed to the
		// suggestion fragment.
		mOldString = mSearchEditText.getText().toString().trim();
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}	
	
	@Override
	public void afterTextChanged(Editable s) {
		// Empty text shows the default fragment at once; otherwise any pending suggestion is
		// cancelled and a new one is queued 500 ms out, so a burst of typing yields one suggestion
		// update after the last keystroke.
		mNewString = mSearchEditText.getText().toString().trim();
		if(mNewString == null || mNewString.length() == 0){
			showSearchFragment();
		}
		mHandler.removeMessages(HANDLE_SEARCH);
		if(mNewString != null && mNewString.trim().length() > 0){
			mHandler.sendEmptyMessageDelayed(HANDLE_SEARCH, 500);
		} 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Back is consumed only when goBack handled it; otherwise the platform's default back
	    // runs.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && goBack())
	    {
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}	
	
	// back last page
	private boolean goBack(){
		// TemplateUtils.onKeyBack gets the first chance; then a screen opened straight into
		// results finishes, a shown result or suggestion fragment returns to the default one, and
		// otherwise false is returned.
		boolean consume = true;
    	if(!TemplateUtils.onKeyBack(this)){
    		if(mForwardPreviousPage){
    			finish();
    		} else 	if(mIsResultFragmentShow){
    			showSearchFragment();
    		} else 	if(mIsSuggestFragmentShow){
    			showSearchFragment();
    		} else {
    			consume = false;
    		}
    	}
    	return consume;
	}
}
