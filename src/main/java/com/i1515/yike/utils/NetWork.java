/*
 * Keeps one lazily created NetWork with a single OkHttpClient, offering a blocking form POST that
 * prints the reply and a progress dialog stored in a public field for callers to dismiss.
 */
package com.i1515.yike.utils;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetWork {
	private final OkHttpClient client = new OkHttpClient();
	public ProgressDialog dialog;
	private static NetWork instance=null;
	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized NetWork getInstance(){
		if(null==instance){
			instance=new NetWork();
		}
		return instance;
	}
	public void okWork() throws Exception{
		// Create request for remote resource.
		FormBody.Builder builder=new FormBody.Builder();
		builder.add("mobile","");
		RequestBody formBody = builder
		        .build();
		Request request = new Request.Builder()
			      .url("https://en.wikipedia.org/w/index.php")
			      .post(formBody)
			      .build();
		// execute blocks until the reply arrives, so on Android this must run off the main thread.
		Response response = client.newCall(request).execute();
	      if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
	      System.out.println(response.body().string());

	    }
	
	public void showDialog(Context context){
		dialog = ProgressDialog.show(context, "数据提交", "数据正在提交中...");
		dialog.show();
	}
	
}
