/*
 * Shows a list of users, each with a round avatar, a name and a follow button, and lets the viewer
 * follow or unfollow them. The list comes from the constructor or setInfos. The viewer's own id is
 * read from private shared preferences so the button can be hidden on the viewer's own row.
 * Tapping the button posts to the follow or unfollow endpoint; a success reply flips that row's
 * isfollow flag and redraws. Avatars fade in only the first time each URL is shown in the process.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.models.FansInfo;
import com.norrovan.ma.yxy.qiater.models.FollowDto;
import com.norrovan.ma.yxy.qiater.utils.CircularImage;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.utils.Utils_PersonInfo;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * @Description: This program 参与人列表
 */
public class ParticipantListAdapter extends BaseAdapter
{
    private Context          context;
    /**
     * Preferences file holding the signed-in person's id, opened once in the constructor.
     */
    private SharedPreferences      sp;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show on the next
     * redraw.
     */
    private List<FansInfo>   data;
    private ImageLoader      imageLoader;

    public ParticipantListAdapter(Context context, List<FansInfo> data, ImageLoader imageLoader)
    {
        this.context = context;
        this.data = data;
        this.imageLoader = imageLoader;
        sp = context.getSharedPreferences(Constants.PERSON_FILE, Context.MODE_PRIVATE);
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return position < getCount() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Reads the list directly, so position must be in range.
        final FansInfo introduce = data.get(position);
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_personlist, null);
            holder.author_head = (CircularImage)convertView.findViewById(R.id.author_head);

            holder.tv_authorname = (TextView)convertView.findViewById(R.id.tv_authorname);
            holder.control = (TextView)convertView.findViewById(R.id.control);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // UserIcon
        holder.author_head.setTag(introduce.avatar);
        // A new listener is made on each bind, but the set of URLs already shown is static. The
        // fade-in therefore happens once per URL across all rows.
        imageLoader.displayImage(introduce.avatar, holder.author_head, Utils.default_person_icon_options,
                new AnimateFirstDisplayListener());
        holder.author_head.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hands the row's user id to Utils_PersonInfo.RequestMainPersonInfo.
                Utils_PersonInfo.RequestMainPersonInfo(context,introduce._id );
            }
        });
        holder.tv_authorname.setText(introduce.name);
        // Stores the follow state shown at bind time on the button.
        holder.control.setTag(introduce.isfollow);
//        是否关注布局
        if (introduce.isfollow)
        {
            holder.control.setText("已关注");
            holder.control.setTextColor(context.getResources().getColor(R.color.gray));
            holder.control.setBackgroundResource(R.drawable.bg_attention);
        }
        else
        {
            holder.control.setText("关注");
            holder.control.setTextColor(context.getResources().getColor(R.color.btn_text_color));
            holder.control.setBackgroundResource(R.drawable.bg_unattention);
        }
        // 隐藏自己
        if (sp.getString(Constants.PERSON_ID, "").equals(introduce._id))
        {
            // The button is hidden when the stored person id equals the row's id and shown again
            // otherwise, which resets recycled rows.
            holder.control.setVisibility(View.GONE);
        }
        else
        {
            holder.control.setVisibility(View.VISIBLE);
        }
        holder.control.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A followed row sends an unfollow request and an unfollowed row a follow request;
                // the state is read from the row object at tap time.
                if (introduce.isfollow)
                {
                    request(true, introduce._id, position);
                }
                else
                {
                    request(false, introduce._id, position);
                }
            }
        });
        return convertView;
    }

    /**
     * 
     * @param isfollow 判断是否为关注,true为关注
     */
    protected void request(final boolean isfollow, String id, final int position)
    {
        final String URL;
        // isfollow is the current state, so true picks the unfollow endpoint.
        if (isfollow)
        {
            URL = API.unfollowuser;
        }
        else
        {
            URL = API.followuser;
        }
        // Any exception while building or sending the request is swallowed, leaving the row
        // unchanged.
        try
        {
            RequestParams requestParams = new RequestParams();
            // Fills the shared request fields first, then adds refid, the target user's id.
            Utils.getRequestParams(requestParams);
            requestParams.put("refid", id);
            final FansInfo target = data.get(position);
            TwitterRestClient.post(URL, requestParams, new MyResponseHandler()
            {
                @Override
                public void onStart()
                {
                    super.onStart();
                }

                @Override
                public void onSuccess(String content)
                {
                    super.onSuccess(content);
                    FollowDto followDto = FollowDto.get(FollowDto.class, content);
                    // Flips the local state only when the server reports success. The row object
                    // is captured at click time, so a list swapped by setInfos is not affected.
                    if (followDto.data)
                    {
                        if (isfollow)
                        {
                            target.isfollow = false;
                        }
                        else
                        {
                            target.isfollow = true;
                        }
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content)
                {
                    // A failed request changes nothing, so the button keeps its old state.
                    super.onFailure(error, content);
                }

                @Override
                public void onFinish()
                {
                    super.onFinish();
                }
            });
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Replaces the list and redraws; replies to requests sent earlier still update the old row
     * objects.
     */
    public void setInfos(List<FansInfo> data)
    {
        this.data = data;
        notifyDataSetChanged();
    }

    class ViewHolder
    {
        CircularImage author_head;
        TextView         tv_authorname;
        TextView         control;
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
    {
        /**
         * Holds every URL that has already faded in, for the life of the process and across all
         * listener instances. The synchronized wrapper allows calls from different threads.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            // A null bitmap skips the animation and leaves the URL unrecorded, so a later
            // successful load still fades in over 500 ms.
            if (loadedImage != null)
            {
                ImageView imageView = (ImageView)view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay)
                {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
