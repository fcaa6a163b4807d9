/*
 * Sends form and multipart POSTs, and plain GETs, to the app's server through Apache HttpClient,
 * and turns each response body into a JSONObject. Every method builds a fresh DefaultHttpClient
 * with its own connect and read timeouts and runs one request. It reads the body only on status
 * 200 and shuts the connection manager down in a finally block, so no client outlives a call. Most
 * methods prefix the given path with ApplicationConfig.SERVERADDRESS and send
 * ApplicationConfig.SESSIONID as a JSESSIONID cookie when it is not empty, which ties their
 * requests to one server session. Network exceptions reach the caller, while bodies that cannot be
 * parsed come back as null.
 */
package com.ixbetia.huangshi3exp.util;

import android.text.TextUtils;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.ContentBody;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CustRequest {

    private static String TAG = CustRequest.class.getSimpleName();

    //提交信息到 doRequest(actionName), 通过actionName到服务器中取得想要的数据
    public static JSONObject doRequest(String serveraddress,String ac, JSONObject pJsObj) throws Exception {
        String result = "";
        HttpClient hc = null;
        try {
            // The three pieces are joined with no separator, so any slash must come with the
            // arguments: serveraddress "user/" and ac "login" give SERVERADDRESS followed by
            // "user/login".
            String url = ApplicationConfig.SERVERADDRESS.concat(serveraddress).concat(ac);
            // Both limits are in milliseconds. A connection that takes longer than 10 s, or a read
            // that waits longer than 10 s between packets, throws out of execute.
            int timeoutConnection = 10000; // 10 seconds
            int timeoutSocket = 10000; // 10 seconds
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            hc = new DefaultHttpClient(httpParameters);
            HttpPost hp = new HttpPost(url);
            // The cookie header is added only when the session id is non-empty, so a request made
            // before an id is known goes out without a session.
            if(!"".equals(ApplicationConfig.SESSIONID)){
                hp.setHeader("Cookie", "JSESSIONID=" +  ApplicationConfig.SESSIONID);
            }
            List<NameValuePair> formparams = new ArrayList<NameValuePair>();
            // The whole object travels as one form field named pdata, URL-encoded as UTF-8:
            // {"id":1} is sent as pdata=%7B%22id%22%3A1%7D. pJsObj must not be null, because its
            // toString is called here.
            formparams.add(new BasicNameValuePair("pdata", pJsObj.toString()));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);
            hp.setEntity(entity);
            HttpResponse hr = hc.execute(hp);
            // Any status other than 200 leaves result empty and the body unread.
            if (hr.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(hr.getEntity(), HTTP.UTF_8);
            }
        } finally {
            // Shutting the connection manager down releases the socket in every case: when execute
            // succeeded, when it returned a non-200 status, and when it threw.
            if (hc != null) {
                hc.getConnectionManager().shutdown();
            }
        }
        JSONObject object;
		try {
			// A body that is a JSON object is returned as parsed. An empty result from a non-200
			// reply fails both parses and yields null.
			object = new JSONObject(result);
		} catch (JSONException e) {
			try {
				// A top-level array is wrapped so that callers still receive an object: a body of
				// [1,2] becomes {"pdata":[1,2]}.
				JSONArray array = new JSONArray(result);
				object = new JSONObject().put("pdata", array);
			} catch (JSONException e1) {
				// Only the object-parse error is printed; the array-parse error is dropped, and
				// null is returned.
				e.printStackTrace();
				object = null;
			}
		}
		return object;
    }

    /**
     * Issues a GET to path exactly as given, with no server prefix, no session cookie, and
     * 5-second connect and read limits. The body goes through the same object-or-wrapped-array
     * parse as the three-argument doRequest.
     */
    public static JSONObject doGetRequest(String path) throws Exception {
        HttpClient hc = null;
        String result = "";
        int timeoutConnection = 5000;
        int timeoutSocket = 5000;
        try {
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            hc = new DefaultHttpClient(httpParameters);
            HttpGet httpGet = new HttpGet(path);

            HttpResponse ressponse = hc.execute(httpGet);
            // Only a 200 reply is read. Anything else leaves result empty, and the parse below
            // then returns null.
            if (ressponse.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(ressponse.getEntity(), HTTP.UTF_8);
            }
        } finally {
            if (hc != null) {
                hc.getConnectionManager().shutdown();
            }
        }
        JSONObject object;
		try {
			object = new JSONObject(result);
		} catch (JSONException e) {
			try {
				JSONArray array = new JSONArray(result);
				object = new JSONObject().put("pdata", array);
			} catch (JSONException e1) {
				e.printStackTrace();
				object = null;
			}
		}
		return object;
    }

    //提交信息到 doRequest(actionName), 通过actionName到服务器中取得想要的数据
    public static JSONObject doRequest(String path, JSONObject pJsObj) throws Exception {
        String result = "";
        HttpClient hc = null;
        try {
            // Here path is the only suffix after SERVERADDRESS, and both limits are 5 s instead of
            // the 10 s used by the three-argument form.
            String url = ApplicationConfig.SERVERADDRESS.concat(path);
        	int timeoutConnection = 5000; // 5 seconds
        	int timeoutSocket = 5000; // 5 seconds
        	HttpParams httpParameters = new BasicHttpParams();
        	HttpConnectionParams.setConnectionTimeout(httpParameters,
        			timeoutConnection);
        	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        	hc = new DefaultHttpClient(httpParameters);
            HttpPost hp = new HttpPost(url);
            if(!"".equals(ApplicationConfig.SESSIONID)){
                hp.setHeader("Cookie", "JSESSIONID=" +  ApplicationConfig.SESSIONID);
            }
            List<NameValuePair> formparams = new ArrayList<NameValuePair>();
            // Same single pdata form field as above, so the server sees one URL-encoded JSON
            // string.
            formparams.add(new BasicNameValuePair("pdata", pJsObj.toString()));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);
            hp.setEntity(entity);
            HttpResponse hr = hc.execute(hp);
            if (hr.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(hr.getEntity(), HTTP.UTF_8);
            } 
        } finally {
            if (hc != null) {
                hc.getConnectionManager().shutdown();
            }
        }
        JSONObject object = null;
		try {
			// Only a JSON object is accepted here. An array body, an empty body from a non-200
			// reply, or any other text is swallowed, and null is returned.
			object = new JSONObject(result);
		} catch (JSONException e) {
			
		}
		return object;
    }

    //提交信息到 doRequest(actionName), 通过actionName到服务器中取得想要的数据
    public static JSONObject doRequest(String path, JSONObject pJsObj, String pdata) throws Exception {
        String result = "";
        HttpClient hc = null;
        try {
            String url = ApplicationConfig.SERVERADDRESS.concat(path);
        	int timeoutConnection = 5000; // 5 seconds
        	int timeoutSocket = 5000; // 5 seconds
        	HttpParams httpParameters = new BasicHttpParams();
        	HttpConnectionParams.setConnectionTimeout(httpParameters,
        			timeoutConnection);
        	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        	hc = new DefaultHttpClient(httpParameters);
            HttpPost hp = new HttpPost(url);
            if(!"".equals(ApplicationConfig.SESSIONID)){
                hp.setHeader("Cookie", "JSESSIONID=" +  ApplicationConfig.SESSIONID);
            }
            List<NameValuePair> formparams = new ArrayList<NameValuePair>();
            // The caller chooses the field name: pdata "data" with {"a":1} sends
            // data=%7B%22a%22%3A1%7D instead of a pdata field.
            formparams.add(new BasicNameValuePair(pdata, pJsObj.toString()));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);
            hp.setEntity(entity);
            HttpResponse hr = hc.execute(hp);
            if (hr.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(hr.getEntity(), HTTP.UTF_8);
            } 
        } finally {
            if (hc != null) {
                hc.getConnectionManager().shutdown();
            }
        }
        JSONObject object = null;
		try {
			// Same object-only parse: null for anything that is not a JSON object.
			object = new JSONObject(result);
		} catch (JSONException e) {
			
		}
		return object;
    }
    
    /**
     * Posts profile fields as multipart/form-data so that an avatar file can go in the same
     * request. Every value is looked up by key in pJsObj, and path is prefixed with SERVERADDRESS.
     * Returns the parsed object, or null when the reply is not a JSON object.
     */
    public static JSONObject uploadUserInfo(String path, JSONObject pJsObj) throws Exception {
        String result = "";
        HttpClient hc = null;
        try {
            String url = ApplicationConfig.SERVERADDRESS.concat(path);
        	LogUtil.logZjp("url_02 = " + url);
            int timeoutConnection = 10000; // 10 seconds
            int timeoutSocket = 10000; // 10 seconds
        	HttpParams httpParameters = new BasicHttpParams();
        	HttpConnectionParams.setConnectionTimeout(httpParameters,
        			timeoutConnection);
        	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        	hc = new DefaultHttpClient(httpParameters);
            HttpPost hp = new HttpPost(url);
            if(!"".equals(ApplicationConfig.SESSIONID)){
                hp.setHeader("Cookie", "JSESSIONID=" +  ApplicationConfig.SESSIONID);
            }
            MultipartEntity mpEntity = new MultipartEntity(); //文件传输
    		// optString returns an empty string for an absent key, so all six text parts are
    		// always sent, and they are empty when the caller left them out.
    		mpEntity.addPart("userId", new StringBody(pJsObj.optString("userId"), Charset.forName("UTF-8")));
    		mpEntity.addPart("userBirthday", new StringBody(pJsObj.optString("userBirthday"), Charset.forName("UTF-8")));
    		mpEntity.addPart("userSex", new StringBody(pJsObj.optString("userSex"), Charset.forName("UTF-8")));
    		mpEntity.addPart("phoneNum", new StringBody(pJsObj.optString("phoneNum"), Charset.forName("UTF-8")));
            mpEntity.addPart("address", new StringBody(pJsObj.optString("address"), Charset.forName("UTF-8")));
            mpEntity.addPart("userEmail", new StringBody(pJsObj.optString("userEmail"), Charset.forName("UTF-8")));
    		//有旧密码
    		if (!TextUtils.isEmpty(pJsObj.optString("oldPassword")) && !TextUtils.isEmpty(pJsObj.optString("newPassword"))) {
    			mpEntity.addPart("oldPassword", new StringBody(pJsObj.optString("oldPassword"), Charset.forName("UTF-8")));
        		mpEntity.addPart("newPassword", new StringBody(pJsObj.optString("newPassword"), Charset.forName("UTF-8")));
			}
            
            //有图片
            if (!TextUtils.isEmpty(pJsObj.optString("image_path"))) {
            	File file = new File(pJsObj.optString("image_path"));
    			ContentBody cbFile = new FileBody(file, "image/jpeg");
    			mpEntity.addPart("img", cbFile);
			}
          
            hp.setEntity(mpEntity);
            HttpResponse hr = hc.execute(hp);
            if (hr.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(hr.getEntity(), HTTP.UTF_8);
            } 
        } finally {
            if (hc != null) {
                hc.getConnectionManager().shutdown();
            }
        }
        JSONObject object = null;
		try {
			object = new JSONObject(result);
		} catch (JSONException e) {
			
		}
		return object;
    }
    
    /**
     * Sends userId and one image file as multipart under 10-second limits. Unlike uploadUserInfo,
     * it adds the img part without looking at whether image_path is set.
     */
    public static JSONObject uploadUserImage(String path, JSONObject pJsObj) throws Exception {
        String result = "";
        HttpClient hc = null;
        try {
            String url = ApplicationConfig.SERVERADDRESS.concat(path);
        	LogUtil.logZjp("url_03 = " + url);
            LogUtil.logZjp("pJsObj_03 = " + pJsObj);
            int timeoutConnection = 10000; // 10 seconds
            int timeoutSocket = 10000; // 10 seconds
        	HttpParams httpParameters = new BasicHttpParams();
        	HttpConnectionParams.setConnectionTimeout(httpParameters,
        			timeoutConnection);
        	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        	hc = new DefaultHttpClient(httpParameters);
            HttpPost hp = new HttpPost(url);
            if(!"".equals(ApplicationConfig.SESSIONID)){
                hp.setHeader("Cookie", "JSESSIONID=" +  ApplicationConfig.SESSIONID);
            }
            MultipartEntity mpEntity = new MultipartEntity(); //文件传输
    		mpEntity.addPart("userId", new StringBody(pJsObj.optString("userId"), Charset.forName("UTF-8")));
            
            // The file is only named here. FileBody streams its bytes from disk when execute
            // writes the request body.
            File file = new File(pJsObj.optString("image_path"));
            ContentBody cbFile = new FileBody(file, "image/jpeg");
            mpEntity.addPart("img", cbFile);
          
            hp.setEntity(mpEntity);
            HttpResponse hr = hc.execute(hp);
            if (hr.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(hr.getEntity(), HTTP.UTF_8);
            } 
        } finally {
            if (hc != null) {
                hc.getConnectionManager().shutdown();
            }
        }
        JSONObject object = null;
		try {
			object = new JSONObject(result);
		} catch (JSONException e) {
			
		}
		return object;
    }

    /**
     * Posts caller-built name/value pairs to path, which is used verbatim as the full URL, with no
     * SERVERADDRESS prefix, no session cookie, and 10-second limits.
     */
    public static JSONObject doRequest(String path, List<NameValuePair> formparams) throws Exception {
        String result = "";
        HttpClient hc = null;
        String url = path;
        try {
            LogUtil.logZjp("url = " + url);
            int timeoutConnection = 10000; // 10 seconds
            int timeoutSocket = 10000; // 10 seconds
        	HttpParams httpParameters = new BasicHttpParams();
        	HttpConnectionParams.setConnectionTimeout(httpParameters,
        			timeoutConnection);
        	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        	hc = new DefaultHttpClient(httpParameters);
            HttpPost hp = new HttpPost(url);
            // The pairs are encoded as UTF-8 in list order, and a name that appears twice is sent
            // as two fields.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);
            hp.setEntity(entity);
            HttpResponse hr = hc.execute(hp);
            if (hr.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(hr.getEntity(), HTTP.UTF_8);
            } 
        } finally {
            if (hc != null) {
                hc.getConnectionManager().shutdown();
            }
        }
        JSONObject object = null;
		try {
			// As in the other object-only methods, an empty or non-object body gives null.
			object = new JSONObject(result);
		} catch (JSONException e) {
			
		}
		return object;
    }

}
