package com.wellebex.gxqrmyy.activity.selfpayment.event;

/**
 * 挂号缴费 事件
 * */
public class RegisterPayEvent {
}
