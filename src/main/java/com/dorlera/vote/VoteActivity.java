/*
 * Shows a voting page: a list of options read from JSON, shuffled, each with a checkbox, plus a
 * free-text footer for another reason. onCreate builds the views, then loadVoteData fills items
 * and selectNum and posts message 20, which VoteHandler answers by attaching a VoteAdapter once
 * the current main-thread work is done. The adapter and listener classes reach the activity's
 * private fields through the static accessors. A selection is kept twice, as each item's checked
 * flag and as a position in selectedPositions, and the check listener updates both together.
 */
package com.dorlera.vote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorlera.launcherxbeta.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投票页面
 */
public class VoteActivity extends Activity {

    private volatile Looper looper;
    private Handler handler;
    private CompoundButton.OnCheckedChangeListener checkListener;
    private int voteVersion;

    /** 启动该页面 */
    public static void start(Context context) {
        Intent intent = new Intent(context, VoteActivity.class);
        // Any exception from startActivity is swallowed, so a failed launch simply does nothing.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    private List items;
    private List selectedPositions;
    private LayoutInflater inflater;
    private EditText otherReasonInput;
    private VoteAdapter adapter;
    private int selectNum;

    private ListView listView;
    private Button okButton;
    private Button cancelButton;

    private boolean active = true;

    /**
     * These package-level static accessors let VoteAdapter, VoteHandler and the listeners read the
     * activity's private state without making it public.
     */
    static List getItems(VoteActivity activity) {
        return activity.items;
    }

    static LayoutInflater getInflater(VoteActivity activity) {
        return activity.inflater;
    }

    static CompoundButton.OnCheckedChangeListener getCheckListener(VoteActivity activity) {
        return activity.checkListener;
    }

    static List getSelectedPositions(VoteActivity activity) {
        return activity.selectedPositions;
    }

    static int getSelectNum(VoteActivity activity) {
        return activity.selectNum;
    }

    static void setupAdapter(VoteActivity activity) {
        activity.adapter = new VoteAdapter(activity);
        activity.listView.setAdapter(activity.adapter);
    }

    static EditText getOtherReasonInput(VoteActivity activity) {
        return activity.otherReasonInput;
    }

    static boolean isActive(VoteActivity activity) {
        return activity.active;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote);
        // A background HandlerThread is started and its looper kept so onDestroy can stop it;
        // VoteHandler, built with the default constructor on this thread, runs its messages on the
        // main thread.
        HandlerThread thread = new HandlerThread("gunner_VoteActivity");
        thread.start();
        this.looper = thread.getLooper();
        this.handler = new VoteHandler(this);
        this.checkListener = new VoteCheckChangedListener(this);
        this.listView = (ListView) findViewById(R.id.list);
        this.okButton = (Button) findViewById(R.id.ok);
        this.cancelButton = (Button) findViewById(R.id.cancel);
        this.items = new ArrayList();
        this.selectedPositions = new ArrayList();
        this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        otherReasonInput = new EditText(this);
        otherReasonInput.setLines(2);
        // The extra reason is capped at 200 characters and placed in a padded footer below the
        // options.
        otherReasonInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
        otherReasonInput.setHint(getString(R.string.vote_other_reason));
        otherReasonInput.setTextSize(16);
        LinearLayout footView = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = getResources().getDimensionPixelOffset(R.dimen.vote_edit_margin);
        footView.setPadding(margin, margin, margin, margin);
        footView.addView(otherReasonInput, params);
        listView.addFooterView(footView);

        loadVoteData();

        okButton.setOnClickListener(new VoteClickListener(this));
        // The cancel button only closes the page; the OK button gathers the selection text and
        // then closes it too.
        cancelButton.setOnClickListener(new VoteItemClickListener(this));
    }

    private void loadVoteData() {
        // 从intent中提取投票文本
        String voteText = getIntent().getStringExtra("extra_vote_show_string");
        // An intent extra takes precedence; the bundled raw resource is read only when the extra
        // is absent.
        if (voteText == null) {
            voteText = readVoteText(this);
        }
        // With no text the method returns before posting a message, so the list never gets an
        // adapter.
        if (voteText == null || voteText.isEmpty()) {
            return;
        }
        int selectNum_;
        JSONArray valueArray;
        // A missing "vote" object makes optJSONObject return null and the next call throw inside
        // this block, so it is handled like unparsable JSON; a missing select_num becomes 0
        // through optInt, which later blocks every selection.
        try {
            JSONObject jsonObject = new JSONObject(voteText);
            voteVersion = jsonObject.optInt("vote_version");
            JSONObject votejsonObject = jsonObject.optJSONObject("vote");
            selectNum_ = votejsonObject.optInt("select_num");
            valueArray = votejsonObject.optJSONArray("value");
        } catch (Exception e) {
            return;
        }
        String item;
        for (int i = 0, len = valueArray.length(); i < len; i++) {
            item = valueArray.optString(i);
            items.add(new VoteComparable(this, item));
        }
        // 把选项打乱后显示
        Collections.shuffle(items);
        this.selectNum = selectNum_;
        // The message goes to VoteHandler, which creates the adapter on the main thread after
        // onCreate returns.
        Message msg = handler.obtainMessage();
        msg.what = 20;
        msg.sendToTarget();
    }

    /**
     * 从raw中读出投票文本
     */
    private static String readVoteText(Context context) {
        Resources res = context.getResources();
        StringBuffer sb = new StringBuffer();
        InputStream is = res.openRawResource(R.raw.vote);
        String s = null;
        try {
            // The resource is decoded as GBK and rebuilt line by line with each line ending in a
            // newline; any exception yields null, which the caller treats as no vote data.
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "GBK"));
            s = br.readLine();
            while (s != null) {
                sb.append(s).append("\n");
                s = br.readLine();
            }
            if (is != null) {
                is.close();
                br.close();
            }
            s = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            s = null;
        }
        return s;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the background thread started in onCreate.
        looper.quit();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
