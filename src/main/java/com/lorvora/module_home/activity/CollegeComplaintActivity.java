/*
 * Loads complaint categories from the home service and shows them as a list with one extra footer
 * row. A tap on a category opens one of two complaint screens, and a tap on the footer opens the
 * phone dialer. start() calls initView(), which checks the network and posts userId, tokenId and
 * status as JSON to getCategoryList. The adapter, footer and click handling are built only inside
 * the success callback. The room, curriculum and column extras this screen was started with are
 * copied unchanged into whichever screen is opened next.
 */
package com.lorvora.module_home.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.lorvora.data_lib.bean.home.CategoryListBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.adapter.listview.CommonAdapter;
import com.lorvora.lib.adapter.listview.CommonViewHolder;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_home.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投诉反馈
 */
public class CollegeComplaintActivity extends BaseActivity {

    private ListView lvComplaint;
    private CommonAdapter<CategoryListBean.ListBean> complaintAdapter;
    /**
     * Category rows from the last successful response. It is assigned before the adapter and click
     * listener are created, and both read this same list, so a list position maps straight to a
     * category.
     */
    private List<CategoryListBean.ListBean> complaintList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_college_complaint;
    }

    @Override
    public void start() {
        initView();
    }

    private void initView() {
        setToolTitle("投诉反馈");
        lvComplaint=findViewById(R.id.lv_complaint);
        // Nothing is requested unless this check passes, so offline the list stays empty and has
        // no footer.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            dataMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            // Status is sent as the string "1" inside the JSON body, not as a number.
            dataMap.put("status", "1");
            String jsonString = JSON.toJSONString(dataMap);

            // The map is serialised with fastjson and wrapped by FormUtil.transitionRequest before
            // it is handed to getCategoryList.
            mRequest.requestWithDialog(ServiceInject.homeService.getCategoryList(FormUtil.transitionRequest(jsonString)),
                    new OnResponseErrorListener<CategoryListBean>() {

                        @Override
                        public void onResponse(CategoryListBean response) {
                            // An empty list only shows a toast. No adapter, footer or click
                            // listener is set up in that case, so the screen stays blank.
                            if(response.getList().size()>0){
                                complaintList=response.getList();
                                complaintAdapter=new CommonAdapter<CategoryListBean.ListBean>(CollegeComplaintActivity.this,complaintList,R.layout.item_list_complaint) {
                                    @Override
                                    public void convert(CommonViewHolder holder, CategoryListBean.ListBean item) {
                                        holder.setText(R.id.tv_complaint,item.getName());
                                    }
                                };
                                View footerView=LayoutInflater.from(CollegeComplaintActivity.this).inflate(R.layout.item_listview_footer_complaint,null);

                                //底部
                                lvComplaint.addFooterView(footerView);
                                // setAdapter comes after addFooterView, which older ListView
                                // versions require for a footer to appear. The footer then sits at
                                // position complaintList.size().
                                lvComplaint.setAdapter(complaintAdapter);

                                lvComplaint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Taps that NoDoubleClickUtil judges to be repeats are
                                        // ignored, so one tap opens one screen.
                                        if (!NoDoubleClickUtil.isDoubleClick()) {
                                            // The footer is the only row added besides the
                                            // categories. With 3 categories, positions 0 to 2 open
                                            // a form and position 3 dials.
                                            if(position<complaintList.size()){
                                                // Categories of type 2 go to the feedback-detail
                                                // screen and all others go to the complaint form.
                                                // Both screens receive the same set of extras.
                                                if(complaintList.get(position).getType()==2){
                                                    Intent intent = new Intent(CollegeComplaintActivity.this,CollegeComplaintFeedBackDetailActivity.class);
                                                    // The category id is turned into a string by
                                                    // concatenation, because the detail screen reads
                                                    // complaintTitle back with getStringExtra.
                                                    intent.putExtra("complaintTitle", complaintList.get(position).getId()+"");
                                                    intent.putExtra("qywkCollegeRoomId", getIntent().getStringExtra("qywkCollegeRoomId"));
                                                    intent.putExtra("qywkCurriculumId", getIntent().getStringExtra("qywkCurriculumId"));
                                                    intent.putExtra("qywkColumnId", getIntent().getStringExtra("qywkColumnId"));
                                                    intent.putExtra("collegeRoomName", getIntent().getStringExtra("collegeRoomName"));
                                                    intent.putExtra("name", getIntent().getStringExtra("name"));
                                                    intent.putExtra("headImg",getIntent().getStringExtra("headImg"));
                                                    intent.putExtra("title",getIntent().getStringExtra("title"));
                                                    startActivity(intent);
                                                }else {
                                                    Intent intent = new Intent(CollegeComplaintActivity.this,CollegeComplaintDetailActivity.class);
                                                    intent.putExtra("complaintTitle", complaintList.get(position).getId()+"");
                                                    intent.putExtra("qywkCollegeRoomId", getIntent().getStringExtra("qywkCollegeRoomId"));
                                                    intent.putExtra("qywkCurriculumId", getIntent().getStringExtra("qywkCurriculumId"));
                                                    intent.putExtra("qywkColumnId", getIntent().getStringExtra("qywkColumnId"));
                                                    intent.putExtra("collegeRoomName", getIntent().getStringExtra("collegeRoomName"));
                                                    intent.putExtra("name", getIntent().getStringExtra("name"));
                                                    intent.putExtra("headImg",getIntent().getStringExtra("headImg"));
                                                    intent.putExtra("title",getIntent().getStringExtra("title"));
                                                    startActivity(intent);
                                                }
                                            }else {
                                                // ACTION_DIAL only fills the number into the dialer.
                                                // No call starts until the user presses call, so no
                                                // call permission is needed.
                                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                });
                            }else {
                                ToastUtils.showShort("暂无反馈投诉相关信息!");
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {

                        }
                    }, false);
        }

    }

}
