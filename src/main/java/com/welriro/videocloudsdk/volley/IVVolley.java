/*
 * Holds one shared set of Volley request queues, four for general requests and four for image
 * requests, and hands each new request to the next queue in turn. Every request gets a 50-second
 * timeout, no retries, caching turned off, and a default tag when its own is empty. A static
 * vector of pending web-service objects is searched by tag, or by tag, url and body, and entries
 * are removed by tag or by identity. Each search loops over a snapshot copy, so changes to the
 * vector during the loop do not affect it. An image loader is built on the first image queue.
 */
package com.welriro.videocloudsdk.volley;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.welriro.videocloudsdk.IVVideoCloudSdk;
import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;
import java.util.Vector;

public class IVVolley {


    /**
     * Entries are added outside this class; here the vector is only read and removed from.
     */
    public static Vector<VCWebServiceBase> pendingRequests = new Vector<VCWebServiceBase>();

    public static final int MAX_QUEUE_COUNT = 4;
    public static final int MAX_IMAGE_QUEUE_COUNT = 4;
    private ArrayList<RequestQueue> requestQueues;
    private ArrayList<RequestQueue> imageRequestQueues;
    private static int queueCount;
    private static int imageQueueCount;
    private static IVImageLoader mIvImageLoader;
    private String DEFAULT_TAG = "VCWebServiceBase";
    /**
     * Runs once, on the first getInstance call, and creates all eight queues from
     * IVVideoCloudSdk.appContext, so that context must already be set by then.
     */
    private IVVolley() {
        requestQueues        = new ArrayList<RequestQueue>();
        imageRequestQueues   = new ArrayList<RequestQueue>();

        for (int i = 0; i < MAX_QUEUE_COUNT; i++) {
            RequestQueue reqQ = Volley.newRequestQueue(IVVideoCloudSdk.appContext);
            requestQueues.add(reqQ);
        }
        for (int i = 0; i < MAX_IMAGE_QUEUE_COUNT; i++) {
            RequestQueue reqQ = Volley.newRequestQueue(IVVideoCloudSdk.appContext);
            imageRequestQueues.add(reqQ);
        }
        // The loader is static and set only here, so it always uses the first image queue.
        if (mIvImageLoader ==null)
        {
            mIvImageLoader = new IVImageLoader(imageRequestQueues.get(0));
        }
    }

    /**
     * The JVM initialises this holder class lazily and only once, which makes getInstance return
     * the single instance without explicit locking.
     */
    private static class SingletonHelper{
        private static final IVVolley _instance = new IVVolley();
    }

    public static IVVolley getInstance(){
        return SingletonHelper._instance;
    }

    public <T> void addToRequestQueue(Request<T> req,String tag) {
        try {
            // The arguments are a 50,000 ms timeout, zero retries and a backoff multiplier of 1.0.
            req.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
            req.setTag(TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag);
            req.setShouldCache(false);

            // spread requests round-robin over the queues
            requestQueues.get(queueCount%MAX_QUEUE_COUNT).add(req);
            // The counter is advanced after the add, so with queueCount at 5 the request went to
            // queue 5 % 4 = 1 and the next one goes to queue 2.
            queueCount++;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public <T> void addToImageRequestQueue(Request<T> req,String tag) {
        try {
            req.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
            req.setTag(TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag);
            req.setShouldCache(false);

            imageRequestQueues.get(imageQueueCount%MAX_IMAGE_QUEUE_COUNT).add(req);
            imageQueueCount++;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Matches tags case-insensitively and returns true on the first hit.
     */
    public boolean isRequestExist(String tag)
    {
        for(VCWebServiceBase webservice : new ArrayList<VCWebServiceBase>(pendingRequests))
        {
            if(webservice.getPublicTag().equalsIgnoreCase(tag))
                return true;
        }

        return false;
    }



    public void listPendingRequest()
    {
        StringBuilder sb = new StringBuilder("Response:"+"isRequestExist:pending size-> "+pendingRequests.size());

        for(VCWebServiceBase webservice : new ArrayList<VCWebServiceBase>(pendingRequests))
        {
            sb.append(" "+webservice.getPublicTag()+"  "+webservice.getPublicUrl());
        }

        VCLog.error("WEBSERVICES",sb.toString());
    }

    /**
     * Returns a new vector, empty when no tag matches.
     */
    public Vector<VCWebServiceBase> getPendingRequestsByTag(String tag)
    {
        Vector<VCWebServiceBase> PendingRequests = new Vector<VCWebServiceBase>();

        for(VCWebServiceBase webservice : new ArrayList<VCWebServiceBase>(pendingRequests))
        {
            if(webservice.getPublicTag().equalsIgnoreCase(tag))
                PendingRequests.add(webservice);

        }

        return PendingRequests;
    }

    /**
     * A duplicate must share the tag (case-insensitive), and its url and body must match exactly.
     */
    public synchronized boolean isRequestExist(VCWebServiceBase request)
    {
        String tag = request.getPublicTag();
        String body = request.getPublicRequestBody();
        String url = request.getPublicUrl();

        Vector<VCWebServiceBase> PendingRequests = getPendingRequestsByTag(tag);

        for(VCWebServiceBase webservice : PendingRequests)
        {
            if (webservice.getPublicUrl().equals(url) && webservice.getPublicRequestBody().equals(body))
                return true;
        }

        return false;
    }

    /**
     * Only the first entry whose tag matches is collected, so one call removes one request per
     * tag.
     */
    public synchronized void removeProcessedRequest(String tag)
    {
        ArrayList<VCWebServiceBase> webserviceRemovearray = new ArrayList<VCWebServiceBase>();

        for(VCWebServiceBase webservice : new ArrayList<VCWebServiceBase>(pendingRequests))
        {
            if(webservice.getPublicTag().equalsIgnoreCase(tag))
            {
                webserviceRemovearray.add(webservice);
                break;
            }

        }

        pendingRequests.removeAll(webserviceRemovearray);

    }


    /**
     * Compares by reference, so an equal but distinct request object is not removed.
     */
    public void removeProcessedRequest(VCWebServiceBase request)
    {
        ArrayList<VCWebServiceBase> webserviceRemovearray = new ArrayList<VCWebServiceBase>();

        for(VCWebServiceBase webservice : new ArrayList<VCWebServiceBase>(pendingRequests))
        {
            if (webservice == request) {
                webserviceRemovearray.add(webservice);
                break;
            }
        }

        pendingRequests.removeAll(webserviceRemovearray);

    }



    public IVImageLoader getIVImageLoader()
    {
        return mIvImageLoader;
    }

    /**
     * Only emits the event; the queues and pending requests are left unchanged.
     */
    public void notifyNoNetworkAvailable() {
        // notifier 9 with event 1000: no network available
        NotifierFactory.getInstance().getNotifier(9).eventNotify(1000, null);
    }
}
