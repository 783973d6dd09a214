/*
 * Shows the records for one QR code id and lets the logged-in user sign for it. The "intent" extra
 * chooses the source: "item" fetches the records with GetXq, and "scam" takes the records
 * SecActivity already fetched from the application. In both cases list feeds the adapter, and its
 * last element fills the header fields and decides whether the sign button is enabled. Requests go
 * through PService and come back through onCallBack to the handler. There tag 0 is a records load
 * and tag 1 is the sign result, which on success triggers a reload.
 */
package com.dorlelix.zc.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlelix.zc.Adapter.XqAdapter;
import com.dorlelix.zc.BaseActivity;
import com.dorlelix.zc.Bean.COURT_CASE;
import com.dorlelix.zc.Bean.JUDGE_CASE;
import com.dorlelix.zc.R;
import com.dorlelix.zc.Service.PService;
import com.dorlelix.zc.Service.ServiceCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class XqActivity extends BaseActivity implements ServiceCallBack, View.OnClickListener {


    /**
     * Backs the adapter; each non-empty load clears it and refills it.
     */
    private ArrayList<JUDGE_CASE> list = new ArrayList<JUDGE_CASE>();         // 列表数据

    private XqAdapter adapter;

    /**
     * The last record of the latest load. It is null until the first load arrives, and GetTj
     * checks that before sending.
     */
    private JUDGE_CASE JCs; // 详情

    /**
     * Read from the "intent" extra; SecActivity sends either "item" or "scam".
     */
    private String type;     // 区分是法庭案件列表还是扫码链接
    /**
     * The code id used both by the reload in GetXq and by the sign request in GetTj. It comes from
     * the stored record or from the first scan result.
     */
    private String BY_EWM_ID; // 二维码ID

    // 控件
    private ImageView back;     // 返回键
    private TextView name;      // 标题名
    private TextView fgname;    // 法官名
    private TextView zlname;
    private TextView ay;        // 案由
    private TextView time;      // 时间
    private TextView jzcname;   // 使用者
    private ListView listView;  // 列表
    private TextView qs;        // 签署

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xq);
        init();  // 初始化

    }

    /**
     * 初始化
     */
    private void init() {

        back = findViewById(R.id.xq_back);
        name = findViewById(R.id.xq_name);
        fgname = findViewById(R.id.xq_fgname);
        zlname = findViewById(R.id.xq_zlname);
        ay = findViewById(R.id.xq_ay);
        time = findViewById(R.id.xq_time);
        jzcname = findViewById(R.id.xq_jzcname);
        listView = findViewById(R.id.sec_list);
        qs = findViewById(R.id.xq_qs);

        back.setOnClickListener(this);
        qs.setOnClickListener(this);

        type = getIntent().getStringExtra("intent");

        // In "item" mode the screen stays empty until the tag 0 response arrives; in "scam" mode
        // it is filled at once from data already loaded.
        if(type.equals("item")) {
            BY_EWM_ID = application.getJC().getBY_EWM_ID();
            GetXq();

        } else if(type.equals("scam")) {

            ArrayList<JUDGE_CASE> lists = application.getJudgeCases();
            // SecActivity starts this mode only after a non-empty response, so element 0 exists.
            BY_EWM_ID = lists.get(0).getBY_EWM_ID();

            list.addAll(lists);
            adapter = new XqAdapter(XqActivity.this,list, application.getLoginUser());
            listView.setAdapter(adapter);


            // The header shows the last record; for example, of three records it shows the one at
            // index 2.
            JCs = lists.get(lists.size() -1);

            name.setText(JCs.getCourt_case().getAh());
            fgname.setText(JCs.getCourt_case().getCbr());
            zlname.setText(JCs.getCourt_case().getFgzl());
            ay.setText(JCs.getCourt_case().getAy());
            time.setText(JCs.getCourt_case().getLasj());
            jzcname.setText(JCs.getUse_name());
            // If the latest record's use_id equals the logged-in username, the sign button is
            // disabled and given the qs background; otherwise it is enabled with qss.
            if(JCs.getUse_id().equals(application.getLoginUser().getUsername())) {
                qs.setEnabled(false);
                qs.setBackgroundResource(R.drawable.qs);
            } else {
                qs.setEnabled(true);
                qs.setBackgroundResource(R.drawable.qss);
            }
        }


    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if(id == R.id.xq_back) {
            finish();
        } else if(id == R.id.xq_qs) {
            GetTj();
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            try {

                int tag = msg.what;
                String response = (String) msg.obj;
                if(tag == -1) {
                    Toast.makeText(XqActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                } else if(tag == 0) {

                    JSONArray jsonArray = new JSONArray(response);
                    // An empty reload clears the list if an adapter exists, but leaves the header
                    // and the button as they were.
                    if(jsonArray.length() < 1) {

                        Toast.makeText(XqActivity.this, "无数据", Toast.LENGTH_SHORT).show();
                        if(adapter != null) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                    } else {

                        list.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            // COURT_CASE 数组 数据 处理
                            JSONObject jObj = jsonArray.getJSONObject(i);

                            COURT_CASE c = new COURT_CASE();
                            c.setAh(jObj.getString("ah"));
                            c.setAy(jObj.getString("ay"));
                            c.setYg(jObj.getString("yg"));
                            c.setBg(jObj.getString("bg"));
                            c.setCbr(jObj.getString("cbr"));
                            c.setFgzl(jObj.getString("fgzl"));
                            c.setLasj(jObj.getString("lasj"));
                            c.setFt(jObj.getString("ft"));
                            c.setAjcx(jObj.getString("ajcx"));
                            c.setBz(jObj.getString("bz"));
                            c.setKtsj(jObj.getString("ktsj"));
                            c.setSpt(jObj.getString("spt"));
                            c.setSsfy(jObj.getString("ssfy"));
                            c.setId(jObj.getString("id"));

                            JUDGE_CASE jc = new JUDGE_CASE();
                            jc.setCourt_case(c);
                            jc.setBY_EWM_ID(jObj.getString("BY_EWM_ID"));
                            jc.setUse_id(jObj.getString("use_id"));
                            jc.setUse_name(jObj.getString("use_name"));
                            jc.setUse_starttime(jObj.getString("use_starttime"));
                            jc.setUse_endtime(jObj.getString("use_endtime"));
                            jc.setUse_time(jObj.getString("use_time"));
                            jc.setCourtroom(jObj.getString("Courtroom"));
                            jc.setUpdatetime(jObj.getString("updatetime"));

                            list.add(jc);
                        }

                        // A new adapter is set on every load, backed by list as on a scan.
                        adapter = new XqAdapter(XqActivity.this,list, application.getLoginUser());
                        listView.setAdapter(adapter);

                        // Uses the same header logic as the scan path in init, so a reload after
                        // signing also updates the button state.
                        JCs = list.get(list.size() -1);
                        name.setText(JCs.getCourt_case().getAh());
                        fgname.setText(JCs.getCourt_case().getCbr());
                        zlname.setText(JCs.getCourt_case().getFgzl());
                        ay.setText(JCs.getCourt_case().getAy());
                        time.setText(JCs.getCourt_case().getLasj());
                        jzcname.setText(JCs.getUse_name());
                        if(JCs.getUse_id().equals(application.getLoginUser().getUsername())) {
                            qs.setEnabled(false);
                            qs.setBackgroundResource(R.drawable.qs);
                        } else {
                            qs.setEnabled(true);
                            qs.setBackgroundResource(R.drawable.qss);
                        }
                    }

                }else if(tag == 1) {

                    // Quotes are stripped and case is ignored, so a body of "\"True\"" becomes
                    // True and counts as success; any other body counts as a failure.
                    response = response.replace("\"","");
                    if(response.toLowerCase().equals("true")) {
                        Toast.makeText(XqActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                        // Reloading refreshes the list, header and button, so the new last record
                        // decides whether signing is still possible.
                        GetXq();
                    } else {
                        Toast.makeText(XqActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
                    }
                }

            } catch(Exception e) {

                // Logged under this prefix and then reported to the user as a network error.
                log.writeLogtoFile("PassWordXG:" + e.getMessage());
                Toast.makeText(XqActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 获取详情
     */
    private void GetXq() {
        PService service = new PService();
        service.methodNameString = "api/Buyao/getEWMs?ssfy="+application.getLoginUser().getSsfy()+"&BY_EWM_ID=" + BY_EWM_ID;
        service.tag = 0;
        service.LinkGetService(this, XqActivity.this, XqActivity.this);
    }
    /**
     * 提交
     */
    private void GetTj() {

        // Clicks before any record has been shown do nothing.
        if(JCs == null) return;
        PService service = new PService();
        // Sends the logged-in user's username, ssfy and ssts together with the current BY_EWM_ID.
        // Tag 1 routes the reply to the sign branch of the handler.
        service.methodNameString = "api/Buyao/SignIn?user_id="+ application.getLoginUser().getUsername() +"&ssfy="+application.getLoginUser().getSsfy()+"&by_ewm_id=" + BY_EWM_ID+"&ssts="+application.getLoginUser().getSsts();
        service.tag =1;
        service.LinkGetService(this, XqActivity.this, XqActivity.this);
    }




    /**
     *  服务响应信息接口回调
     */
    @Override
    public void onCallBack(String result, int tag) {

        // As on the list screen, the result is posted to the handler, so it is processed on the
        // main thread where the views can be changed.
        Message message = Message.obtain();
        message.obj = result;
        message.what = tag;
        handler.sendMessage(message);
    }
}
