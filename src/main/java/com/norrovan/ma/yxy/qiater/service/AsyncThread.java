/*
 * Runs one Task off the main thread and delivers its Response back to the activity that sent it.
 * doInBackground picks a UserCenter call by task.id and passes it task.param, plus the service
 * context for the login, relogin and update calls. It then stamps the response with the task's
 * activity and id. onPostExecute runs on the main thread, removes the activity's dialog 1000 and
 * calls its refresh with that response.
 */
package com.norrovan.ma.yxy.qiater.service;

import android.content.Context;
import android.os.AsyncTask;

import com.norrovan.ma.yxy.qiater.business.UserCenter;
import com.norrovan.ma.yxy.qiater.net.MArrayList;
import com.norrovan.ma.yxy.qiater.net.Response;

public class AsyncThread extends AsyncTask<Task, Integer, Response<?>> {
    /**
     * 上下文
     */
    private Context context;

    /**
     * CoreService passes itself here, so the login, relogin and update calls receive the service
     * as their Context.
     */
    public AsyncThread(Context context) {
        this.context = context;
    }

    @Override
    protected Response<?> doInBackground(Task... params) {
        //从params 获取id 类别等各种信息  这里class是指activity的class
        Task task = params[0];
        // Only params[0] is read; CoreService.put executes each AsyncThread with exactly one task.
        MArrayList param = task.param;

        //根据不同的taskId使用不同的请求方法
        // 比如这里的 UserCenter.login(context, param); 即为执行具体任务之处,
        Response<?> response = null;
        // Nine ids are handled here; any other id falls through to default and leaves response
        // null.
        switch (task.id) {
            case Task.FLAG_LOGIN:
                response = UserCenter.login(context, param);
                break;
            case Task.FLAG_ESYLOGIN:
                response = UserCenter.esylogin(context, param);
                break;
            case Task.FLAG_RELOGIN:
                response = UserCenter.reLogin(context, param);
                break;
            case Task.FLAG_ESYRELOGIN:
                response = UserCenter.esyreLogin(context, param);
                break;
            case Task.FLAG_GET_MOBILE_REG_CODE:
                response = UserCenter.getMobileRegCode(param);
                break;
            case Task.FLAG_REGISTER:
                response = UserCenter.register(param);
                break;
            case Task.FLAG_RECOMMEND_TOPIC:
                response = UserCenter.getRecommendsTopic(param);
                break;
            case Task.FLAG_RECOMMEND_USER:
                response = UserCenter.getRecommendsUser(param);
                break;
            case Task.FLAG_GETUPDATEINFO:
                response = UserCenter.getUpdateInfo2(context, param);
                break;
            default:
                break;
        }
        // Stamping clazz and taskid lets onPostExecute route the result without the original Task,
        // and it hands refresh the id of the request that finished.
        if (response != null) {
            response.clazz = task.clazz;
            response.taskid = task.id;
        }

        return response;
    }

    @Override
    protected void onPostExecute(Response<?> result) {
        // A null result, which includes every unhandled id, skips both removeDialog and refresh.
        // Any exception from removeDialog is only printed, so refresh is still called.
        if (result != null) {
            //移除dialog
            try {
                result.clazz.removeDialog(1000);

            } catch (Exception e) { // 如果窗口已经不存在了，不用这这个方法
                e.printStackTrace();
            }

            //执行结果保存在上述成员变量中
            result.clazz.refresh(result);

        }

    }
}
