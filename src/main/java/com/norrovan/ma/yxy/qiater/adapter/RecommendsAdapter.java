/*
 * Shows topics in a grid with alternating backgrounds and a tick on the selected ones. The tick
 * map from topic _id to topic is the selection. toggleTick adds or removes a topic, redraws, and
 * posts a follow or unfollow request for it; a successful reply flips that topic's isfollow flag.
 * update replaces the page on show, while sum adds up the sizes of every page passed in.
 * getSelectedFilePaths returns the selected topics whose ids start with a given prefix.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.models.FollowDto;
import com.norrovan.ma.yxy.qiater.models.TopicDto;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RecommendsAdapter extends BaseAdapter {
    private Context context;

    private List<TopicDto> datas = new ArrayList<TopicDto>();
    /**
     * Keyed by topic _id; it is public and read on every bind, so changes made to it from outside
     * show up at the next redraw.
     */
    public HashMap<String, TopicDto> tick = new HashMap<String, TopicDto>();
    Resources resource;
    private int gridView_height;
    private int sum;

    public RecommendsAdapter(Context ctx, int gridview_height) {
        this.context = ctx;
        resource = context.getResources();
        this.gridView_height = gridview_height;
    }

    public void update(List<TopicDto> data) {
        this.datas = data;
        // Adds the size of every page ever passed in and is never reset: pages of 20 and then 15
        // give 35, while getCount gives 15.
        this.sum += data.size();
        notifyDataSetChanged();
    }

    public int getSelectCount() {
        return tick.size();
    }

    public int getSumCount() {
        return sum;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return position < getCount() ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // position always comes below getCount, so getItem returns a topic here, not null.
        final TopicDto bean = (TopicDto) getItem(position);
        if (null == convertView) {
            holder = new Holder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.grid_item_recommends_topic, null);

            holder.Check = (ImageView) convertView.findViewById(R.id.vote_itemCheck);
            holder.Text = (TextView) convertView.findViewById(R.id.perosn_name);
            holder.vote_itemBg = (RelativeLayout) convertView.findViewById(R.id.itemBg);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }

        holder.Text.setText(bean.title);
        // Odd positions get the double color and even ones the single color; position 3, for
        // example, gets topic_recommends_double_color.
        if (position % 2 != 0) {
            holder.vote_itemBg.setBackgroundColor(resource
                    .getColor(R.color.topic_recommends_double_color));
        } else {
            holder.vote_itemBg.setBackgroundColor(resource
                    .getColor(R.color.topic_recommends_single_color));
        }
        // Both branches set visibility, so a recycled cell always shows the tick state of its
        // current topic.
        if (tick.containsKey(bean._id)) {
            holder.Check.setVisibility(View.VISIBLE);
            holder.Check.setBackgroundResource(R.drawable.selected);
        } else {
            holder.Check.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Walks the selected ids in HashMap order, so the result does not follow tap order.
     */
    public ArrayList<TopicDto> getSelectedFilePaths(String prex) {
        ArrayList<TopicDto> topicDtos = new ArrayList<TopicDto>();
        Set<String> strings = tick.keySet();
        Iterator<String> iterator = strings.iterator();
        while (iterator.hasNext()) {
            String string = iterator.next();
            if (string.startsWith(prex)) {
                topicDtos.add(tick.get(string));
            }
        }

        return topicDtos;
    }

    public boolean hasSelectedItems() {
        if (tick.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public int getSelectedItemsCount() {
        return tick.size();
    }

    /**
     * A topic already in the map was selected, so removing it sends true and unfollows, while
     * adding it sends false and follows; the selection changes at once, before any server reply
     * arrives.
     */
    public void toggleTick(TopicDto str, int position) {
        if (tick.containsKey(str._id)) {
            tick.remove(str._id);
            request(true, str._id, position);
        } else {
            tick.put(str._id, str);
            request(false, str._id, position);
        }
        notifyDataSetChanged();
    }


    class Holder {
        ImageView Check;
        TextView Text;
        RelativeLayout vote_item;
        public RelativeLayout vote_itemBg;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

  /**
   * position indexes datas, the page shown now; an index past its end throws inside the try, and
   * the request is not sent.
   */
  protected void request(final boolean isfollow, String id, final int position) {
        String URL;
        if (isfollow) {
            URL = API.unfollowtopic;
        } else {
            URL = API.followtopic;
        }
        try {
            RequestParams requestParams = new RequestParams();
            Utils.getRequestParams(requestParams);
            requestParams.put("refid", id);
            final TopicDto item = datas.get(position);
            TwitterRestClient.post(URL, requestParams,
                    new MyResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            FollowDto followDto = FollowDto.get(FollowDto.class, content);
                            // Only datas is updated here, and notifyDataSetChanged is not called.
                            // item is the row at tap time.
                            if (followDto.data) {
                                // isfollow is the state before the request, so a successful request flips it
                                item.isfollow = !isfollow;
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
        } catch (Exception e) {
        }
    }
}
