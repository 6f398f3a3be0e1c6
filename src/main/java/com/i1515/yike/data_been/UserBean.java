/*
 * Read-only holder for one user's profile as the server sends it. It has only getters and no
 * setters or constructor, so any field the reply does not fill stays null. Every value is text,
 * including flags, type, rank and balance, so callers compare or parse it themselves.
 */
package com.i1515.yike.data_been;

/**
 * 用户信息：登录、注册、用户信息和修改资料接口返回的同一个 content 对象。
 */
public class UserBean {
	private String id;
	private String mobile;
	private String nickName;
	private String headImage;
	private String certifyName;
	private String isPersional;
	/**
	 * The is-prefixed fields are flags held as strings, not booleans. Test them with equals on the
	 * expected text, which also copes with null.
	 */
	private String isAuthen;
	private String isYKPay;
	/**
	 * The balance is text too; parse it before doing any arithmetic. YueBean also carries a text
	 * balance.
	 */
	private String balance;
	private String fatherName;
	private String partnerName;
	private String partnerSubDomain;
	private String bankId;
	private String recommendNo;
	private String exclusiveLink;
	private String userType;
	private String rank;
	private String hasNoRead;
	private String shareImg;
	private String password;
	private String paymentPassword;

	public String getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getCertifyName() {
		return certifyName;
	}

	public String getIsPersional() {
		return isPersional;
	}

	public String getIsAuthen() {
		return isAuthen;
	}

	public String getIsYKPay() {
		return isYKPay;
	}

	public String getBalance() {
		return balance;
	}

	public String getFatherName() {
		return fatherName;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public String getPartnerSubDomain() {
		return partnerSubDomain;
	}

	public String getBankId() {
		return bankId;
	}

	public String getRecommendNo() {
		return recommendNo;
	}

	public String getExclusiveLink() {
		return exclusiveLink;
	}

	public String getUserType() {
		return userType;
	}

	public String getRank() {
		return rank;
	}

	public String getHasNoRead() {
		return hasNoRead;
	}

	public String getShareImg() {
		return shareImg;
	}

	public String getPassword() {
		return password;
	}

	public String getPaymentPassword() {
		return paymentPassword;
	}
}
