/*
 * Integer codes for schedule shifts and registration states, with a Chinese label for each state.
 */
package com.wellebex.gxqrmyy.activity.register;

public final class ScheduleConstants
{
    /**
     * Shift codes; SCHEDULE_SHIFT_ALL is ScheduleData's field default.
     */
    public static final int         SCHEDULE_SHIFT_DAY   = 0;

    public static final int         SCHEDULE_SHIFT_UP    = 1;

    public static final int         SCHEDULE_SHIFT_DOWN  = 2;

    public static final int         SCHEDULE_SHIFT_ALL   = 3;

	/***************************挂号状态****************************/
	/**
	 * 无
	 */
	public static final int SCHEDULE_STATE_NONE = 0;
	
	/**
	 * 空闲/可以挂号
	 */
	public static final int SCHEDULE_STATE_FREE = 1;
	
	/**
	 * 已满
	 */
	public static final int SCHEDULE_STATE_FULL = 2;
	
	/**
	 * 停诊
	 */
	public static final int SCHEDULE_STATE_STOP = 3;
	
	/**
	 * Maps a state code to its label; SCHEDULE_STATE_FREE and any unknown code both give "可以预约",
	 * so the result is never null.
	 */
	public static String getStateDesc(int state)
    {
    	String desc = null;
    	switch (state)
		{
		case ScheduleConstants.SCHEDULE_STATE_NONE:
			desc = "未开始";
			break;
		case ScheduleConstants.SCHEDULE_STATE_FULL:
			desc = "已满";
			break;
		case ScheduleConstants.SCHEDULE_STATE_STOP:
			desc = "停诊";
			break;
		case ScheduleConstants.SCHEDULE_STATE_FREE:
		default:
			desc = "可以预约";
			break;
		}
    	return desc;
    }
	
}
