/*
 * Shows the doctors of one department as a three-column grid of photo cards and leads on to a
 * doctor or department page. renderContentView reads the department and the doctor list from the
 * incoming data and hides the hospital spinner. It then replaces the layout's ListView with a
 * GridView that takes over the ListView's layout parameters. Tapping a card requests code 773 for
 * that doctor and opens DoctorBriefActivity with the reply, adding the department id in the form
 * chosen by the dep_mode setting. The right button requests code 771 for the department and opens
 * DepartmentDetailActivity, while ListGridAdapter builds each card and caches its child views in
 * tags.
 */
package com.wellebex.gxqrmyy.activity.depart;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.gxqrmyy.R;
import com.wellebex.gxqrmyy.application.AppConfig;
import com.wellebex.gxqrmyy.application.UrlConfig;
import com.wellebex.gxqrmyy.base.HsBaseActivity;
import com.wellebex.gxqrmyy.fragment.FlagImageView;
import com.wellebex.gxqrmyy.manager.CommonManager;
import com.wellebex.gxqrmyy.util.TypedAdapter;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.DoctorData;
import com.medutilities.BaseUtil;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;
import com.medutilities.PixValue;

import java.util.List;

import org.json.JSONObject;

/**
 * 按科室展示医生列表
 */
@InjectLayer(R.layout.doctors)
public class ShowDoctorActivity extends HsBaseActivity {
    
    @InjectAll
    Views vs;
    
    /**
     * Set in renderContentView and read later by the grid click and clickRightButton, which both
     * need the department after the screen is built.
     */
    private DepartmentData depData;
    
    /**
     * Starts as true, but renderContentView overwrites it with the isShowHosName flag, which is
     * false when absent.
     */
    boolean isShowHosName = true;
    
    
    class Views {
        public ListView cate_list;
        public Spinner hospital;
    }
    
    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject json) {
        JSONObject dataJson = CommonManager.parseToData(json);
        JSONObject depJson = JsonUtils.getJson(dataJson, "dep");
        depData = new DepartmentData(depJson);
        isShowHosName = JsonUtils.getBoolean(dataJson, "isShowHosName", false);
        List<DoctorData> list = DoctorData.parseDoctorListData(dataJson);
        // An empty list only shows a message; the grid is still built, just with no cards.
        if(list != null && list.size() == 0){
            MessageUtils.showMessage(mThis, "该科室没有医生数据！");
        }
        
        vs.hospital.setVisibility(View.GONE);
        //把布局里的listview替换成三列的gridview
        ViewGroup vg = (ViewGroup) vs.cate_list.getParent();
        // The grid takes the ListView's layout parameters so it sizes the same way; addView
        // without an index puts it after the parent's other children.
        GridView gridView = new GridView(mThis);
        gridView.setLayoutParams(vs.cate_list.getLayoutParams());
        vg.removeView(vs.cate_list);
        vg.addView(gridView);

        ListGridAdapter adp = new ListGridAdapter(list);
        gridView.setAdapter(adp);
        gridView.setNumColumns(3);
        gridView.setVerticalSpacing(15);
        gridView.setCacheColorHint(0);
        // An empty ColorDrawable replaces the default selector, so pressed cards show no
        // highlight, and a zero cache colour hint is transparent.
        gridView.setSelector(new ColorDrawable());
        
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's item, which ListGridAdapter types as
                // DoctorData.
                final DoctorData doc = (DoctorData) parent.getItemAtPosition(position);
                try {
                    String url = UrlConfig.getRequestUrl(mThis, 773, doc.toJson());
                    CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {
                        
                        @InjectHttpOk
                        private void success(ResponseEntity response) {
                            if(response.isSuccessResult()) {
                                JSONObject json = response.getResponse();
                                // dep_mode decides which department id the brief page receives: 1
                                // uses getID, 2 uses getDeptId, and any other value adds no depId.
                                int depMode = AppConfig.versionParamInteger(ShowDoctorActivity.this, "dep_mode");
                                if(depMode == 1) {
                                    JsonUtils.put(json, "depId", depData.getID());
                                }else if(depMode == 2) {
                                    JsonUtils.put(json, "depId", depData.getDeptId());
                                }
                                
                                // The title is the doctor's name followed by 医生 (doctor).
                                openActivity(makeStyle(DoctorBriefActivity.class, ShowDoctorActivity.this.mModuleType, doc.getName() + "医生", "back", "返回", null, null),
                                        json.toString());
                            } else {
                                MessageUtils.showMessage(mThis, response.getMessage());
                            }
                        }
                        @InjectHttpErr
                        private void fail(ResponseEntity response) {
                            MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    @Override
    public void clickRightButton(View v) {
        // Does nothing until a department with a non-null id has been loaded, e.g. before
        // renderContentView has run.
        if(depData != null && depData.getID() != null) {
            try {
                String url = UrlConfig.getRequestUrl(mThis, 771,
                        depData.toJson());
                CloudUtils.sendGetRequest(url, true, mThis, new JsonResultHandler() {

                    @InjectHttpOk
                    private void success(ResponseEntity response) {
                        if (response.isSuccessResult()) {
                            JSONObject json = response.getResponse();
                            // Opens with a fixed module type of 3 rather than this screen's
                            // mModuleType.
                            openActivity(makeStyle(DepartmentDetailActivity.class, 3, depData.getName(), "back", "返回", null, null),
                                    json.toString());
                        }
                        else {
                            MessageUtils.showMessage(mThis, response.getMessage());
                        }
                    }

                    @InjectHttpErr
                    private void fail(ResponseEntity response) {
                        MessageUtils.showMessage(mThis,
                                getResources().getString(R.string.request_fail));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    
    private final class ListGridAdapter extends TypedAdapter<DoctorData> {
        public ListGridAdapter(List<DoctorData> data) {
            super(data);
        }

        /**
         * With a single view type, any recycled card can be reused for any doctor.
         */
        @Override
        protected int getType(int position) {
            return 0;
        }

        @Override
        protected int getTypeCount() {
            return 1;
        }

        @Override
        protected View getTypedView(int position, int type, ViewGroup parent) {
            // The parent is used for layout parameters, but the view is not attached; the grid
            // adds the returned view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_image_item,
                    parent, false);
            //缓存实例
            View iv = view.findViewById(R.id.knowledge_image);
            // Tags keyed by the view ids hold the image and text views, so getTypedViewValue can
            // fetch them without searching the view tree again.
            view.setTag(R.id.knowledge_image, iv);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) iv.getLayoutParams();
            // Sets a 5dp bottom margin on the photo, converted to pixels.
            params.bottomMargin = (int) PixValue.dip.valueOf(5);
           
            view.setTag(R.id.knowledge_textview, view.findViewById(R.id.knowledge_textview));
            return view;
        }

        @Override
        @SuppressLint("NewApi")
        protected void getTypedViewValue(ViewGroup parent, View v, int position,
                int type) {
            DoctorData data = getItem(position);
            FlagImageView image = (FlagImageView) v.getTag(R.id.knowledge_image);
            TextView text = (TextView) v.getTag(R.id.knowledge_textview);

            if(data != null) {
                if(!TextUtils.isEmpty(data.getTitle())) {
                    // Name and title go on two lines, and both spans run from the newline to the
                    // end, so only the title is drawn at 0.8 size in black with alpha 0x66 (about
                    // 40% opacity). For example, a 3-character name and a 4-character title give
                    // an 8-character string with the newline at 3, so the spans cover 3 to 8.
                    String nameAndJobTitle = data.getName() + '\n' + data.getTitle();
                    SpannableString spannable = new SpannableString(nameAndJobTitle);
                    int index = nameAndJobTitle.indexOf('\n');
                    int end = nameAndJobTitle.length();
                    
                    spannable.setSpan(new RelativeSizeSpan(0.8f), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(0x66000000), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.setText(spannable);
                } else {
                    text.setText(data.getName());
                }

                // The flag is shown for any non-zero expert value.
                image.setFlag(data.getExpert() != 0);
                ImageUtils.loadImage(mThis, data.getImage(), 5, image);
            } else {
                text.setText(null);
                image.setImageBitmap(null);
                image.setBackground(null);
            }
            v.setMinimumHeight(BaseUtil.measure(v)[1]);
        }

    }
}
