/*
 * Shows a horizontal strip of five category tabs: the first four entries of sub_class plus a fifth
 * "全部" tab, each tab's width proportional to its trimmed label length. Construction reads the
 * screen size, inflates the layout, attaches CustomArrayAdapter and a click listener, then builds
 * the popup used by the fifth tab. Tapping one of the first four tabs reports its position to the
 * listener and moves the highlight held in itemSelected. Tapping "全部" toggles a popup grid of the
 * entries from index 4 on, whose picks go through the same listener. The adapter and the click
 * handler share sub_class, itemSelected and the screen width.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.category.CategoryDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现二级分类<br>
 */
public class SecondClassItem extends RelativeLayout {

    /**
     * Application context, used both for inflation and for the popup window.
     */
    private Context context;

    // 原控件
    private HorizontalListView listView;

    // 数据源
    private List<CategoryDto> sub_class;

    // 适配器
    private CustomArrayAdapter firstClassListViewAdapter;

    public void setOnSecondClassItemSelectListener(OnSecondClassItemSelectListener onSecondClassItemSelectListener) {
        this.onSecondClassItemSelectListener = onSecondClassItemSelectListener;
    }

    /**
     * Gets tab and popup-grid selections; both call sites pass null as info.
     */
    private OnSecondClassItemSelectListener onSecondClassItemSelectListener;

    /**
     * Built once at the end of initViews and reused for every open of the "全部" grid.
     */
    private PopupWindow window;

    private View contentView;

    int[] images = { R.drawable.company_current_arrow };

    // 默认选中的一级分类
    private int itemSelected;

    /**
     * Rebuilt each time the popup opens, so it always reflects the current sub_class.
     */
    private SecondClassGridItem gridItem;

    private Activity activity;

    /**
     * Read once at construction; tab widths are derived from it.
     */
    private int screenWidth;

    private int screenHeight;

    /**
     * defaultItemIndex becomes the highlighted tab. sub_class must hold at least four entries
     * before this runs, because the adapter built in initViews reads indexes 0 to 3.
     */
    public SecondClassItem(final Activity activity, int defaultItemIndex, int viewStyle, List<CategoryDto> sub_class) {

        super(activity.getApplicationContext());
        context = activity.getApplicationContext();
        this.itemSelected = defaultItemIndex;
        this.sub_class = sub_class;
        Display display = activity.getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        initViews(context);
    }

    /**
     * getView reads sub_class directly, so the redraw shows the new names; entries past index 3
     * appear only in the popup grid.
     */
    public void setInfo(List<CategoryDto> sub_class) {
        this.sub_class = sub_class;
        firstClassListViewAdapter.notifyDataSetChanged();
    }

    /*
     * 初始化views
     */
    private void initViews(Context context) {

        // inflate xml，添加控件
        contentView = LayoutInflater.from(context).inflate(R.layout.second_class_item, this);
        // 初始化
        init();
        selectDefult();
        // 数据源
        listView.setAdapter(firstClassListViewAdapter = new CustomArrayAdapter(context));
        // 添加监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tab 4 is excluded here because it opens the popup instead of selecting. The
                // highlight moves only while a listener is registered.
                if (null != onSecondClassItemSelectListener && position != 4) {
                    onSecondClassItemSelectListener.onSecondClassItemSelect(position, null);
                    itemSelected = position;
                    firstClassListViewAdapter.notifyDataSetChanged();
                }

                // 第五项“全部”：弹出其余分类
                if (position == 4) {
                    // A second tap on "全部" closes the open popup instead of rebuilding it.
                    if (window.isShowing()) {
                        window.dismiss();
                    }
                    else {
                        // Collects names from index 4 onward; with exactly four entries the grid
                        // gets an empty list.
                        ArrayList<String> secondList = new ArrayList<String>();
                        for (int i = 0; i < sub_class.size(); i++) {
                            if (i >= 4) {

                                secondList.add(sub_class.get(i).name);

                            }

                        }
                        // The current tab selection is handed to the grid as its starting
                        // selection.
                        gridItem = new SecondClassGridItem(context, itemSelected, 0, secondList);
                        gridItem.setOnSecondClassGridItemSelectListener(new SecondClassGridItem.OnSecondClassGridItemSelectListener() {

                            @Override
                            public void onSecondClassGridItemSelect(int position, String info) {

                                if (null != onSecondClassItemSelectListener) {
                                    onSecondClassItemSelectListener.onSecondClassItemSelect(position, null);
                                    // The strip adapter is not notified here, so the tab highlight
                                    // redraws only on the next refresh.
                                    itemSelected = position;
                                }
                            }
                        });
                        window.setContentView(gridItem);
                        // Anchored directly under the whole strip, with no offset.
                        window.showAsDropDown(contentView, 0, 0);

                    }

                }

            }

        });

        // 准备弹出窗口
        window = makePopupWindow(context);

    }

    /*
     * 初始化控件
     */
    private void init() {
        listView = (HorizontalListView) contentView.findViewById(R.id.horintalListView);
    }

    private void selectDefult() {
    }

    /**
     * The popup spans the full width and wraps its content height. A non-null background together
     * with outside-touchable lets a tap outside dismiss it, and focusable lets it take key events
     * such as back.
     */
    private PopupWindow makePopupWindow(Context cx) {
        PopupWindow window;

        window = new PopupWindow(cx);

        cx.getResources();

        window.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOutsideTouchable(true);
        window.setFocusable(true);

        return window;

    }

    public class CustomArrayAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public CustomArrayAdapter() {
        }

        /**
         * Precondition: sub_class has at least four entries. totalLength is the trimmed length of
         * the four names joined with "全部", and it is the divisor that shares 80% of the screen
         * width among the tabs.
         */
        public CustomArrayAdapter(Context context) {

            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            totalLength = TextUtils.getTrimmedLength(sub_class.get(0).name + sub_class.get(1).name + sub_class.get(2).name + sub_class.get(3).name
                + "全部");

        }

        private int totalLength;

        @Override
        public int getCount() {
            // Always five tabs, whatever the size of sub_class.
            return 5;
        }

        @Override
        public Object getItem(int position) {

            // Returns null for positions past the end of the list.
            return position < sub_class.size() ? sub_class.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = mInflater.inflate(R.layout.second_class_item_text, null);

            int currentWidth = 0;
            // 2 is the length of the "全部" label, matching its share in totalLength.
            if (position == 4) {
                currentWidth = 2;

            }
            else {
                currentWidth = TextUtils.getTrimmedLength(sub_class.get(position).name);
            }

            // 按文字长度分配 80% 屏宽
            int width = (int) (currentWidth * (0.8 * screenWidth) / totalLength);
            TextView tv = (TextView) view.findViewById(R.id.second_class_item_tv);
            // Slot 4 reads no entry of sub_class; its label is "全部".
            tv.setText(position == 4 ? "全部" : sub_class.get(position).name);
            // Every call inflates a new view, so tabs that are not selected show the layout's
            // default background.
            if (position == itemSelected) {
                tv.setBackgroundResource(R.drawable.second_class_selected);
            }

            // Each tab also gets an equal fifth of the remaining 20%. For example, with
            // screenWidth 1000 and label lengths 2, 2, 3, 3 plus "全部" (totalLength 12), a length-3
            // tab is 3*800/12 = 200 plus 40, or 240. The five tabs add up to 1000.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(

            (int) (width + 0.2 * screenWidth / 5),

            LayoutParams.MATCH_PARENT);

            tv.setLayoutParams(params);
            return view;
        }

        private class ViewHolder {

            public TextView tv;
        }

    }

    public interface OnSecondClassItemSelectListener {
        public void onSecondClassItemSelect(int position, String info);
    }

}
