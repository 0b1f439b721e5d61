/*
 * Keeps a paged list of payment records and the page counters for it, and its type picks which
 * list API getNextPage calls. refreshPage clears the items and starts again from the first page.
 * Callers fill the list through add, and canDoNext compares page_count with page to tell whether
 * another page remains.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayOderInfoList extends RequestObj implements Serializable{
	private static final long serialVersionUID = -9121509006757621122L;


	/**
	 * getList returns this same list object, so changes the caller makes to it show up here.
	 */
	private List<PayOderInfo> mPayOderInfos = new ArrayList<PayOderInfo>();
	
	public int total = 0;
	public int count = 20;		//每页请求数量20
	public int page_count = 1;	//总页数 1
	public int page=0;			//第1页
	public int page_next=1;
	public int page_previous=0;
	public int offset=0;
	public int limit=20;
	public String uid = "";	//用户ID
	
	public boolean isFirstLoading = true;
	
	public PayOderInfoListType type;
	
	public PayOderInfoList(String uid,PayOderInfoListType type){ 
		this.uid = uid;
		this.type = type;
	}
	
	/**
	 * Copies only the paging counters, never the items, uid, type or isFirstLoading, and returns
	 * the target so the call can be chained.
	 */
	public static PayOderInfoList copy(PayOderInfoList from,PayOderInfoList to){
		to.total = from.total;
		to.count = from.count;
		to.page_count = from.page_count;
		to.page = from.page;
		to.page_next = from.page_next;
		to.page_previous = from.page_previous;
		to.offset= from.offset;
		to.limit= from.limit;
		return to;
	}
	
	/**
	 * Clears items before the request so the new first page does not pile onto old data. The page
	 * counter itself is not reset here.
	 */
	public void refreshPage(){
		page_next = 1;
		isFirstLoading = true;
		this.clear();
		getNextPage();
	}
	
	/**
	 * With the defaults page_count 1 and page 0 this is true, so the first fetch is allowed.
	 */
	public boolean canDoNext(){
		boolean can = page_count > page;
		return can;
	}
	
	public void getNextPage(){
		// A null type makes this enum switch throw a NullPointerException.
		switch(type){
			case Order:
				doAPI(APIKey.APIKey_GetAllOrders);
				break;
			case Price:
				doAPI(APIKey.APIKey_GetTradePriceList);
				break;
			case EventNotice:
				doAPI(APIKey.APIKey_GetPayEventNotice);
				break;
		}
	}

	
	public void add(PayOderInfo wbList){
		mPayOderInfos.add(wbList);
	}

	public void clear(){
		mPayOderInfos.clear();
	}
	
	public List<PayOderInfo> getList(){
		return mPayOderInfos;
	}
	
	public PayOderInfo get(int idx){
		return mPayOderInfos.get(idx);
	}
	
	public PayOderInfo getLast(){
		// Throws IndexOutOfBoundsException when the list is empty.
		return mPayOderInfos.get(mPayOderInfos.size() - 1);
	}

	public int length(){
		return mPayOderInfos.size();
	}

	public static enum PayOderInfoListType{
		Order,
		Price,
		EventNotice
	}
}
