/*
 * Lazily created single holder of the price-10 plan. SmsSender reads its sendNumber and PayDialog
 * its title; the fields are public and mutable, so changes reach every later use.
 */
package com.jallatro.sdk.pay;

public final class SmsPlan10 {
    public static SmsPlan10 getInstance(){
        if(instance==null){
            instance = new SmsPlan10();
        }
        return instance;
    }
    
    public static SmsPlan10 instance;
    public String sendNumber = "1066000004";
    public String title = "示例100金币";
    public String body = "";
    public int price = 10;
    public String serviceName = "联通样本电信10元业务";
    private SmsPlan10(){
        
    }
}
