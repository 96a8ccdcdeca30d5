package com.wellebex.gxqrmyy.activity.patient.manager;

import com.wellebex.gxqrmyy.activity.patient.PatientListReturnActivity;

/**
 * 查询用就诊人选择（费用、报告、缴费、充值、当日挂号）：选中后以 PatientDataNew 作为 "data" 返回
 */
public class ManagerPatientListForSearchActivity extends PatientListReturnActivity {
}
