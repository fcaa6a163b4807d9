/*
 * Runs one JSON request off the UI thread and reports the outcome to a CustHandler. The caller
 * builds the task with a context, a handler and an action name, may set a dialog message, then
 * executes it with one JSONObject of parameters. onPreExecute creates a progress dialog.
 * doInBackground checks the local connection, passes the action and parameters to
 * CustRequest.doRequest, and records resultCode. onPostExecute dismisses the dialog and posts a
 * Message whose what is resultCode and whose obj is the returned JSON. The static helpers inspect
 * connectivity, and testNetwork3 also probes the server over HTTP.
 */
package com.ixbetia.huangshi3exp.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义AsyncTask
 */
public final class CustAsyncTask extends AsyncTask<JSONObject, Void, JSONObject> {
	/**
	 * 上下文
	 */
	private Context context = null;
	/**
	 * 进度条信息
	 */
	private String message;
	/**
	 * 进度条是否随时可以取消
	 */
	private boolean cancelable = true;
	/**
	 * 操作结果代码
	 */
	private int resultCode;
	/**
	 * 进度条对象
	 */
	private ProgressDialog progressDialog;
	/**
	 * Request name handed to CustRequest.doRequest. It is also compared with MyContant constants
	 * and literal names to pick per-action handling.
	 */
	private String action;
	private CustHandler handler;
	/**
	 * When true, the dialog is still created but never shown. The three-argument constructor
	 * leaves it false.
	 */
	private boolean silent;
	public CustAsyncTask(final Context context, final CustHandler handler, final String action) {

		this.context = context;
		this.handler = handler;
		this.action = action;
		
	}
	public CustAsyncTask(final Context context, final CustHandler handler, final String action, final boolean silent) {

		this.context = context;
		this.handler = handler;
		this.action = action;
		this.silent = silent;
	}
	/**
	 * 判断WIFI是否可用
	 */
	public static boolean isWifiConnected(Context context) {
		// A null context, or no Wi-Fi network info, gives false. Otherwise the result is the Wi-Fi
		// entry's availability, whichever network is active.
		if (context != null) {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (mWiFiNetworkInfo != null) {
					return mWiFiNetworkInfo.isAvailable();
				}
		 }
		return false;
		
	}

	/**
	 * 判断当前活动网络是否可用
	 */
	 public static boolean isNetworkConnected(Context context) {
	        // Looks only at the currently active network, so it gives false when no network is
	        // active.
	        if (context != null) { 
	           ConnectivityManager mConnectivityManager = (ConnectivityManager) context .getSystemService(Context.CONNECTIVITY_SERVICE);
	           NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
	           if (mNetworkInfo != null) {
	                return mNetworkInfo.isAvailable();
	            }
	        }
	        return false;
	    }
	 /** 
     * 测试网络 
     */  
    public static boolean testNetWork1(Context cxt){  
    	
        ConnectivityManager conManager = (ConnectivityManager)cxt.getSystemService(Context.CONNECTIVITY_SERVICE);  
        //mobile Data Network  
        NetworkInfo mobileInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Only the mobile and Wi-Fi types are examined, and only the CONNECTED state counts. A
        // connecting state or any other transport gives false.
        NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;  
       
        if(NetworkInfo.State.CONNECTED == mobile){//首先判断移动网络  
        	return true;  
        }else{  
            //wifi   
            NetworkInfo wifiInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;  
            if(NetworkInfo.State.CONNECTED == wifi){  //其次判断WIFI 
            	return true;  
            }  
            return false;  
          
        }  
    }  
   /**
    * Delegates to testNetWork1, so the instance check used by doInBackground relies on local
    * connection state alone and sends no probe request.
    */
   public static boolean testNetwork2(Context ctx) {
    	return testNetWork1(ctx);
    }
    public static boolean testNetwork3(Context ctx) {
    	 boolean networkRet=false;
         //检测网络连接
         ConnectivityManager mConnectivityManager = (ConnectivityManager)ctx
                 .getSystemService(Context.CONNECTIVITY_SERVICE);

         if (mConnectivityManager != null) {
             NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

             if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                 networkRet = true;
             }
         }
         // The HTTP probe runs only when an active network is available. It can block for up to
         // the 10 s connect timeout plus the 10 s read timeout, so call it from a background
         // thread.
         if(networkRet){
        	 //1.检测网络是否畅通
        String url = ApplicationConfig.SERVERADDRESS;
 		String responseJsonResult = null;
 		final int timeoutConnection = 10000;
 		final int timeoutSocket = 10 * 1000;
 		try {
 			HttpParams httpParameters = new BasicHttpParams();
 			// Set the timeout in milliseconds until a connection is established
 			// and the socket timeout (SO_TIMEOUT) for waiting for data.
 			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
 			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
 			HttpClient client;
 			client = new DefaultHttpClient(httpParameters);
 			// 2.检测是否能连接到服务器
 			url = url+ ContentValueUrl.URL4 + "/mobile/testLink_News.do";
 			HttpGet httpGet = new HttpGet(url);
 			HttpResponse ressponse = client.execute(httpGet);
 			
 			if (ressponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
 				responseJsonResult = EntityUtils.toString(ressponse.getEntity(),
 						HTTP.UTF_8);
 			}
 			// 解析返回结果
 			if (TextUtils.isEmpty(responseJsonResult)) {
 				LogUtil.logZjp("testNetwork2检测无网络");
				networkRet = false;
			} else {
				networkRet = true;
			}
 			
 		} catch (Exception e) {
 			// Every exception here, including timeouts and unknown hosts, is turned into false
 			// rather than being thrown.
 			networkRet = false;
 			LogUtil.logZjp("testNetwork2检测无网络,错误信息="+e.getMessage());
 			e.printStackTrace();
 		}
         } else {
        	LogUtil.logZjp("网络关闭");
 		}
         return networkRet;
    }
    public boolean testNetwork() {
    	return testNetwork2(context);
    }
    
	@Override
	public JSONObject doInBackground(final JSONObject... params) {
		JSONObject rdata = null;
		// When offline, no request is made. jsArr1 is always empty, so the reply is always
		// {"result":false,"pdata":"暂无数据"} with resultCode 0. That is the same value as
		// CustHandler.RESPONSE_SUC, so a handler must read the result field to tell this case
		// apart.
		if(!testNetwork()){
			  rdata = new JSONObject();
	          JSONArray jsArr1 = new JSONArray();
	          try {
	              if (jsArr1.length() > 0) {
	                  rdata.put("result", true);
	                  rdata.put("pdata", jsArr1);
	              } else {
	                  rdata.put("result", false);
	                  rdata.put("pdata", "暂无数据");
	              }
	          } catch (JSONException e) {
	              e.printStackTrace();
	          }
	          resultCode = 0;
			return rdata;
		}
		try {
			// For MyContant.NEWS_URL no request is sent, so rdata stays null and the task reports
			// CustHandler.CONN_ERROR.
			if(action.equals(MyContant.NEWS_URL)){
				// 不发送请求
			}else {
				// params[0] is required. Executing with no arguments throws inside this try, and
				// the catch below takes it.
				rdata = CustRequest.doRequest(action, params[0]);
			}
			if (rdata == null) {
				resultCode = CustHandler.CONN_ERROR;
			} else {
				resultCode = CustHandler.RESPONSE_SUC;
				// dataList only feeds the log line below. The per-action branches never modify
				// rdata, which is returned as doRequest gave it.
				JSONArray dataList = rdata.optJSONArray("pdata");
				try {
					if(action.equals(MyContant.CATEGORY_URL)){
					}else if(action.equals("listDepartment")){
					}else if(action.equals("listMstd")){
					}else if(action.equals(MyContant.NEWS_URL)){
					}else if(action.equals("listComment")){
						// When pdata holds exactly one element, that element's data array is
						// counted instead, while rdata keeps its nested shape. A null pdata makes
						// this line throw, and the inner catch absorbs it.
						if(dataList.length() == 1){  
							// 评论数据嵌套在第一个元素的data中
							dataList = dataList.optJSONObject(0).optJSONArray("data");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				 // If rdata has no pdata array, dataList is null and this line throws. The outer
				 // catch then returns rdata with resultCode already set to RESPONSE_SUC.
				 LogUtil.logZjp("获取新数据,"+action+",记录数"+dataList.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only timeouts change resultCode here. Any other exception leaves the value set
			// before the failure, which is 0 on a fresh task, and rdata is returned as it stood.
			if (e instanceof ConnectTimeoutException
					|| e instanceof SocketTimeoutException) {
				resultCode = CustHandler.CONN_ERROR;
			}
		}
		return rdata;
	}

	/**
	 * Must be called before execute, because onPreExecute copies the message into the dialog.
	 * Returning this allows new CustAsyncTask(...).setMessage(text).execute(params).
	 */
	public final CustAsyncTask setMessage(final String message) {
		this.message = message;
		return this;
	}

	/**
	 * AsyncTask calls this instead of onPostExecute after cancellation, so the handler gets no
	 * message for a cancelled task.
	 */
	@Override
	protected final void onCancelled() {
		super.onCancelled();
		cancel(true);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// The dialog is built even when silent, because onPostExecute dismisses it unconditionally
		// and would otherwise hit a null field.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		// Touching outside never closes the dialog. The back key closes it only while cancelable
		// is true.
		if (!cancelable) {
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(message);
		if(!silent){
			progressDialog.show();
		}
	}

	@Override
	protected void onPostExecute(final JSONObject result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		// Runs on the UI thread after doInBackground and delivers resultCode and the JSON, which
		// may be null, to the handler's handleMessage.
		Message msg = new Message();
		msg.what = resultCode;
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
