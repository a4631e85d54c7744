/*
 * A dialog that asks the user to pick one or more reasons from a list shown through
 * LogoutProblemAdapter. It starts with six built-in reason strings, which updateListReason can
 * replace. Each toggle in the adapter enables or greys out button2. button2 shows a toast when
 * nothing is picked and otherwise reports index 1, while button1 reports 0. getSelectMap returns
 * the picked texts as a JSON array string.
 */
package com.norvomex.main.activity.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.R;
import com.norvomex.main.activity.login.adapter.LogoutProblemAdapter;
import com.norvomex.main.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class LogoutSelectProblemDialog extends Dialog {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.button1)
    TextView button1;
    @BindView(R.id.button2)
    TextView button2;
    private OnclickBut onclickBut = null;
    private LogoutProblemAdapter adapter;
    /**
     * The adapter holds this same list object, so updateListReason changes what the adapter shows
     * by editing this list in place.
     */
    private List<String> list = new ArrayList<String>();


    public LogoutSelectProblemDialog(Context context) {
        super(context,R.style.comm_dialog);
        initUI(context);
    }


    private void initUI(Context context) {
        setContentView(View.inflate(context, R.layout.logout_select_problem_dialog, null));
        this.setCanceledOnTouchOutside(false);
        // Binding must come before setListener and initRecycleView because both use the bound
        // fields.
        ButterKnife.bind(this);
        setListener();
        initRecycleView();
    }

    private void initRecycleView() {

        list.add("孩子长大了，不需要小伴龙了");
        list.add("体验太差，孩子经常卡在某个环节");
        list.add("画面不够美观精致");
        list.add("孩子不再喜欢小伴龙了，有其他产品替代");
        list.add("广告太多，对孩子影响不好");
        list.add("不想孩子沉迷手机");

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new LogoutProblemAdapter(getContext(), list);
        adapter.setOnItemClickListener(() -> {

            // This runs after every toggle, so button2's enabled state and background follow
            // whether any row is selected. Before the first toggle they are whatever the layout
            // defines.
            if (adapter.getSelectMap().size() > 0){
                button2.setEnabled(true);
                button2.setBackgroundResource(R.drawable.main_button_bg);
            }else {
                button2.setEnabled(false);
                button2.setBackgroundResource(R.drawable.main_button_bg3);
            }

        });
        recyclerView.setAdapter(adapter);
    }

    public String getSelectMap(){
        JSONArray mJSONArray = new JSONArray();
        // The order comes from iterating the HashMap's position keys, not from tap order. The
        // values are the texts stored at tap time, and an empty selection gives "[]".
        Map<Integer, String> map = adapter.getSelectMap();
        for (Map.Entry<Integer, String> ent : map.entrySet()) {
            mJSONArray.put(ent.getValue());
        }
        return mJSONArray.toString();
    }

    private void setListener() {
        button1.setOnClickListener(view -> {
            if (onclickBut != null) {
                onclickBut.onClick(0);
            }
        });

        button2.setOnClickListener(view -> {

            // This check stops an empty submission even if button2 was still enabled from its
            // layout state before any toggle.
            if (adapter.getSelectMap().size() <= 0){
                ToastUtils.show(getContext(),"请至少选择一个原因");
                return;
            }

            if (onclickBut != null) {
                onclickBut.onClick(1);
            }
        });


    }

    /**
     * 设置监听
     */
    public void setOnclickBut(OnclickBut onclickBut) {
        this.onclickBut = onclickBut;
    }

    /**
     * 点击回调函数
     */
    public interface OnclickBut {
        void onClick(int type);
    }


    @Override
    public void show() {
        if (!isShowing()){
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()){
            super.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
    }

    public void updateListReason(List<String> reasons){
        if (adapter!= null){
            // The adapter's selection map is not touched here. A selected position stays selected
            // for the new item at that index, and its stored text is still the old one.
            list.clear();
            list.addAll(reasons);
            adapter.notifyDataSetChanged();
        }
    }

}
