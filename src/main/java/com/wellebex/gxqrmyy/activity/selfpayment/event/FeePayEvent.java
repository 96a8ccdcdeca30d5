package com.wellebex.gxqrmyy.activity.selfpayment.event;

/**
 * 医疗缴费 事件
 * */
public class FeePayEvent {	
}
