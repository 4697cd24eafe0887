/*
 * Overlays a loading, load-failed or empty state, inflating its own layout once inflation from XML
 * finishes. load shows the loading area with an optional message, and loadSuccess hides it and can
 * show the empty text. loadFailed shows a failure text; tapping it with a LoadingHandler set goes
 * back to loading and asks the handler to fetch again. The child views exist only after
 * onFinishInflate, so these calls work only after that.
 */
package com.mm.android.easy4ip.share.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.easy4ip.R;

public class CommonLoadingView extends FrameLayout {
    private RelativeLayout mLoadingArea;
    private TextView mLoadingTextView;
    private TextView mLoadFailedView;
    private TextView mEmptyView;
    private Context mContext;
    private LoadingHandler mLoadingHandler;

    public CommonLoadingView(Context context, AttributeSet attrs) {
        this(context,attrs,0);

    }

    public CommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void setLoadingHandler(LoadingHandler loadingHandler) {
        this.mLoadingHandler = loadingHandler;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout is added as a child of this FrameLayout, so findViewById on this
        // view reaches its views.
        View child = inflate(mContext, R.layout.common_loading_view, null);
        addView(child);
        initView(this);
    }

    public void setMessage(String msg) {
        mLoadingTextView.setText(msg);
    }

    public void setLoadFailedMsg(String msg) {
        mLoadFailedView.setText(msg);
    }

    private void initView(View view) {
        mLoadingArea = ((RelativeLayout) view.findViewById(R.id.loading_data));
        mLoadingTextView = ((TextView) view.findViewById(R.id.loading_text));
        mLoadFailedView = (TextView) view.findViewById(R.id.load_failed);
        mEmptyView = (TextView) view.findViewById(R.id.load_empty);
        mLoadFailedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mLoadingHandler != null){
                    // Switches to the loading state before the request starts, so the failure text
                    // is hidden during the retry.
                    load();
                    mLoadingHandler.doRequestData();
                }
            }
        });
    }

    public void load(){
        load(null);
    }

    /**
     * Same as a non-empty success: every indicator is hidden.
     */
    public void cancelLoading(){
        loadSuccess(false);
    }

    public void load(String message){
        // A null or empty message hides the text line but still shows the loading area.
        if(message == null || message.length() == 0){
            mLoadingTextView.setVisibility(View.GONE);
        } else {
            mLoadingTextView.setText(message);
            mLoadingTextView.setVisibility(View.VISIBLE);
        }
        mLoadingArea.setVisibility(View.VISIBLE);
        mLoadFailedView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    public void loadSuccess(){
        loadSuccess(false);
    }

    public void loadSuccess(boolean isEmpty){
        mLoadingArea.setVisibility(View.GONE);
        mLoadFailedView.setVisibility(View.GONE);
        if(isEmpty){
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    public void loadFailed() {
        mLoadingArea.setVisibility(View.GONE);
        mLoadFailedView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    public interface LoadingHandler{
        public void doRequestData();
    }

}
