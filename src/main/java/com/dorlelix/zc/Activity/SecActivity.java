/*
 * Lists court cases for the logged-in user, with search, pull-to-refresh and load-more paging, and
 * opens a QR scanner to look a case up by its code. Every request goes through PService with this
 * activity as the callback. onCallBack wraps each result in a Message whose what is the request
 * tag, and the handler parses it on the main thread: tag 0 fills list, and tag 1 fills lists from
 * a scan. Both paths end in XqActivity, with the chosen record or the scan results passed through
 * the application object rather than the Intent. loadMode and ye must be set before each GetData
 * call, because the handler reads loadMode only when the response arrives.
 */
package com.dorlelix.zc.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorlelix.zc.Adapter.SecAdapter;
import com.dorlelix.zc.BaseActivity;
import com.dorlelix.zc.Bean.COURT_CASE;
import com.dorlelix.zc.Bean.JUDGE_CASE;
import com.dorlelix.zc.Bean.User;
import com.dorlelix.zc.R;
import com.dorlelix.zc.Service.PService;
import com.dorlelix.zc.Service.ServiceCallBack;
import com.dorlelix.zc.zxing.app.CaptureActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecActivity extends BaseActivity implements ServiceCallBack, View.OnClickListener {

    /**
     * Request code that onActivityResult checks to recognise the scanner's result; results for any
     * other request code are passed over there.
     */
    private int REQUEST_CODE_SCAN = 666;  // 扫描二维码的返回码
    /**
     * The handler reads this only when a tag 0 response arrives, so the value set by the latest
     * gesture decides whether that response replaces list or extends it.
     */
    private int loadMode = 0;   //  加载模式  0 是初始化， 1刷新(重新加载全部数据)  2加载更多(将数据追加的后面)
    /**
     * Sent as the size parameter. Refresh and search reset it to 1 and each load more adds 1, so
     * after two load-more gestures it is 3.
     */
    private int ye = 1;  // 页码

    /**
     * Backs the list adapter. The adapter is built over this same instance, so it is changed in
     * place and then followed by notifyDataSetChanged instead of being replaced. Item clicks index
     * into it by position.
     */
    private ArrayList<JUDGE_CASE> list = new ArrayList<JUDGE_CASE>();         // 列表数据
    /**
     * Holds only the records of the latest scan lookup. It is cleared at the start of each
     * non-empty tag 1 response and then handed to the application for XqActivity.
     */
    private ArrayList<JUDGE_CASE> lists = new ArrayList<JUDGE_CASE>();        // 列表数据


    /**
     * Created on the first non-empty list response and null until then, which is why the
     * empty-response branch checks it before clearing.
     */
    private SecAdapter adapter;

    // 控件
    private ImageView scan;     // 二维码按钮
    private EditText search;    // 搜索
    private ListView listView;  // 列表
    private SmartRefreshLayout refreshLayout;   // 刷新组件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sec);

        // init must run first, because GetData reads the search field and that field is only
        // looked up in init.
        init();              // 初始化
        // The initial load runs with loadMode 0 and ye 1, so its response replaces the still-empty
        // list.
        GetData();           // 获取法院案件信息
        setPullRefresher();  // 刷新组件设置

        // 搜索框的回车事件设置
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {

                // Search reloads from the first page, replacing the list. The text is read when the
                // request is built.
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    hideInput();  // 隐藏输入法
                    loadMode = 1;
                    ye = 1;
                    GetData();    // 获取法院案件信息
                    return true;
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked record is stored on the application. XqActivity, started with
                // "item", reads its BY_EWM_ID from there and fetches the full records itself.
                application.setJC(list.get(position));

                Intent intent = new Intent(SecActivity.this, XqActivity.class);
                intent.putExtra("intent","item");
                startActivity(intent);
            }
        });
    }

    /**
     * 刷新模块设置
     */
    private void setPullRefresher() {

        refreshLayout.setRefreshHeader(new MaterialHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                loadMode = 1;
                ye = 1;
                GetData(); // 获取法院案件信息

                // The header is closed after a fixed 1000 ms, whether or not the response has
                // arrived or succeeded.
                refreshlayout.finishRefresh(1000);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

                loadMode = 2;
                // Example: after the first page ye is 1, so one load more sends 2 and the response
                // is appended because loadMode is 2.
                ye = ye + 1;
                GetData(); // 获取法院案件信息

                refreshlayout.finishLoadmore(1000);
            }
        });
    }

    /**
     * 初始化组件
     */
    private void init() {

        scan = findViewById(R.id.sec_logo_scan);
        scan.setOnClickListener(this);
        search = findViewById(R.id.sec_text_search);
        listView = findViewById(R.id.sec_list);
        refreshLayout = findViewById(R.id.sec_refresh_layout);

        // The scroll listener decides when pull-to-refresh is allowed. The field is initialised
        // when the activity is constructed, so it is already set here.
        listView.setOnScrollListener(listener);
    }


    /**
     * 隐藏输入法
     */
    protected void hideInput() {

        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null while the window has no decor view yet, and then there is no
        // window token to hide the keyboard from.
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sec_logo_scan) {  // 二维码

            Intent intent = new Intent(SecActivity.this, CaptureActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SCAN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the scanner started in onClick, with RESULT_OK and non-null data, is
        // handled; a cancelled scan falls through with no message.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK && data != null) {

            String qcode = data.getStringExtra("SCAN_RESULT");  // 解析得到的二维码的值

            // A blank code, such as "  ", trims to length 0 and is rejected with a toast instead
            // of sending a lookup.
            if(qcode.trim().length() > 0) {  // 使用二维码访问  获取详细
                GetXq(qcode);
            } else {
                Toast.makeText(SecActivity.this, "请扫描正确二维码！", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 获取法院案件信息
     */
    private void GetData() {
        User user = application.getLoginUser();

        // The box is read at call time, so refresh and load more also filter by whatever text is
        // in it, not only the search action.
        String etSearch = search.getText().toString().trim(); // 搜索内容

        PService service = new PService();
        // Only the search text is URL-encoded; for example, "a b" is sent as "a%20b".
        service.methodNameString = "api/Buyao/getAJS?ssfy=" + user.getSsfy() + "&use_id=" + user.getUsername() + "&etSearch=" + Uri.encode(etSearch) + "&size=" + ye;
        // The handler receives this tag as msg.what and uses it to route the response to the list
        // branch.
        service.tag = 0;
        service.LinkGetService(this, SecActivity.this, SecActivity.this);
    }

    /**
     * 通过扫描二维码获取详细
     */
    private void GetXq(String qcode) {

        PService service = new PService();
        service.methodNameString = "api/Buyao/getEWMs?ssfy="+ application.getLoginUser().getSsfy() +"&BY_EWM_ID=" + qcode;
        // Tag 1 routes the response to the branch that opens XqActivity in scan mode.
        service.tag = 1;
        service.LinkGetService(this, SecActivity.this, SecActivity.this);
    }


    /**
     * Built with the no-argument constructor while the activity is being constructed on the main
     * thread, so it is bound to that looper and handleMessage can update views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            try {

                int tag = msg.what;
                String response = (String) msg.obj;
                // Tag -1 only shows a toast; list and loadMode stay as they were.
                if(tag == -1) {
                    Toast.makeText(SecActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                } else  if(tag == 0) {   // 获取法院案件信息

                    // A body that is not a JSON array throws here and is handled by the catch
                    // below.
                    JSONArray jsonArray = new JSONArray(response);

                    // An empty array empties the list, except after a load more past the last
                    // page, which only shows the toast.
                    if(jsonArray.length() < 1) {

                        Toast.makeText(SecActivity.this, "无数据", Toast.LENGTH_SHORT).show();
                        if (loadMode != 2 && adapter != null) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                    } else {

                        // Refresh, search and the initial load replace the list, while load more
                        // keeps it and appends.
                        if (loadMode != 2) {
                            list.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {

                            // COURT_CASE 数组 数据 处理
                            JSONObject jObj = jsonArray.getJSONObject(i);

                            // Every key must be present. getString throws on a missing key, which
                            // abandons the rest of the array and goes to the catch.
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

                        // The first non-empty response creates the adapter and later responses
                        // only notify it, because it shares list.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new SecAdapter(SecActivity.this,list,application.getLoginUser());
                            listView.setAdapter(adapter);
                        }
                    }

                } else if(tag == 1) {   // 获取详细

                    JSONArray jsonArray = new JSONArray(response);

                    if(jsonArray.length() < 1) {
                        Toast.makeText(SecActivity.this, "无数据", Toast.LENGTH_SHORT).show();
                    } else {

                        // Reset for each lookup, so a scan shows only the records returned for
                        // this code.
                        lists.clear();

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

                            lists.add(jc);
                        }

                        // Passed through the application because XqActivity reads it with
                        // getJudgeCases when started with "scam". This branch runs only with at
                        // least one record, and XqActivity relies on that when it takes element 0.
                        application.setJudgeCases(lists);

                        Intent intent = new Intent(SecActivity.this, XqActivity.class);
                        intent.putExtra("intent","scam");
                        startActivity(intent);
                    }
                }
            } catch(Exception e) {

                // Any parsing or view error is logged with this prefix and reported to the user as
                // a network error.
                log.writeLogtoFile("SecActivity:" + e.getMessage());
                Toast.makeText(SecActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     *  服务响应信息接口回调
     */
    @Override
    public void onCallBack(String result, int tag) {

        // Message.obtain takes a pooled message. Sending it hands the result to the handler
        // instead of processing it on the calling thread.
        Message message = Message.obtain();
        message.obj = result;
        message.what = tag;
        handler.sendMessage(message);
    }


    AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            View firstView = absListView.getChildAt(firstVisibleItem);
            // Pull-to-refresh is enabled only when the list is at its first item and that view's
            // top is 0, or no view is found. Anywhere else it is disabled, so a downward drag
            // scrolls the list instead.
            if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0)) {
                refreshLayout.setEnabled(true);
            } else {
                refreshLayout.setEnabled(false);
            }
        }
    };

    private long firstTime = 0;
    /**
     * 按两次返回退出程序
     */
    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // Example: a press at 10000 ms followed by one at 11500 ms gives a difference of 1500,
        // which is not over 2000, so the process exits. A second press at 12500 ms instead shows
        // the toast again and restarts the window. firstTime starts at 0, so the first press
        // always warns.
        if (secondTime - firstTime > 2000) {
            Toast.makeText(SecActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            firstTime = secondTime;
        } else {
            System.exit(0);
        }
    }
}
