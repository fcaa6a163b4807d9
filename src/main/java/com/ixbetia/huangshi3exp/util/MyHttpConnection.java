/*
 * Sends blocking HTTP requests with Apache HttpClient and returns the body as UTF-8 text. On a
 * status other than 200, or when a request fails, it returns the empty string. Each call builds
 * its own DefaultHttpClient from the static params and shuts its connection manager down in
 * finally. The POST forms send url-encoded bodies: one wraps a whole JSON object under a single
 * field name, the other sends each map entry as its own field.
 */
package com.ixbetia.huangshi3exp.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHttpConnection
{
    public static HttpClient client;
    /**
     * Holds the shared timeouts. Only the constructor assigns them, so an instance must be created
     * before the static methods run for the 5 s connect and 10 s read limits to apply.
     */
    public static HttpParams params;
    
    public MyHttpConnection()
    {
        params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 10000);
    }
    
    /**
     * post 需要 该输入下的 HttpClient连接
     * */
    public static String doPostJson(String uri, JSONObject jb ,String name) throws Exception
    {
        String result = "";
        HttpClient client = new DefaultHttpClient(params);
        try
        {
            HttpPost hp = new HttpPost(uri);
            List<NameValuePair> lnvp = new ArrayList<NameValuePair>();
            // The body becomes name=<json text>, url-encoded. For example, name data with {"a":1}
            // sends data=%7B%22a%22%3A1%7D.
            lnvp.add(new BasicNameValuePair(name, jb.toString()));
            hp.setEntity(new UrlEncodedFormEntity(lnvp, HTTP.UTF_8));
            
            HttpResponse hr = client.execute(hp);
            
            
            // A non-200 reply leaves result empty. Exceptions inside the try are printed and
            // swallowed, so the caller sees them only as an empty string.
            if(hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                result = EntityUtils.toString(hr.getEntity(),HTTP.UTF_8);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally{
            closehttp(client);
        }
        return result;
    }
    
    public static String doPostJson(String uri,Map<String,String> d) throws Exception {
        String result = "";
        HttpClient client = new DefaultHttpClient(params);
        try
        {
            HttpPost hp = new HttpPost(uri);
            List<NameValuePair> lnvp = new ArrayList<NameValuePair>();
            
            // Adds one form field per entry, in the map's iteration order.
            for(Map.Entry<String, String> m : d.entrySet()){
                lnvp.add(new BasicNameValuePair(m.getKey(), m.getValue()));
            }
            hp.setEntity(new UrlEncodedFormEntity(lnvp, HTTP.UTF_8));
            
            HttpResponse hr = client.execute(hp);
            if(hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                result = EntityUtils.toString(hr.getEntity(),HTTP.UTF_8);
            }
            // This early return still runs finally, so the client is shut down on this path too.
            return result;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally{
            closehttp(client);
        }
        return result;
    }
    
    /**
     * Works like the POST helpers but sends a GET to uri; an exception here is dropped without
     * being printed.
     */
    public static String doGetJson(String uri) throws JSONException {
        String result = "";
        HttpClient client = new DefaultHttpClient(params);
        try
        {
            HttpGet hg = new HttpGet(uri);
            HttpResponse hr = client.execute(hg);
            if(hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                result = EntityUtils.toString(hr.getEntity(),HTTP.UTF_8);
            }
        }
        catch(Exception e)
        {}
        finally{
            closehttp(client);
        }
        return result;
    }
    
    /**
     * Shutting down the manager releases this client's connections, and the client cannot be used
     * afterwards.
     */
    private static void closehttp(HttpClient hp){
        hp.getConnectionManager().shutdown();
    }
}
