/*
 * Sends GET and POST requests through TwitterRestClient and routes each response to overridable
 * hooks on this center. Every request method builds an anonymous MyResponseHandler whose callbacks
 * log the body and call the start, success, failure and finish hooks with the caller's taskId and
 * listener. The base success hooks only print and the failure hooks do nothing, so subclasses
 * override them to parse content and notify the listener. flagGetRequestParams decides whether
 * params go through Utils.getRequestParams first. Exceptions while building or dispatching a
 * request are caught, so a setup failure reaches no listener.
 */
package com.norrovan.ma.yxy.qiater.business;

import android.content.Context;

import com.norrovan.ma.yxy.qiater.log.Logger;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * T is the result type the ResponseListener receives; this base class never builds a T itself and
 * leaves parsing to subclass overrides of the success hooks.
 */
public class AbsModelCenter<T extends ResultDto> {

    /**
     * Defaults to true. While it is true, getRequest, getRequestWithHeader, postRequest and
     * postRequestWithHeader hand requestParams to Utils.getRequestParams before logging and
     * sending. ListDataCenter's boolean constructor is the shown way to set it to false.
     */
    protected boolean flagGetRequestParams = true;


    /**
     * Sends a GET to urlPart with requestParams. Every handler callback carries taskId, so one
     * listener can tell apart several requests it started.
     */
    public void getRequest(String urlPart, final RequestParams requestParams, final int taskId, final ResponseListener<T> listener) {
        try {
            if (flagGetRequestParams) {
                Utils.getRequestParams(requestParams);
            }
            // requestParams must be non-null. A null value throws by this line at the latest, the
            // catch below absorbs it, and no request is sent and no listener callback is made.
            logger.info("REQUEST-GET:" + urlPart + "?" + requestParams.toString());
            MyResponseHandler handler = new MyResponseHandler() {

                // Calls the listener directly instead of going through onResponseStart, so a
                // subclass override of that hook is never reached for GET requests. A null
                // listener is skipped.
                @Override
                public void onStart() {
                    if (listener != null) {
                        listener.onResponseStart(taskId);
                    }
                }

                // Both success overloads run the superclass handling first, then log the body and
                // forward it to the matching onResponseSuccess hook together with taskId and
                // listener.
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    logger.info("RESPONSE-Success:" + content);
                    onResponseSuccess(taskId, content, listener);
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    logger.info("RESPONSE-Success:" + content);
                    onResponseSuccess(statusCode, taskId, content, listener);
                }

                // The Throwable is not passed on: failure hooks get only taskId and content, plus
                // the status code in the other overload.
                @Override
                public void onFailure(Throwable error, String content) {
                    logger.info("RESPONSE-Failure:" + content);
                    onResponseFailure(taskId, content, listener);
                }

                @Override
                public void onFailure(int statusCode, Throwable error, String content) {
                    logger.info("RESPONSE-Failure:" + content);
                    onResponseFailure(statusCode, taskId, content, listener);
                }

                // Finish always goes through onResponseFinish, which reaches the listener only
                // when it is non-null.
                @Override
                public void onFinish() {
                    onResponseFinish(taskId, listener);
                }
            };
            // TwitterRestClient.get dispatches the request with this handler, and all listener
            // notification happens through the callbacks above.
            TwitterRestClient.get(urlPart, requestParams, handler);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same flow as getRequest, but the request carries the given headers and context is passed
     * through to TwitterRestClient.getWithHeader.
     */
    public void getRequestWithHeader(final Context context, String urlPart, final Header[] headers, final RequestParams requestParams, final int taskId, final ResponseListener<T> listener) {
        try {
            if (flagGetRequestParams) {
                Utils.getRequestParams(requestParams);
            }
            logger.info("REQUEST-GET:" + urlPart + "?" + requestParams.toString());
            MyResponseHandler handler = new MyResponseHandler() {

                // As in getRequest, the start callback goes straight to the listener and bypasses
                // the onResponseStart hook.
                @Override
                public void onStart() {
                    if (listener != null) {
                        listener.onResponseStart(taskId);
                    }
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    logger.info("RESPONSE-Success:" + content);
                    onResponseSuccess(taskId, content, listener);
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    logger.info("RESPONSE-Success:" + content);
                    onResponseSuccess(statusCode, taskId, content, listener);
                }

                // Failure handling matches getRequest: the content is logged and handed to the
                // overridable failure hook.
                @Override
                public void onFailure(Throwable error, String content) {
                    logger.info("RESPONSE-Failure:" + content);
                    onResponseFailure(taskId, content, listener);
                }

                @Override
                public void onFailure(int statusCode, Throwable error, String content) {
                    logger.info("RESPONSE-Failure:" + content);
                    onResponseFailure(statusCode, taskId, content, listener);
                }

                @Override
                public void onFinish() {
                    onResponseFinish(taskId, listener);
                }
            };


            // Headers and params are passed separately, so headers are not run through
            // Utils.getRequestParams.
            TwitterRestClient.getWithHeader(context,urlPart, headers,requestParams, handler);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * POST counterpart of getRequest. Unlike the GET methods, its start callback goes through the
     * overridable onResponseStart hook.
     */
    public void postRequest(String urlPart, RequestParams requestParams, final int taskId, final ResponseListener<T> listener) {
        try {
            if (flagGetRequestParams) {
                Utils.getRequestParams(requestParams);
            }
            // The log line formats posted params as a query string, which makes GET and POST
            // entries easy to compare in the logs.
            logger.info("REQUEST-POST:" + urlPart + "?" + requestParams.toString());
            TwitterRestClient.post(urlPart, requestParams, new MyResponseHandler() {

                // Routed through onResponseStart, so a subclass override of that hook applies to
                // every POST method.
                @Override
                public void onStart() {
                    onResponseStart(taskId, listener);
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    logger.info("RESPONSE-Success:" + content);
                    onResponseSuccess(taskId, content, listener);
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    logger.info("RESPONSE-Success:" + content);
                    onResponseSuccess(statusCode, taskId, content, listener);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    logger.info("RESPONSE-Failure:" + content);
                    onResponseFailure(taskId, content, listener);
                }

                @Override
                public void onFailure(int statusCode, Throwable error, String content) {
                    logger.info("RESPONSE-Failure:" + content);
                    onResponseFailure(statusCode, taskId, content, listener);
                }

                // Finish reaches the listener through onResponseFinish, the same hook the GET
                // methods use.
                @Override
                public void onFinish() {
                    onResponseFinish(taskId, listener);
                }

            });
        } catch (Exception e) {

        }
    }

    /**
     * Posts requestParams exactly as given. Utils.getRequestParams is never applied here, whatever
     * value flagGetRequestParams holds.
     */
    public void postRequestWithoutParams(String urlPart, final RequestParams requestParams, final int taskId, final ResponseListener<T> listener) {
        try {
            // A null requestParams throws here. The exception is caught, so nothing is sent and
            // the listener gets no callbacks.
            logger.info("REQUEST-POST:" + urlPart + "?" + requestParams.toString());
            TwitterRestClient.post(urlPart, requestParams, new MyResponseHandler() {

                @Override
                public void onStart() {
                    onResponseStart(taskId, listener);
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    logger.info("RESPONSE-Success:" + content);
                    onResponseSuccess(taskId, content, listener);
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    logger.info("RESPONSE-Success:" + content);
                    onResponseSuccess(statusCode, taskId, content, listener);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    logger.info("RESPONSE-Failure:" + content);
                    onResponseFailure(taskId, content, listener);
                }

                @Override
                public void onFailure(int statusCode, Throwable error, String content) {
                    logger.info("RESPONSE-Failure:" + content);
                    onResponseFailure(statusCode, taskId, content, listener);
                }

                @Override
                public void onFinish() {
                    onResponseFinish(taskId, listener);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Adds headers and an explicit contentType to postRequest's flow. context is passed through to
     * TwitterRestClient.postWithHeader.
     */
    public void postRequestWithHeader(Context context, String urlPart,Header[] headers,RequestParams requestParams,String contentType, final int taskId, final ResponseListener<T> listener) {
        try {
            if (flagGetRequestParams) {
                Utils.getRequestParams(requestParams);
            }
            logger.info("REQUEST-POST:" + urlPart + "?" + requestParams.toString());
            TwitterRestClient.postWithHeader(context, urlPart, headers,requestParams,contentType, new MyResponseHandler() {

                @Override
                public void onStart() {
                    onResponseStart(taskId, listener);
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    logger.info("RESPONSE-Success:" + content);
                    onResponseSuccess(taskId, content, listener);
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    logger.info("RESPONSE-Success:" + content);
                    onResponseSuccess(statusCode, taskId, content, listener);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    logger.info("RESPONSE-Failure:" + content);
                    onResponseFailure(taskId, content, listener);
                }

                @Override
                public void onFailure(int statusCode, Throwable error, String content) {
                    logger.info("RESPONSE-Failure:" + content);
                    onResponseFailure(statusCode, taskId, content, listener);
                }

                @Override
                public void onFinish() {
                    onResponseFinish(taskId, listener);
                }

            });
        } catch (Exception e) {

        }
    }

    /**
     * Posts ent as the body with the given contentType and headers. requestParams is not handed to
     * the client, no request line is logged, and flagGetRequestParams has no effect here.
     */
    public void postRequestWithHeaderAndEntity(Context context, String urlPart,Header[] headers,RequestParams requestParams, HttpEntity ent, String contentType, final int taskId, final ResponseListener<T> listener) {
        try {
            TwitterRestClient.postWithHeaderAndEntity(context, urlPart, headers,ent,contentType, new MyResponseHandler() {

                @Override
                public void onStart() {
                    onResponseStart(taskId, listener);
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    logger.info("RESPONSE-Success:" + content);
                    onResponseSuccess(taskId, content, listener);
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    logger.info("RESPONSE-Success:" + content);
                    onResponseSuccess(statusCode, taskId, content, listener);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    logger.info("RESPONSE-Failure:" + content);
                    onResponseFailure(taskId, content, listener);
                }

                @Override
                public void onFailure(int statusCode, Throwable error, String content) {
                    logger.info("RESPONSE-Failure:" + content);
                    onResponseFailure(statusCode, taskId, content, listener);
                }

                @Override
                public void onFinish() {
                    onResponseFinish(taskId, listener);
                }

            });
        } catch (Exception e) {

        }
    }

    /**
     * Shared start hook for the POST methods. A null listener receives nothing.
     */
    public void onResponseStart(int taskId, final ResponseListener<T> listener) {
        if (listener != null) {
            listener.onResponseStart(taskId);
        }
    }

    /**
     * Finish hook used by every request method. None of the centers shown here override it, so it
     * always simply forwards taskId when a listener exists.
     */
    public void onResponseFinish(int taskId, final ResponseListener<T> listener) {
        if (listener != null) {
            listener.onResponseFinish(taskId);
        }
    }

    /**
     * The default success hook only prints taskId and content and never calls the listener. A
     * center that does not override it leaves its listener with just start and finish.
     */
    public void onResponseSuccess(int taskId, String content, final ResponseListener<T> listener) {
        try {
            Utils.print("AbsModelCenter onResponseSuccess: taskId:" + taskId + "---content:" + content);
        } catch (Exception e) {

        }
    }

    /**
     * Status-code variant with the same print-only default. BigDataCenter and ListDataCenter
     * override it; MessageModelCenter does not.
     */
    public void onResponseSuccess(int statusCode, int taskId, String content, final ResponseListener<T> listener) {
        try {
            Utils.print("AbsModelCenter onResponseSuccess with statusCode: statusCode:" + statusCode + "taskId:" + taskId + "---content:" + content);
        } catch (Exception e) {

        }
    }

    /**
     * Failure hooks are empty by default. Without an override, a listener learns of a failed
     * request only through onResponseFinish.
     */
    public void onResponseFailure(int taskId, String content, final ResponseListener<T> listener) {
    }

    public void onResponseFailure(int statusCode, int taskId, String content, final ResponseListener<T> listener) {
    }

    /**
     * Logger per center instance. The anonymous handlers above and in subclasses reach it through
     * their enclosing instance.
     */
    Logger logger = Logger.getLogger(AbsModelCenter.class);
}
