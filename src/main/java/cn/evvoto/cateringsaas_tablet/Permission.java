/*
 * Numbered permission codes from 0 (custom) to 7 (entering back-office management), each a public
 * static int.
 */
package cn.evvoto.cateringsaas_tablet;

public class Permission {
   public static int PERMISSION_CUSTOM=0;

   public static int PERMISSION_CREATE_LIBRARY =1;   //添加库存因素

   public static int PERMISSION_ADJUST_LIBRARY=2;    //更改库存

   public static int PERMISSION_AUDIT_PURCHASE=3;    //审核进货单

   public static int PERMISSION_PURCHASE_LIBRARY=4; //进货因素

   public static int PERMISSION_PURCHASE_PAY=5;     //进货付款

   public static int PERMISSION_MANAGER_WORKER=6;   //员工管理

   public static int PERMISSION_LOGIN_BACKGROUND=7; //进入后台管理
}
