/*
 * Carries one payment record as strings: order number, title, amount, time-card flag, status, and
 * the creation and payment times. money stays text, so any arithmetic or formatting must parse it
 * first. isBuyTimeCard and status are likewise raw strings whose meaning is set by their source.
 * No defaults are applied, so any field that is not supplied remains null.
 */
package com.telvefen.app.model.bean;

// 支付记录
public class Mine_PayHistory_Bean
{
	private String id;
	private String orderNum;
	private String title;
	private String money;
	private String isBuyTimeCard;
	private String status;
	private String createTime;
	private String payTime;

	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public String getOrderNum()
	{
		return orderNum;
	}
	public void setOrderNum(String orderNum)
	{
		this.orderNum = orderNum;
	}
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public String getMoney()
	{
		return money;
	}
	public void setMoney(String money)
	{
		this.money = money;
	}
	public String getIsBuyTimeCard()
	{
		return isBuyTimeCard;
	}
	public void setIsBuyTimeCard(String isBuyTimeCard)
	{
		this.isBuyTimeCard = isBuyTimeCard;
	}
	public String getStatus()
	{
		return status;
	}
	public void setStatus(String status)
	{
		this.status = status;
	}
	public String getCreateTime()
	{
		return createTime;
	}
	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}
	public String getPayTime()
	{
		return payTime;
	}
	public void setPayTime(String payTime)
	{
		this.payTime = payTime;
	}
}
