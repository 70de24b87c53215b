/*
 * Carries withdrawal data: a Model with the current request, the minimum withdrawal amount and the
 * list of banks a user can pick from. Model is a non-static inner class, so each instance holds a
 * hidden reference to its outer WithdrawDepositEntity. Serializing a Model also writes that outer
 * object, and creating one outside the class needs an existing outer instance.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class WithdrawDepositEntity implements Serializable {


    /**
     * Model : {"OrderNo":null,"SelectBank":38,"BankName":"招商银行","BankImg":"1478590247954014877114","Amount":100,"Fee":1,"FactAmount":0,"CreateTime":"2017-12-11 09:14:40","ProcessTime":""} 提现信息
     * BankList : [{"Id":1,"BankImg":"1469245169423012281502","BankName":"中国农业银行","IsDelete":false},{"Id":2,"BankImg":"1469245229336072657060","BankName":"中国建设银行","IsDelete":false},{"Id":3,"BankImg":"1469245186446015043405","BankName":"中国工商银行","IsDelete":false},{"Id":4,"BankImg":"1469245321521093309708","BankName":"招商银行","IsDelete":false},{"Id":5,"BankImg":"1469245144821017296864","BankName":"交通银行","IsDelete":false},{"Id":6,"BankImg":"15011782333714718518","BankName":"兴业银行","IsDelete":false},{"Id":7,"BankImg":"1469245622111051115300","BankName":"民生银行","IsDelete":false},{"Id":8,"BankImg":"1469245288607050374634","BankName":"中信银行","IsDelete":false},{"Id":9,"BankImg":"1469245311342095688588","BankName":"广发银行","IsDelete":false},{"Id":10,"BankImg":"1469245204157077777535","BankName":"中国银行","IsDelete":false},{"Id":26,"BankImg":"1478590247954014877114","BankName":"招商银行","IsDelete":false},{"Id":27,"BankImg":"14191823307101829097863","BankName":"光大银行","IsDelete":false},{"Id":28,"BankImg":"14031924879223059316910","BankName":"北京银行","IsDelete":false},{"Id":29,"BankImg":"140319250962664494365","BankName":"上海银行","IsDelete":false},{"Id":30,"BankImg":"140319254902148929959","BankName":"邮储银行","IsDelete":false},{"Id":31,"BankImg":"14031925975017555782","BankName":"北京农商","IsDelete":false},{"Id":32,"BankImg":"1403192621704774762","BankName":"华夏银行","IsDelete":false},{"Id":33,"BankImg":"14031926376653399567","BankName":"平安银行","IsDelete":false},{"Id":34,"BankImg":"140319265949758566133","BankName":"浦发银行","IsDelete":false},{"Id":35,"BankImg":"14031926843574630040","BankName":"宁波银行","IsDelete":false},{"Id":36,"BankImg":"1403192740230195161317","BankName":"支付宝","IsDelete":false},{"Id":37,"BankImg":"14071117480776817159","BankName":"微信","IsDelete":false},{"Id":38,"BankImg":"14781522179035505029523","BankName":"招商银行","IsDelete":false},{"Id":39,"BankImg":"144650999313697415379","BankName":"建设银行","IsDelete":false},{"Id":40,"BankImg":"14465099937348843106","BankName":"紫荆银行","IsDelete":false}]
     * TakeReal : 0 最低提现金额
     */

    public Model Model;		// 提现信息
    /**
     * A double here, while Model has its own separate int TakeReal; no code in this class links
     * the two.
     */
    public double TakeReal;	// 最低提现金额
    public ArrayList<BankcardEntity> BankList;

    public class Model implements Serializable{
        /**
         * Declared as Object so it can hold any value; the sample carries null.
         */
        public Object OrderNo;
        public String PayPwd;  // 支付密码
        /**
         * Refers to a bank Id from BankList; in the sample it is 38, and that entry's BankImg and
         * BankName match the Model's own BankImg and BankName.
         */
        public int SelectBank; // 选择的银行Id
        /**
         * Amount, FactAmount and Fee are ints, so only whole yuan fit, while Balance below is a
         * double.
         */
        public int Amount;     /* 提现金额（人民币，精确到元） */
        public int FactAmount; /* 实际支付到银行的金额（精确到元） */
        public int Fee;        // 手续费/元/笔
        public String Remark;  // 备注
        public int ProcessState; /* 提现处理状态 -6：Excel已导入转账中，-5：已拒绝，-4：未通过，-3：未达到条件，-2：Excle已导出，-1：待处理，0：转账中，1：转账成功，2：转账失败，3：转账中（支付宝接口请求通过） */
        public String CreateTime; // 创建时间
        public String ProcessTime; // 最后一次操作时间
        public double Balance;
        public int TakeReal;
        public int UserId;
        public String BankImg;
        public String BankName;

        /**
         * Not present in the sample Model, so it stays null unless set.
         */
        public String BankNum;


    }

}
