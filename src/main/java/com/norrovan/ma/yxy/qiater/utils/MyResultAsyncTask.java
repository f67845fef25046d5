/*
 * Abstract AsyncTask base that fixes the progress type to Void and leaves the parameter and result
 * types to subclasses.
 */
package com.norrovan.ma.yxy.qiater.utils;

import android.os.AsyncTask;

public abstract class MyResultAsyncTask<Params,Result> extends AsyncTask<Params,Void,Result> {



    public final AsyncTask<Params,Void,Result> executeProxy(Params... params){
        return null;
    }

}
