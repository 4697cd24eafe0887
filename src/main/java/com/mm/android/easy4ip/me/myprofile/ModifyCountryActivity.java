/*
 * Lets the user pick a country from the list parsed out of the countries XML resource, and filters
 * that list by a case-insensitive name prefix typed into the search box. onCreate builds the
 * static list through getData, then initInput prefills the box. Only after that is the activity
 * registered as text watcher, so the prefill does not trigger filtering. The focus listener, item
 * clicks and onTextChanged share searchFlag and searchList to decide which list the adapter shows
 * and which list a clicked position indexes. In register mode a pick is returned at once as
 * "registerCountry"; otherwise the controller drives save and cancel through the ICountryView
 * callbacks.
 */
package com.mm.android.easy4ip.me.myprofile;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.customview.ClearEditText;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.myprofile.adapter.CountryAdapter;
import com.mm.android.easy4ip.me.myprofile.controller.CountryController;
import com.mm.android.easy4ip.me.myprofile.minterface.ICountryView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

@Route(path = "/app/activity/ModifyCountryActivity")
public class ModifyCountryActivity extends BaseActivity implements ICountryView, TextWatcher{

    @InjectView(R.id.me_myprofile_country_title)
    private CommonTitle mTitle;
    @InjectView(R.id.country_list)
    private ListView mCountryList;
    private CountryController mController;
    private CountryAdapter mCountryAdapter;
    @InjectView(R.id.country_input)
    private ClearEditText mSearchInput;
    @InjectView(R.id.country_clear_drawable)
    private ImageView mSearchClear;
    @InjectView(R.id.no_country_text)
    private TextView mNoCountry;
    @InjectView(R.id.country_search_cancel)
    private TextView mSearchCancel;
    @InjectView(R.id.me_country_search_layout)
    private LinearLayout mSearchLayout;
    /**
     * Filled by getData during initView and read by every later step; each entry maps "name" to
     * the display name and "value" to the text inside the item element.
     */
    private static List<Map<String, String>> list;
    /**
     * Filtered subset of list, rebuilt on each text change; clicked positions index it while
     * searchFlag is true and the box is not empty.
     */
    private List<Map<String, String>> searchList;
    private InputMethodManager imm;
    /**
     * True while the search box has focus; chooses whether the adapter shows searchList or the
     * full list.
     */
    private boolean searchFlag = false;
    /**
     * Last confirmed country name, which handleCancel puts back into the box.
     */
    public String country;
    /**
     * From the "isRegister" extra; makes a click return the pick at once and keeps filtering on
     * for empty input.
     */
    private boolean mIsRegister = false;

    /**
     * Code found by saveCountryCode; null until it runs, or when the typed name matches no entry.
     */
    private String mCountryCode;

    public String getCountry() {
        return country;
    }
    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.me_myprofile_country_list);
        super.onCreate(savedInstanceState);
        mIsRegister = getIntent().getBooleanExtra("isRegister", false);
        // initView must run before init, since init and initInput read the static list that
        // getData fills.
        initView();
        init();
    }

    private void initView() {
        mController = new CountryController(this, this);
        mTitle.setRightIcon(R.drawable.common_save_selector);
        mCountryAdapter = new CountryAdapter(this, getData());
        mCountryList.setAdapter(mCountryAdapter);
        mTitle.setLeftListener(mController);
        mTitle.setRightListener(mController);
        mSearchInput.setOnClickListener(mController);
        mSearchCancel.setOnClickListener(mController);
        mSearchClear.setOnClickListener(mController);
    }

    private void init() {
        initInput();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchList = new ArrayList<>();
        for (Map<String, String> map : list) {
            searchList.add(map);
        }
        addListener();
        mSearchInput.addTextChangedListener(this);

        // Register mode opens straight into the search layout. Clearing the box here goes through
        // onTextChanged, where an empty prefix matches every entry whose value is not "title".
        if(mIsRegister){
            mTitle.setVisibility(View.GONE);
            mSearchCancel.setVisibility(View.VISIBLE);
            mSearchLayout.setBackgroundColor(getResources()
                    .getColor(R.color.colorPrimary));
            mSearchInput.setText("");
        }
    }

    /**
     * If the caller passed an empty "countryName", takes the SIM country ISO, upper-cased, falling
     * back to the default locale's country, and shows the first entry whose value equals it; if
     * none matches, the box stays empty. A null extra is not equal to "" and takes the else
     * branch.
     */
    private void initInput() {
        String name = getIntent().getStringExtra("countryName");
        if ("".equals(name)) {
            TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String countryCode = telManager.getSimCountryIso().toUpperCase();
            if (countryCode.length() == 0) {
                countryCode = Locale.getDefault().getCountry();
            }
            for (int i = 0; i < list.size(); i++) {
                if (countryCode.equals(list.get(i).get("value"))) {
                    String countryName = list.get(i).get("name");
                    mSearchInput.setText(countryName);
                    break;
                }
            }
        }else {
            mSearchInput.setText(name);
        }
        // Records the starting text as the country to restore on cancel.
        setCountry(mSearchInput.getText().toString());

    }

    private void addListener(){
        mCountryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String country;
                // The position must index the same list the adapter shows. With an empty box,
                // afterTextChanged has put the full list back, so list is used then.
                if (searchFlag) {
                    if (mSearchInput.getText().toString().length() == 0) {
                        country = list.get(position).get("name");
                    } else {
                        country = searchList.get(position).get("name");
                    }
                } else {
                    country = list.get(position).get("name");
                }

                if(mIsRegister){
                    Intent intent = new Intent();
                    intent.putExtra("registerCountry", country);
                    ModifyCountryActivity.this.setResult(RESULT_OK,intent);
                    imm.hideSoftInputFromWindow(mSearchInput.getWindowToken(),0);
                    finish();
                }else {
                    // Dropping focusability clears focus first, so the focus listener resets
                    // searchFlag before setText runs, and the watcher then shows the full list.
                    mSearchInput.setFocusable(false);
                    mSearchInput.setText(country);
                    mSearchClear.setVisibility(View.GONE);
                    imm.hideSoftInputFromWindow(mSearchInput.getWindowToken(),0);
                    setCountry(mSearchInput.getText().toString());
                }
            }
        });

        mSearchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus switches to the search layout and empties the box, which through
                // the watcher shows the full list again.
                if (hasFocus){
                    searchFlag = true;
                    mTitle.setVisibility(View.GONE);
                    mSearchCancel.setVisibility(View.VISIBLE);
                    mSearchLayout.setBackgroundColor(getResources()
                            .getColor(R.color.colorPrimary));
                    mSearchInput.setText("");
                }else{
                    searchFlag = false;
                    mTitle.setVisibility(View.VISIBLE);
                    mSearchCancel.setVisibility(View.GONE);
                    mSearchClear.setVisibility(View.GONE);
                    mSearchLayout.setBackgroundColor(Color.parseColor("#C7C7C7"));
                }
            }
        });

        mCountryList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_MOVE:
                        imm.hideSoftInputFromWindow(mSearchInput.getWindowToken(),0);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the touch to the list, so scrolling still works; a move
                // only hides the keyboard.
                return false;
            }
        });
    }

    /**
     * Replaces the static list on each call. For each item start tag, nextText reads the element
     * text and leaves the parser on its end tag, which next() then steps past. On a parse or IO
     * error the list keeps the entries read so far, and the parser is closed in every case.
     */
    private List<Map<String, String>> getData() {
        list = new ArrayList<>();
        XmlResourceParser xmlResourceParser=getResources().getXml(R.xml.countries);

        try {
            if(xmlResourceParser != null){
                while (xmlResourceParser.getEventType() != XmlResourceParser.END_DOCUMENT){
                    if (xmlResourceParser.getEventType() == XmlResourceParser.START_TAG){
                        if (xmlResourceParser.getName().equals("item")){
                            Map<String, String> map = new HashMap<>();
                            String name = xmlResourceParser.getAttributeValue(null, "name");
                            map.put("name", name);
                            map.put("value", xmlResourceParser.nextText());
                            list.add(map);
                        }
                    }
                    xmlResourceParser.next();
                }
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (xmlResourceParser != null) {
                xmlResourceParser.close();
            }
        }
        return list;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon is hidden first and shown again only for non-empty text.
        mSearchClear.setVisibility(View.GONE);
        // Outside register mode an empty box yields no matches; in register mode the empty prefix
        // matches all entries. Example: typing "ch" keeps names starting with "ch" in any letter
        // case, except entries whose value is "title".
        if(!mIsRegister && TextUtils.isEmpty(s.toString())){
            searchList.clear();
        }else{
            if(!TextUtils.isEmpty(s.toString())){
                mSearchClear.setVisibility(View.VISIBLE);
            }
            searchList.clear();
            for(Map<String, String> countryMap : list){
                if(countryMap.get("name").toLowerCase().startsWith(s.toString().toLowerCase())
                        && !"title".equals(countryMap.get("value").toLowerCase())){
                    searchList.add(countryMap);
                }
            }
        }

        // The no-match text shows only when nothing matches and the box holds text.
        if(!searchList.isEmpty()){
            mNoCountry.setVisibility(View.GONE);
            mCountryList.setVisibility(View.VISIBLE);
        }else if (searchList.isEmpty() && s.toString().length() > 0){
            mNoCountry.setVisibility(View.VISIBLE);
            mCountryList.setVisibility(View.GONE);
        }else {
            mNoCountry.setVisibility(View.GONE);
            mCountryList.setVisibility(View.VISIBLE);
        }
        // Shows the filtered list only while searching; for an empty box, afterTextChanged then
        // restores the full list.
        if (searchFlag) {
            mCountryAdapter.updateListView(searchList);
        } else {
            mCountryAdapter.updateListView(list);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Save stays disabled while the box is empty.
        if (s.length() == 0) {
            mCountryAdapter.updateListView(list);
            mTitle.setRightEnable(false);
        } else {
            mTitle.setRightEnable(true);
        }
    }

    @Override
    public void viewFinish() {
        finish();
    }

    @Override
    public void showProgress() {
        showProgressDialog("", false);
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    public void updateCountry() {
        Intent intent = new Intent();
        intent.putExtra("countryName", mSearchInput.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void saveCountryCode() {
        // The code is kept in mCountryCode, which getCurCountryCode returns afterwards.
        mCountryCode = getCountryCode(mSearchInput.getText().toString());
        mController.saveCountryInfo(mCountryCode);
    }

    /**
     * Matches the whole name, ignoring case, and the first hit wins; returns null for text that
     * names no entry, such as a partial search.
     */
    private String getCountryCode(String name){
        for(Map<String, String> countryMap : list){
            if(name.toLowerCase().equals(countryMap.get("name").toLowerCase())){
                return countryMap.get("value");
            }
        }
        return null;
    }

    @Override
    public void handleCancel() {
        if(mIsRegister){
            finish();
        }else {
            mSearchInput.setFocusable(false);
            mSearchInput.setText(getCountry());
            mSearchClear.setVisibility(View.GONE);
        }
        imm.hideSoftInputFromWindow(mSearchInput.getWindowToken(),0);
    }

    @Override
    public String getCurCountryCode() {
        return mCountryCode;
    }

    @Override
    public void showToastInfo(int resId, int result) {
        showToast(resId, result);
    }

    @Override
    public void getEditTextFocus() {
        // Undoes setFocusable(false) from a pick or cancel; requestFocus then fires the focus
        // listener, which enters search mode.
        mSearchInput.setFocusable(true);
        mSearchInput.setFocusableInTouchMode(true);
        mSearchInput.requestFocus();
        imm.showSoftInput(mSearchInput, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void clearEditText() {
        mSearchInput.setText("");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the keyboard from staying up once the screen leaves the foreground.
        imm.hideSoftInputFromWindow(mSearchInput.getWindowToken(),0);
    }
}
