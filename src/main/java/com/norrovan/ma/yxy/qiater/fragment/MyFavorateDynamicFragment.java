/*
 * Shows the user's followed dynamic items in a pull-to-refresh list that also loads more pages.
 * setAdapter wires the CustomListView to a HomeAdapter over the static dynamicDtos list, registers
 * refresh, load-more and item-click callbacks, and fires the first request. request sends client
 * credentials and profile "favor". Mode 0 replaces the list and mode 1 appends a page keyed by the
 * last item's rank. The more_click_able flag blocks overlapping loads: it is cleared before a load
 * starts and set again in the success, failure and finish callbacks. Clicking a data row opens
 * DetailActivity, and clicking the row after the data loads more.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.DetailActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.HomeAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.dialog.HomePopupWindow;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.DynamicListDto;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MyFavorateDynamicFragment extends BaseFragment implements android.widget.AdapterView.OnItemClickListener, CustomListView.OnRefreshListener
{
   public CustomListView customListView;
   public static boolean refresh = false;

   /**
    * Static, so one list is shared by every instance of this class and of its subclasses, and it
    * outlives any single fragment view; a refresh that returns data swaps in the response list.
    */
   protected static List<DynamicDto> dynamicDtos = new ArrayList<DynamicDto>();
   protected TextView centerTitleView;
   HomePopupWindow menuWindow;
   protected HomeAdapter mGoogleCardsAdapter;
   protected String groupId = "";
   protected String flag;
   /**
    * Load gate: false while a request started by load-more, refresh-on-click or an item click is
    * in flight, so a second scroll or tap does not start a duplicate request.
    */
   protected boolean more_click_able = true;
   protected String titleName = "我关注的";
   protected SharedPreferences spNotify;
   boolean canable = true;
   protected Context context;
   
   public int getRootViewId()
   {
      return R.layout.dynamic_favor_fragment;
   }
   
   public MyFavorateDynamicFragment()
   {
   }
   
   /**
    * Stores the context that the response callbacks pass to UilsBase.showMsg; with the no-arg
    * constructor this field stays null.
    */
   public MyFavorateDynamicFragment(Context context)
   {
      this.context = context;
   }
   @Override
   void init()
   {
   }
   
   @Override
   ListAdapter setAdapter(Context context, CustomListView listView)
   {
      customListView = listView;
      mGoogleCardsAdapter = new HomeAdapter(getActivity(), dynamicDtos, imageLoader, 1);
      customListView.setAdapter(mGoogleCardsAdapter);
      customListView.setOnRefreshListener(this);
      customListView.setOnItemClickListener(this);
      if (dynamicDtos.size() == 0)
      {
         customListView.setRefresh(0);
      }
      // Load-more callback from the list; it does nothing while a load is already running.
      customListView.getMore(new CustomListView.LoadData()
      {
         @Override
         public void automLoadData()
         {
            if (more_click_able)
            {
               more_click_able = false;
               customListView.setRefresh(1);
               // Pages by the rank of the last loaded item; when the list is empty an empty id is
               // passed, so request sends last_id as just "-".
               if (dynamicDtos != null && dynamicDtos.size() > 0)
               {
                  request(groupId, 1, dynamicDtos.get(dynamicDtos.size() - 1).rank);
               }
               else
               {
                  request(groupId, 1, "");
               }
            }
         }
      });
      
      // Always starts a fresh first-page load when the adapter is created, whether or not the
      // shared list already holds data.
      customListView.setRefresh(0);
      request(groupId, 0, "");
      return mGoogleCardsAdapter;
   }
   
   @Override
   public void onRefresh(CustomListView listView)
   {
      customListView.setRefresh(0);
      request(groupId, 0, "");
   }
   
   /**
    * Adds the profile selector to every request; it is public and non-final, so a subclass can
    * override it to fetch a different profile.
    */
   public void putProfile(RequestParams params)
   {
      params.put("profile", "favor");
   }
   
   /**
    * refrushormore is 0 for a refresh that replaces the list and 1 for load-more that appends;
    * lastID is only sent in mode 1.
    */
   protected void request(String groupId, final int refrushormore, final String lastID)
   {
      try
      {
         RequestParams params = new RequestParams();
         params.put("client_id", Constants.client_id);
         params.put("client_secret", Constants.client_secret);
         params.put("client_app_id", "1,7");
         putProfile(params);
         Utils.getRequestParams(params);
         if (refrushormore == 1)
         {
            // The rank is sent with a leading minus sign, e.g. a last rank of "500" becomes
            // last_id "-500".
            params.put("last_id", "-" + lastID);
         }
         TwitterRestClient.get(API.getMyFollow, params, new MyResponseHandler()
         {
            @Override
            public void onStart()
            {
               super.onStart();
            }
            
            public void onSuccess(String content)
            {
               super.onSuccess(content);
               // Ends the pull-to-refresh header before parsing, so the header is reset even if
               // parsing throws below.
               customListView.onRefreshComplete();
               try
               {
                  DynamicListDto dziDto = DynamicListDto.get(DynamicListDto.class, content);
                  if (dziDto != null && dziDto.data != null && dziDto.data.size()>0)
                  {
                     if (refrushormore == 1)
                     {
                        dynamicDtos.addAll(dziDto.data);
                     }
                     else
                     {
                        // Replaces the list reference with the response list rather than copying
                        // into it; setInfos below passes the new reference to the adapter.
                        dynamicDtos = dziDto.data;
                     }
                  }
                  else
                  {
                     // Empty or unparsable-but-null result: on a refresh the list is emptied and a
                     // notice is shown; on load-more only the footer says loading is finished.
                     if (refrushormore == 0 && dynamicDtos!=null)
                     {
                        // removeAll with the list itself as argument empties it in place, so the
                        // adapter's reference sees the change.
                        dynamicDtos.removeAll(dynamicDtos);
                        UilsBase.showMsg(context, "您还没有添加任何收藏, 请添加!");
                        customListView.getFooterView().setText("信息加载完毕");
                     }
                     else
                     {
                         customListView.getFooterView().setText("信息加载完毕");
                     }
                  }
                  // Runs on empty results too, so a list cleared by a refresh is redrawn as empty.
                  mGoogleCardsAdapter.setInfos(dynamicDtos, true);
               }
               catch (Exception e)
               {
               }
               more_click_able = true;
            }
            
            public void onFailure(Throwable error, String content)
            {
               super.onFailure(error, content);
               customListView.onRefreshComplete();
               more_click_able = true;
               UilsBase.showMsg(context, "网络不稳定，请重试！");
            }
            
            public void onFinish()
            {
               super.onFinish();
               more_click_able = true;
               // Clears the static refresh flag once any request ends, whether it succeeded or
               // failed.
               refresh = false;
            }
         });
      }
      catch (Exception e)
      {
         
      }
   }
   
   @Override
   public void onDestroy()
   {
      super.onDestroy();
   }
   
   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id)
   {
      // Rows are offset by one, so position - 1 is the data index; with 10 items, tapping position
      // 11 gives last = 10, which equals the size, so that row is treated as the load-more row.
      int last = position - 1;
      if (more_click_able)
      {
         if (dynamicDtos.size() == last && last != 0)
         {
            more_click_able = false;
            customListView.setRefresh(1);
            // Load-more from a tap uses the rank of the final item, index last - 1; e.g. last = 10
            // reads item 9.
            request(groupId, 1, dynamicDtos.get(last - 1).rank);
         }
         else if (dynamicDtos.size() == last && last == 0)
         {
            more_click_able = false;
            request(groupId, 0, "");
         }
         // Only data rows open the detail screen; the load-more row is excluded by size != last,
         // and items with app_id 2 are not opened.
         if (dynamicDtos.size() > 0 && dynamicDtos.size() != last && dynamicDtos.get(position - 1).app_id != 2)
         {
            Intent intent = new Intent();
            intent.setClass(getActivity(), DetailActivity.class);
            DynamicDto dziDto = dynamicDtos.get(position - 1);
            intent.putExtra("fromActivity", 0);
            intent.putExtra("appId", dziDto.app_id);
            intent.putExtra("message",dziDto);
            startActivity(intent);
            
         }
      }
   }
   
   @Override
   public void onResume(){
	   super.onResume();
	   mGoogleCardsAdapter.notifyDataSetChanged();
	   // After returning from another screen, if Constants flags an updated item, the adapter
	   // refreshes that item's view.
	   if(Constants.updateItem && Constants.dataItem != null){
		   mGoogleCardsAdapter.UpdateItemView(Constants.dataItem);
	   }
   }
   
}
