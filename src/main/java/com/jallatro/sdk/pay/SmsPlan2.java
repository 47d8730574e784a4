/*
 * Lazily created single holder of the price-2 plan. PayDialog reads its price, title and
 * serviceName, and SmsSender uses its number for any unmatched price.
 */
package com.jallatro.sdk.pay;

public final class SmsPlan2 {
    public static SmsPlan2 getInstance(){
        if(instance==null){
            instance = new SmsPlan2();
        }
        return instance;
    }
    
    public static SmsPlan2 instance;
    public String sendNumber = "1066000003";
    public String title = "示例20金币";
    public String body = "";
    public int price = 2;
    public String serviceName = "联通样本电信2元业务";
    private SmsPlan2(){
        
    }
}
