/*
 * Carries the amount of a successful top-up as a float.
 */
package com.wellebex.gxqrmyy.activity.selfpayment.event;

/**
 * 支付宝充值成功 事件
 * */
public class AliPayEvent {
	private float money;

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}
}
