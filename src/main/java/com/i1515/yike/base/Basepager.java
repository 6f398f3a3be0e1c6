/*
 * Base for pages that build their view once, in the constructor, by calling the subclass's
 * initView and keeping the result in rootView; initData is an optional hook.
 */
package com.i1515.yike.base;

import android.content.Context;
import android.view.View;

public abstract class Basepager {
	public Context context;
	public View rootView;
	
	public Basepager(Context context){
		this.context = context;
		rootView = initView();
		
		
	}
	/**
	 *	强制要求子类必须实现该方法，初始化布局 
	 * @return
	 */
	public abstract View initView();
	/**
	 * 子类在需要的情况下复写去初始化数据
	 */
	public void initData(){};
}
