/*
 * Binds a list of JSONObject items to rows showing a title, a description and an image, each row
 * with a delete button. The image URL is cut from the first src="…" attribute in the item's HTML
 * "content", and the image loads asynchronously. A delete click carries the row's position in the
 * button tag. MyListener reads that position, and delete posts userId and storeId in the
 * background. When the server replies with a true "result", the item is removed and the list
 * refreshed.
 */
package com.ixbetia.huangshi3exp.me.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvinix.xhjyM.act_new.R;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.CustRequest;
import com.ixbetia.huangshi3exp.util.DownloadImageTask;
import com.ixbetia.huangshi3exp.util.LogUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

/**
 * Every element of list must be a JSONObject, because getView and delete cast each one without
 * checking.
 */
public class CollectionListAdapter extends BaseAdapter{
	Context pAct=null;
	String catid="";
	public List list=new ArrayList();
	MyListener myListener;
	public CollectionListAdapter(Context act){
		pAct = act;
		myListener = new MyListener();
	}
	
	/**
	 * Replaces the list reference outright, so later removals in delete act on the caller's own
	 * list object.
	 */
	public void setData(List datas){
		this.list=datas;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject jsObj = (JSONObject) list.get(position);

		ViewHolder holder;
		// A row is reused only when it carries the holder tag set below. Otherwise the layout is
		// inflated and its four views are looked up once.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {

			convertView = LayoutInflater.from(pAct).inflate(R.layout.act_personal_collection_item, null);
			TextView tv_title = (TextView) convertView.findViewById(R.id.text_title);
			TextView tv_summary = (TextView) convertView.findViewById(R.id.text_summary);
			TextView tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			ImageView iv = (ImageView) convertView.findViewById(R.id.img_article);
			holder = new ViewHolder();
			holder.text_title = tv_title;
			holder.text_summary = tv_summary;
			holder.bt_delete=tv_delete;
			holder.img_article=iv;

			convertView.setTag(holder);
		}
		

		/**
		 * 标题 文字描述
		 */
		holder.text_title.setText(jsObj.optString("title"));
		holder.text_summary.setText(jsObj.optString("description"));
		
		
		/**
		 * 图片
		 */
		holder.img_article.setVisibility(View.VISIBLE);

		String content=jsObj.optString("content");
		if(content.contains("<img")&&content.contains("src=\"")){
			//从content中解析出图片的url，然后异步加载图片

			int beginIndex=content.indexOf("src=\"")+"src=\"".length();

			// Searching from beginIndex finds the closing quote. For content `<img src="a.jpg">`,
			// endIndex is 5 and img becomes "a.jpg". Only the first src attribute in content is
			// used.
			int endIndex=content.substring(beginIndex).indexOf("\"");


			// A src value without its closing quote gives no url.
			String img=endIndex<0?"":content.substring(beginIndex, beginIndex+endIndex);

			if(img!=null&&!"".equals(img)){
				new DownloadImageTask(holder.img_article,  pAct).execute(img);
			}
		}else {
			//如果有content中没有图片的url
			holder.img_article.setImageBitmap(null);
			holder.img_article.setVisibility(View.GONE);
			
		}
		
		//item的点击事件
		convertView.setTag(com.baidu.navisdk.R.color.nsdk_color_download_list_press, jsObj.optString("id"));
		
		// Besides the holder, the row carries the item's id and its whole JSON under two keyed
		// tags, for whoever handles row clicks.
		convertView.setTag(com.baidu.navisdk.R.color.nsdk_color_download_list_def, jsObj);
		
		
		// The position is refreshed on every bind, so a recycled button reports the row it
		// currently shows. The shared listener reads it back in onClick.
		holder.bt_delete.setTag(position);
		holder.bt_delete.setOnClickListener(myListener);
		
		return convertView;
	}
	
	private class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int viewid=v.getId();
			
			if(viewid==R.id.tv_delete){
				// The tag is always the Integer set in getView, so this cast holds.
				int itemPosition=(Integer)v.getTag();
				LogUtil.logZjp("MyListener 点击删除"+itemPosition);
				delete(pAct, itemPosition);
			}
		}
	}
	

	private void delete(final Context context, final int position){
		// The item itself is kept: by the reply another delete or a new list may have moved it.
		final JSONObject item = (JSONObject) list.get(position);
		Hashtable pht = new Hashtable();
		pht.put("userId", ApplicationConfig.USERID);
		pht.put("storeId", item.optString("storeId"));
		
		
		final JSONObject jsonObj  = new JSONObject(pht);
		new AsyncTask<Object, Void, JSONObject>(){

			@Override
			protected JSONObject doInBackground(Object... params) {
				JSONObject result=null;
				try {
					// Any exception leaves result null, which onPostExecute reports with the
					// generic failure toast.
					result = CustRequest.doRequest("/xmd/mobile/delete_store.do", jsonObj);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return result;
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				if(result!=null){
					LogUtil.logZjp("删除返回信息="+result);
					// optBoolean gives false when "result" is missing, so the item then stays in
					// the list.
					boolean res=result.optBoolean("result");
					if(res){
						// Removes the clicked item wherever it now is (nothing if the list was replaced), then
						// refreshes the list.
						list.remove(item);
						CollectionListAdapter.this.notifyDataSetChanged();
					}
					
					
					
					// The server's "pdata" text is shown whether the delete succeeded or not.
					Toast.makeText(context, result.optString("pdata"), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(context, "删除失败,请稍后再试", Toast.LENGTH_SHORT).show();
				}
				
			}
			
		}.execute();
	}
	

	private class ViewHolder{
		TextView text_title;
		TextView text_summary;
		TextView bt_delete;
		ImageView img_article;
	}
}
